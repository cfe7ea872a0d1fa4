package astryxion.nei;

import astryxion.nei.input.GuiTextFieldFilter;

import mezz.jei.gui.ItemListOverlay;
import mezz.jei.input.InputHandler;

/**
 * Stand-in for the main class of JEI's 1.7.10 fork, Nearly Enough Items (outside code that can't
 * be had), which is also its proxy: the proxy holds the GUI event handler with the fork's item
 * list and input handler. The fork is JEI's code under its own names, so the list and the handler
 * are the JEI stand-in's, which answer the fork's names too; the search field is the fork's own
 * class. The stand-in game loads the fork only when the launcher asks ({@code -Dlaunch.jei=legacy}).
 */
public final class NearlyEnoughItems {

    private static NearlyEnoughItems proxy;

    public final GuiEventHandler guiEventHandler;

    private NearlyEnoughItems(GuiEventHandler guiEventHandler) {
        this.guiEventHandler = guiEventHandler;
    }

    /** The fork's proxy, or null while the fork is not loaded. */
    public static NearlyEnoughItems getProxy() { return proxy; }

    /** Loads the fork when {@code wanted}, unloads it when not; nothing changes when it already is so. */
    public static void load(boolean wanted) {
        if (wanted == (proxy != null)) return;
        if (wanted) {
            ItemListOverlay list = new ItemListOverlay(new GuiTextFieldFilter());
            proxy = new NearlyEnoughItems(new GuiEventHandler(list, new InputHandler(list)));
        } else {
            proxy = null;
        }
        System.out.println("[NearlyEnoughItems] " + (wanted ? "loaded" : "unloaded"));
    }
}
