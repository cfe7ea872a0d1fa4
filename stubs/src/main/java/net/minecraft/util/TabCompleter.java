package net.minecraft.util;

import net.minecraft.client.gui.GuiTextField;

/** Stand-in for the chat's tab completer under its 1.12-era name: the text field it completes in. */
public class TabCompleter {
    /** 1.12 name textField. */
    protected final GuiTextField field_186844_a;

    public TabCompleter(GuiTextField textField) {
        this.field_186844_a = textField;
    }
}
