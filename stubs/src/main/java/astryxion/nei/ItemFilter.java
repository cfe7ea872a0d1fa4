package astryxion.nei;

/**
 * Stand-in for the 1.7.10 fork's item filter (the fork is outside code that can't be had): the
 * text the loaded fork's item list filters by.
 */
public final class ItemFilter {

    private ItemFilter() {}

    public static void setFilterText(String text) {
        NearlyEnoughItems proxy = NearlyEnoughItems.getProxy();
        if (proxy != null) proxy.guiEventHandler.itemListOverlay.setFilterText(text);
    }
}
