package net.minecraft.client.gui;

/** Stand-in for the game's draw context: nothing is drawn, the stand-in has no renderer. */
public class GuiGraphics {
}
