package mezz.jei.runtime;

import mezz.jei.gui.ItemListOverlay;

/** Stand-in for JEI's runtime (JEI itself is outside code that can't be had): its item list overlay. */
public class JeiRuntime {

    private final ItemListOverlay itemListOverlay;

    public JeiRuntime(ItemListOverlay itemListOverlay) {
        this.itemListOverlay = itemListOverlay;
    }

    public ItemListOverlay getItemListOverlay() { return itemListOverlay; }
}
