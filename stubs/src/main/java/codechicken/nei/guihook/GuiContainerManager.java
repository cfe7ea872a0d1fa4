package codechicken.nei.guihook;

import codechicken.nei.LayoutManager;

import java.util.LinkedList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

import org.lwjgl.input.Mouse;

/**
 * Stand-in for NEI's manager of a container screen (NEI itself is outside code that can't be
 * had): the open container's manager, which takes keys before the screen and wheel notches, the
 * input handlers it asks, and what lies under the pointer. NEI's own hooks into the container
 * screen are not part of the stand-in; callers reach it themselves.
 */
public class GuiContainerManager {

    /** The handlers asked about the wheel, in order; NEI's layout joins when NEI loads. */
    public static final LinkedList<IContainerInputHandler> inputHandlers = new LinkedList<>();

    /** The manager handed out last, kept while its screen stays open. */
    private static GuiContainerManager current;

    public final GuiContainer window;

    private GuiContainerManager(GuiContainer window) {
        this.window = window;
    }

    /** The open container screen's manager, or null while no container screen is open. */
    public static GuiContainerManager getManager() {
        if (!(Minecraft.func_71410_x().field_71462_r instanceof GuiContainer gui)) return null;
        if (current == null || current.window != gui) current = new GuiContainerManager(gui);
        return current;
    }

    /** A key for NEI before the screen gets it; whether NEI took it (its focused search field does). */
    public boolean firstKeyTyped(char keyChar, int keyID) {
        return LayoutManager.searchField != null && LayoutManager.searchField.handleKey(keyChar, keyID);
    }

    /**
     * A wheel notch at the pointer: every handler hears of it, then the first that takes it has
     * it; a screen that takes the wheel itself gets one nobody took.
     */
    public void mouseScrolled(int scrolled) {
        int[] at = getMousePosition(window);
        for (IContainerInputHandler handler : inputHandlers) handler.onMouseScrolled(window, at[0], at[1], scrolled);
        for (IContainerInputHandler handler : inputHandlers) {
            if (handler.mouseScrolled(window, at[0], at[1], scrolled)) return;
        }
        if (window instanceof IGuiHandleMouseWheel wheel) wheel.mouseScrolled(scrolled);
    }

    /** The item panel's entry under the pointer, or null. */
    public static ItemStack getStackMouseOver(GuiContainer window) {
        int[] at = getMousePosition(window);
        return LayoutManager.stackAt(window, at[0], at[1]);
    }

    /** The container's slot under the pointer, or null. */
    public static Slot getSlotMouseOver(GuiContainer window) {
        return window.getSlotUnderMouse();
    }

    /** The pointer in the window's GUI pixels, top-left origin, as the screen reads the mouse. */
    private static int[] getMousePosition(GuiContainer window) {
        Minecraft mc = Minecraft.func_71410_x();
        return new int[] {Mouse.getX() * window.field_146294_l / mc.field_71443_c,
                window.field_146295_m - Mouse.getY() * window.field_146295_m / mc.field_71440_d - 1};
    }
}
