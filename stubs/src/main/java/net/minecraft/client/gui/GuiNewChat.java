package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's chat log (1.12 GuiNewChat): the lines printed to the chat and the
 * messages the player sent, as plain text. Nothing is drawn.
 */
public class GuiNewChat {

    private final List<String> lines = new ArrayList<>();
    private final List<String> sentMessages = new ArrayList<>();

    /** 1.12 drawChat(updateCounter): draws the log; the stand-in has no renderer. */
    public void func_146230_a(int updateCounter) {}

    /** 1.12 getSentMessages: what the player sent, oldest first, for the chat's history keys. */
    public List<String> func_146238_c() { return sentMessages; }

    /** 1.12 addToSentMessages. */
    public void func_146239_a(String message) {
        if (sentMessages.isEmpty() || !sentMessages.get(sentMessages.size() - 1).equals(message)) {
            sentMessages.add(message);
        }
    }

    /** 1.12 getChatOpen: whether the chat screen is up. */
    public boolean func_146241_e() { return Minecraft.func_71410_x().field_71462_r instanceof GuiChat; }

    /** 1.12 getChatHeight: the log's height at the default focused and unfocused heights. */
    public int func_146246_g() { return func_146241_e() ? 180 : 90; }

    /** 1.12 getChatScale: the chat-scale option, at its default. */
    public float func_146244_h() { return 1.0f; }

    /** Stand-in only: a line reaches the log (the game prints a text component). */
    public void print(String line) { lines.add(line); }

    /** Stand-in only: the log's lines, oldest first. */
    public List<String> lines() { return lines; }
}
