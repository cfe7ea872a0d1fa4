package net.minecraft.entity;

/** Stand-in for the game's entity under its 1.12-era name (same object as the current one). */
public class Entity extends net.minecraft.world.entity.Entity {
}
