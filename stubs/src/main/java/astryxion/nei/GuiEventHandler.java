package astryxion.nei;

import mezz.jei.gui.ItemListOverlay;
import mezz.jei.input.InputHandler;

/**
 * Stand-in for the 1.7.10 fork's GUI event handler (the fork is outside code that can't be had):
 * the item list and the input handler the game's screen input goes to.
 */
public final class GuiEventHandler {

    final ItemListOverlay itemListOverlay;
    final InputHandler inputHandler;

    GuiEventHandler(ItemListOverlay itemListOverlay, InputHandler inputHandler) {
        this.itemListOverlay = itemListOverlay;
        this.inputHandler = inputHandler;
    }
}
