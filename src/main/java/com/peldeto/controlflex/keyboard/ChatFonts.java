package com.peldeto.controlflex.keyboard;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiNewChat;

/**
 * The chat log's scale while the on-screen keyboard lifts it (ChatComponentKeyboardFontScaleMixin):
 * the log shrinks just enough to fit between the keyboard and the top of the screen.
 */
public final class ChatFonts {

    /** The game draws the chat log upward from 48 pixels above the screen's bottom. */
    private static final int CHAT_BASE = 48;

    private ChatFonts() {}

    /** Factor on the chat's own scale; 1 while the keyboard is hidden or the log fits. */
    public static float chatLogMultiplier() {
        ChatKeyboardHost host = ChatKeyboardHost.active();
        if (host == null) return 1.0f;
        GuiNewChat chat = Minecraft.func_71410_x().field_71456_v.func_146158_b();
        int room = host.screen().field_146295_m - CHAT_BASE - ChatKeyboardHost.bottomExtra();
        int logHeight = chat.func_146246_g();
        // At least one pixel of room: a zero scale would make the chat's click mapping divide by zero.
        return room >= logHeight ? 1.0f : Math.max(room, 1) / (float) logHeight;
    }
}
