package net.minecraft.client.gui;

import java.io.IOException;

/**
 * Stand-in for the game's chat screen (1.12 GuiChat): its input box takes the typed keys, Enter
 * sends the line and closes the screen, Escape closes it. Nothing is drawn.
 */
public class GuiChat extends GuiScreen {

    /** 1.12 name inputField. */
    protected GuiTextField field_146415_a;
    /** 1.12 name tabCompleter: completes in the input box. */
    private net.minecraft.util.TabCompleter field_184096_i;
    /** 1.12 name defaultInputFieldText: what the box starts with ("/" for the command key). */
    private final String field_146409_v;

    public GuiChat() {
        this("");
    }

    public GuiChat(String defaultText) {
        this.field_146409_v = defaultText;
    }

    @Override
    public void func_73866_w_() {
        field_146415_a = new GuiTextField(0, field_146289_q, 4, field_146295_m - 12, field_146294_l - 4, 12);
        field_146415_a.func_146203_f(256);
        field_146415_a.func_146195_b(true);
        field_146415_a.func_146180_a(field_146409_v);
        field_184096_i = new net.minecraft.util.TabCompleter(field_146415_a);
    }

    /** 1.12 keyTyped: Escape closes, Enter sends what the box holds and closes, other keys edit the box. */
    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == 1) {
            field_146297_k.func_147108_a(null);
        } else if (keyCode == 28 || keyCode == 156) {
            String line = field_146415_a.func_146179_b().trim();
            if (!line.isEmpty()) func_175275_f(line);
            field_146297_k.func_147108_a(null);
        } else {
            field_146415_a.func_146201_a(typedChar, keyCode);
        }
    }

    /** 1.12 handleMouseInput: a wheel turn goes to {@link #mouseScrolled}, the rest as on any screen. */
    @Override
    public void func_146274_d() throws IOException {
        super.func_146274_d();
        int wheel = org.lwjgl.input.Mouse.getEventDWheel();
        if (wheel != 0) mouseScrolled(Math.signum(wheel));
    }

    /** The wheel under its current name (ChatScreen.mouseScrolled): it scrolls the chat log. */
    public boolean mouseScrolled(double delta) {
        field_146297_k.field_71456_v.func_146158_b().func_146229_b((int) delta);
        return true;
    }

    /** Shows what the input box holds, as the launcher prints the screen. */
    @Override
    public String toString() {
        return "GuiChat[" + field_146415_a.func_146179_b() + "]";
    }
}
