package com.peldeto.controlflex.compat;

import java.io.IOException;

/**
 * Reaches {@link net.minecraft.client.gui.GuiScreen}'s protected click and key
 * delivery ({@code mouseClicked}/{@code mouseReleased}/{@code keyTyped}) from
 * outside the class hierarchy. Implemented by a mixin invoker.
 */
public interface ScreenClickAccess {

    /**
     * The screen's IOException reaches the caller unchanged; catching it is the caller's choice.
     */
    void controlflex$mouseClicked(int mouseX, int mouseY, int mouseButton) throws IOException;

    void controlflex$mouseReleased(int mouseX, int mouseY, int mouseButton) throws IOException;

    void controlflex$keyTyped(char typedChar, int keyCode) throws IOException;
}
