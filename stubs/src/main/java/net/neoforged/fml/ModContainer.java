package net.neoforged.fml;

import net.neoforged.neoforgespi.language.IModInfo;

/** Stand-in for the loader's loaded mod. */
public record ModContainer(IModInfo getModInfo) {}
