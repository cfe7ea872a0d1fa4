package codechicken.nei;

import codechicken.nei.guihook.GuiContainerManager;
import codechicken.nei.guihook.IContainerInputHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.input.Mouse;

/**
 * Stand-in for NEI's layout of container screens (NEI itself is outside code that can't be had).
 * Once NEI is loaded, every container screen has NEI's item panel to the right of the container,
 * a grid of the game's items one page at a time, and the search field under the container, whose
 * text (any part of an item's name, any case) filters the panel. The panel takes a wheel notch
 * over it and turns a page; a left press on the search field gives it the focus, a press
 * elsewhere takes it away. Each frame the panel's page, entries and the field's text are drawn.
 */
public class LayoutManager implements IContainerInputHandler {

    /** NEI's search field; null while NEI is not loaded. */
    public static TextField searchField;

    /** An entry's size, and the gap the panel keeps to the container and the screen's edges, in GUI pixels. */
    private static final int ENTRY = 18, GAP = 4;

    /** The panel's page, from 0. */
    private static int page;

    /** The layout, on the game's mouse and frame events from the first load on; it acts while NEI is loaded. */
    private static LayoutManager layout;

    /**
     * Loads NEI when {@code wanted} (its search field made, its layout among the input handlers),
     * unloads it when not, after which its classes are as inert as an absent NEI's.
     */
    public static void load(boolean wanted) {
        if (wanted == (searchField != null)) return;
        if (layout == null) {
            layout = new LayoutManager();
            MinecraftForge.EVENT_BUS.register(layout);
            NeoForge.EVENT_BUS.addListener(ScreenEvent.Render.Post.class, layout::draw);
        }
        // An unloading NEI lets go of the focus first, as its closing field would.
        if (!wanted) searchField.field.func_146195_b(false);
        searchField = wanted ? new TextField() : null;
        if (wanted) GuiContainerManager.inputHandlers.add(layout);
        else GuiContainerManager.inputHandlers.remove(layout);
        page = 0;
        System.out.println("[NEI] " + (wanted ? "loaded" : "unloaded"));
    }

    /** The search field's text changed: the panel shows the new filter from its first page. */
    static void filterChanged() {
        page = 0;
    }

    /** The panel on the window: left, top, columns, rows. */
    private static int[] panel(GuiContainer gui) {
        int left = gui.getGuiLeft() + gui.getXSize() + GAP;
        return new int[] {left, GAP, Math.max(0, (gui.field_146294_l - GAP - left) / ENTRY),
                Math.max(0, (gui.field_146295_m - 2 * GAP) / ENTRY)};
    }

    /** The game's registered items the search field lets through, in the registry's order. */
    private static List<ItemStack> shown() {
        String filter = searchField.field.func_146179_b().toLowerCase();
        List<ItemStack> shown = new ArrayList<>();
        for (Object item : Item.field_150901_e) {
            ItemStack stack = new ItemStack((Item) item);
            if (stack.func_82833_r().toLowerCase().contains(filter)) shown.add(stack);
        }
        return shown;
    }

    /** How many pages the shown items take on the window (at least one), the page kept inside them. */
    private static int pages(int[] panel) {
        int perPage = Math.max(1, panel[2] * panel[3]);
        int pages = Math.max(1, (shown().size() + perPage - 1) / perPage);
        page = Math.min(page, pages - 1);
        return pages;
    }

    /** The panel's entry at the point on the window, or null (also before NEI loads). */
    public static ItemStack stackAt(GuiContainer gui, int x, int y) {
        if (searchField == null) return null;
        int[] p = panel(gui);
        int col = Math.floorDiv(x - p[0], ENTRY), row = Math.floorDiv(y - p[1], ENTRY);
        if (col < 0 || col >= p[2] || row < 0 || row >= p[3]) return null;
        pages(p);
        int index = (page * p[3] + row) * p[2] + col;
        List<ItemStack> items = shown();
        return index < items.size() ? items.get(index) : null;
    }

    /** The layout has nothing to do on a notch it is only told of. */
    @Override
    public void onMouseScrolled(GuiContainer gui, int mousex, int mousey, int scrolled) {}

    /** A notch over the panel turns its page: down to the next, up to the previous, wrapping. */
    @Override
    public boolean mouseScrolled(GuiContainer gui, int mousex, int mousey, int scrolled) {
        int[] p = panel(gui);
        if (mousex < p[0] || mousex >= p[0] + p[2] * ENTRY || mousey < p[1] || mousey >= p[1] + p[3] * ENTRY) {
            return false;
        }
        page = Math.floorMod(page - scrolled, pages(p));
        return true;
    }

    /** A left press focuses the search field when on it, and is NEI's then; elsewhere it unfocuses it. */
    @SubscribeEvent
    public void mouseInput(GuiScreenEvent.MouseInputEvent.Pre event) {
        if (searchField == null || !(event.getGui() instanceof GuiContainer gui) || Mouse.getEventButton() != 0
                || !Mouse.getEventButtonState()) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        int x = Mouse.getEventX() * gui.field_146294_l / mc.field_71443_c;
        int y = gui.field_146295_m - Mouse.getEventY() * gui.field_146295_m / mc.field_71440_d - 1;
        GuiTextField box = place(gui);
        boolean on = x >= box.field_146209_f && x < box.field_146209_f + box.field_146218_h
                && y >= box.field_146210_g && y < box.field_146210_g + box.field_146219_i;
        box.func_146195_b(on);
        event.setCanceled(on);
    }

    /** The search field's box, put under the window's container. */
    private static GuiTextField place(GuiContainer gui) {
        GuiTextField box = searchField.field;
        box.field_146209_f = gui.getGuiLeft();
        box.field_146210_g = gui.getGuiTop() + gui.getYSize() + GAP;
        box.field_146218_h = gui.getXSize();
        return box;
    }

    /** Over a container screen: the panel's page and entries, then the search field's text. */
    private void draw(ScreenEvent.Render.Post event) {
        if (searchField == null || !(event.getScreen() instanceof GuiContainer gui)) return;
        FontRenderer font = Minecraft.func_71410_x().field_71466_p;
        int[] p = panel(gui);
        int pages = pages(p);
        font.func_78276_b("NEI " + (page + 1) + "/" + pages, p[0], 0, 0xFFFFFF);
        List<ItemStack> items = shown();
        int perPage = p[2] * p[3];
        for (int i = page * perPage; i < Math.min(items.size(), (page + 1) * perPage); i++) {
            int slot = i - page * perPage;
            font.func_78276_b(items.get(i).func_82833_r(), p[0] + slot % p[2] * ENTRY, p[1] + slot / p[2] * ENTRY, 0xFFFFFF);
        }
        GuiTextField box = place(gui);
        font.func_78276_b("search: " + box.func_146179_b() + (box.func_146206_l() ? "_" : ""),
                box.field_146209_f, box.field_146210_g, 0xFFFFFF);
    }
}
