package mezz.jei;

import mezz.jei.gui.ItemListOverlay;
import mezz.jei.input.GuiTextFieldFilter;
import mezz.jei.input.InputHandler;
import mezz.jei.runtime.JeiRuntime;

/**
 * Stand-in for JEI's mod class (JEI itself is outside code that can't be had). The stand-in game
 * loads JEI only when the launcher asks for it ({@code -Dlaunch.jei=true}): loading puts the
 * runtime, with its item list, and the input handler where JEI keeps them ({@link Internal});
 * unloading takes them away again, and JEI's classes are then as inert as an absent JEI.
 */
public final class JustEnoughItems {

    private JustEnoughItems() {}

    /** Loads JEI when {@code wanted}, unloads it when not; nothing changes when it already is so. */
    public static void load(boolean wanted) {
        if (wanted == (Internal.runtime != null)) return;
        if (wanted) {
            ItemListOverlay list = new ItemListOverlay(new GuiTextFieldFilter());
            Internal.runtime = new JeiRuntime(list);
            Internal.inputHandler = new InputHandler(list);
        } else {
            Internal.runtime = null;
            Internal.inputHandler = null;
        }
        System.out.println("[JEI] " + (wanted ? "loaded" : "unloaded"));
    }
}
