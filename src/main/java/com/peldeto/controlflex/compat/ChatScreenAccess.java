/*
 * Declares accessors for a chat screen's input GuiTextField and its TabCompleter.
 */
package com.peldeto.controlflex.compat;

import net.minecraft.client.gui.GuiTextField;
import net.minecraft.util.TabCompleter;

public interface ChatScreenAccess {
    GuiTextField controlflex$input();

    TabCompleter controlflex$tabCompleter();
}
