package mezz.jei.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/**
 * Stand-in for JEI's item list overlay (JEI itself is outside code that can't be had): beside the
 * open container screen, a grid of ingredients (the game's registered items) one page at a time,
 * with the search field under it, whose text (any part of an ingredient's name, any case)
 * filters the grid. A wheel notch over the grid turns a page. It answers the 1.7.10 fork's name
 * ({@link #updateLayout}) too, since the fork is JEI's code.
 */
public class ItemListOverlay {

    /** An entry's size, the gap kept to the container and the screen's edges, the field's height, in GUI pixels. */
    private static final int ENTRY = 18, GAP = 4, FIELD_HEIGHT = 20;
    private final GuiTextField searchField;
    private String filterText = "";
    private List<String> shown = List.of();
    private int page;

    public ItemListOverlay(GuiTextField searchField) {
        this.searchField = searchField;
    }

    /** JEI's filter: the grid shows the ingredients whose names hold the text, from its first page. */
    public void setFilterText(String text) {
        filterText = text.toLowerCase(Locale.ROOT);
        page = 0;
        updateLayout();
        System.out.println("[JEI] filter '" + filterText + "': " + shown.size() + " ingredients");
    }

    /** The fork's re-layout: the shown ingredients taken anew from the game's items and the filter text. */
    public void updateLayout() {
        shown = ingredients().stream().filter(name -> name.toLowerCase(Locale.ROOT).contains(filterText)).toList();
    }

    /** A notch over the grid turns its page: down to the next, up to the previous, wrapping. */
    public boolean handleMouseScrolled(int mouseX, int mouseY, int delta) {
        int[] grid = grid();
        if (grid == null || delta == 0 || !inside(grid, mouseX, mouseY)) return false;
        page = Math.floorMod(page + (delta < 0 ? 1 : -1), pages(grid));
        System.out.println("[JEI] page " + (page + 1) + "/" + pages(grid));
        return true;
    }

    /** The ingredient shown at the point, or null (off the grid, past the last entry, no container screen). */
    public String ingredientAt(int x, int y) {
        int[] grid = grid();
        if (grid == null || !inside(grid, x, y)) return null;
        pages(grid);
        int index = (page * grid[3] + (y - grid[1]) / ENTRY) * grid[2] + (x - grid[0]) / ENTRY;
        return index < shown.size() ? shown.get(index) : null;
    }

    /** A press focuses the search field when on it and takes the focus away elsewhere; whether it was on it. */
    public boolean focusSearchField(int x, int y) {
        int[] grid = grid();
        GuiTextField box = searchField;
        boolean on = false;
        if (grid != null) {
            // The field sits under the grid, as wide as it.
            box.field_146209_f = grid[0];
            box.field_146210_g = grid[1] + grid[3] * ENTRY + GAP;
            box.field_146218_h = grid[2] * ENTRY;
            box.field_146219_i = FIELD_HEIGHT;
            on = x >= box.field_146209_f && x < box.field_146209_f + box.field_146218_h
                    && y >= box.field_146210_g && y < box.field_146210_g + box.field_146219_i;
        }
        if (on != box.func_146206_l()) System.out.println("[JEI] search field " + (on ? "focused" : "left"));
        box.func_146195_b(on);
        return on;
    }

    /** Takes the focus from the search field; whether it had it. */
    public boolean leaveSearchField() {
        if (!searchField.func_146206_l()) return false;
        searchField.func_146195_b(false);
        System.out.println("[JEI] search field left");
        return true;
    }

    /** The grid beside the open container screen (left, top, columns, rows), or null when none is open. */
    private static int[] grid() {
        if (!(Minecraft.func_71410_x().field_71462_r instanceof GuiContainer gui)) return null;
        int left = gui.getGuiLeft() + gui.getXSize() + GAP;
        return new int[] {left, GAP, Math.max(0, (gui.field_146294_l - GAP - left) / ENTRY),
                Math.max(0, (gui.field_146295_m - 3 * GAP - FIELD_HEIGHT) / ENTRY)};
    }

    private static boolean inside(int[] grid, int x, int y) {
        return x >= grid[0] && x < grid[0] + grid[2] * ENTRY && y >= grid[1] && y < grid[1] + grid[3] * ENTRY;
    }

    /**
     * How many pages the shown ingredients take on the grid (at least one), the page kept inside
     * them. The ingredients are taken anew first: the game may have registered items since.
     */
    private int pages(int[] grid) {
        updateLayout();
        int perPage = Math.max(1, grid[2] * grid[3]);
        int pages = Math.max(1, (shown.size() + perPage - 1) / perPage);
        page = Math.min(page, pages - 1);
        return pages;
    }

    /** What the list lists: the game's registered items, by display name, in the registry's order. */
    private static List<String> ingredients() {
        List<String> names = new ArrayList<>();
        for (Object item : Item.field_150901_e) names.add(new ItemStack((Item) item).func_82833_r());
        return names;
    }
}
