package net.minecraft.client.gui;

/** Stand-in for the game's in-game HUD (1.12 GuiIngame): here only the holder of the chat log. */
public class GuiIngame {

    private final GuiNewChat chat = new GuiNewChat();

    /** 1.12 getChatGUI. */
    public GuiNewChat func_146158_b() { return chat; }
}
