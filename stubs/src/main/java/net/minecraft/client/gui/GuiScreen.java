package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * Stand-in for the game's screen under its 1.12-era name. It extends the current-name
 * {@link Screen}, so one screen object answers both; the 1.12 fields are kept in step with the
 * current ones whenever the screen is sized.
 */
public class GuiScreen extends Screen {

    /** 1.12 names: mc, width, height, buttonList. */
    public Minecraft field_146297_k;
    public int field_146294_l;
    public int field_146295_m;
    protected List<GuiButton> field_146292_n = new ArrayList<>();
    /** 1.12 name fontRenderer: the client's font. */
    protected FontRenderer field_146289_q;
    /** The button a left press went to, told when the press ends (1.12 selectedButton). */
    private GuiButton selectedButton;
    /** The mouse button held since its press, for drags (1.12 eventButton); -1 when none. */
    private int heldButton = -1;

    /** Sizes the screen, then runs the 1.12 initGui. */
    @Override
    protected void init() {
        field_146297_k = minecraft;
        field_146294_l = width;
        field_146295_m = height;
        field_146289_q = minecraft.field_71466_p;
        field_146292_n.clear();
        func_73866_w_();
    }

    /** 1.12 initGui: builds the buttons. */
    public void func_73866_w_() {}

    /** The screen's buttons, for the launcher's listing. */
    public List<GuiButton> buttons() { return field_146292_n; }

    /** 1.12 drawScreen: the buttons, over whatever the screen drew first. */
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        for (GuiButton button : field_146292_n) button.func_191745_a(field_146297_k, mouseX, mouseY, partialTicks);
    }

    /** 1.12 drawDefaultBackground; the stand-in draws nothing. */
    public void func_146276_q_() {}

    /** 1.12 drawRect; the stand-in draws nothing. */
    public static void func_73734_a(int left, int top, int right, int bottom, int color) {}

    /** 1.12 doesGuiPauseGame: whether a single-player world stops while the screen is open. */
    public boolean func_73868_f() { return true; }

    /** 1.12 onGuiClosed: another screen (or none) replaces this one. */
    public void func_146281_b() {}

    /** The current-name replacement notice is the same screen's 1.12 onGuiClosed. */
    @Override
    public void removed() { func_146281_b(); }

    /** 1.12 updateScreen, once per client tick. */
    public void func_73876_c() {}

    /** 1.12 actionPerformed: a button was pressed. */
    protected void func_146284_a(GuiButton button) throws IOException {}

    /** 1.12 keyTyped: Escape (LWJGL2 key 1) closes the screen. */
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == 1) field_146297_k.func_147108_a(null);
    }

    /**
     * 1.12 mouseClicked: the widgets added under the current names (the children) first, then a
     * left press on an enabled button performs it.
     */
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        if (super.mouseClicked(mouseX, mouseY, mouseButton) || mouseButton != 0) return;
        for (GuiButton button : new ArrayList<>(field_146292_n)) {
            if (button.func_146116_c(field_146297_k, mouseX, mouseY)) {
                selectedButton = button;
                func_146284_a(button);
                return;
            }
        }
    }

    /** 1.12 mouseReleased: the pressed button is told. */
    protected void func_146286_b(int mouseX, int mouseY, int state) {
        if (selectedButton != null && state == 0) {
            selectedButton.func_146118_a(mouseX, mouseY);
            selectedButton = null;
        }
    }

    /** 1.12 mouseClickMove: the cursor moved with a button held. */
    protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {}

    /**
     * 1.12 handleMouseInput: LWJGL2's current mouse event, in GUI coordinates (window pixels
     * counted from the bottom-left, scaled), becomes a press, a release or a drag.
     */
    public void func_146274_d() throws IOException {
        int x = Mouse.getEventX() * field_146294_l / field_146297_k.field_71443_c;
        int y = field_146295_m - Mouse.getEventY() * field_146295_m / field_146297_k.field_71440_d - 1;
        int button = Mouse.getEventButton();
        if (Mouse.getEventButtonState()) {
            heldButton = button;
            func_73864_a(x, y, button);
        } else if (button != -1) {
            heldButton = -1;
            func_146286_b(x, y, button);
        } else if (heldButton != -1) {
            func_146273_a(x, y, heldButton, 0L);
        }
    }

    /** 1.12 handleKeyboardInput: LWJGL2's current key event; a press is typed into the screen. */
    public void func_146282_l() throws IOException {
        if (Keyboard.getEventKeyState()) func_73869_a(Keyboard.getEventCharacter(), Keyboard.getEventKey());
    }

    /** 1.12 sendChatMessage: the line goes out as the player's. */
    public void func_175275_f(String message) {
        field_146297_k.field_71439_g.func_71165_d(message);
    }

    /** A press from the current-name input path is the same screen's 1.12 mouseClicked. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        try {
            func_73864_a((int) mouseX, (int) mouseY, button);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return true;
    }

    /** The client tick reaches the screen as the 1.12 updateScreen. */
    @Override
    public void tick() { func_73876_c(); }

    /** A frame draws the 1.12 way first, then the current-name widgets on top. */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        func_73863_a(mouseX, mouseY, partialTick);
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    /** 1.12 isShiftKeyDown: the current name's answer, so the two names answer alike. */
    public static boolean func_146272_n() { return hasShiftDown(); }

    /** The system clipboard's text, which the stand-in keeps here. */
    private static String clipboard = "";

    /** 1.12 getClipboardString. */
    public static String func_146277_j() { return clipboard; }

    /** 1.12 setClipboardString. */
    public static void func_146275_d(String text) { clipboard = text == null ? "" : text; }
}
