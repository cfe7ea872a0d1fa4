package codechicken.nei.recipe;

import codechicken.nei.guihook.IGuiHandleMouseWheel;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.item.ItemStack;

/**
 * Stand-in for NEI's recipe screen (NEI itself is outside code that can't be had): a container
 * screen, so NEI's panel shows on it too, with one page for each item it was opened for, which
 * the wheel turns. The stand-in game has no recipes, so a page names its item.
 */
public abstract class GuiRecipe extends GuiContainer implements IGuiHandleMouseWheel {

    /** NEI's id of the item pages. */
    private static final String ITEM_ID = "item";

    private final List<ItemStack> items;
    private int page;

    GuiRecipe(List<ItemStack> items) {
        this.items = items;
    }

    /** What the pages show of their item: "Recipes" or "Usages". */
    abstract String title();

    /** Opens the screen for the stacks among {@code ids}, when the id is NEI's item id; whether it opened. */
    static boolean open(String id, Object[] ids, Function<List<ItemStack>, GuiRecipe> screen) {
        List<ItemStack> stacks = Arrays.stream(ids).filter(ItemStack.class::isInstance).map(ItemStack.class::cast).toList();
        if (!ITEM_ID.equals(id) || stacks.isEmpty()) return false;
        Minecraft.func_71410_x().func_147108_a(screen.apply(stacks));
        return true;
    }

    /** A notch turns the page: down to the next, up to the previous, wrapping. */
    @Override
    public void mouseScrolled(int scrolled) {
        page = Math.floorMod(page - scrolled, items.size());
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        field_146289_q.func_78276_b(title() + " of " + items.get(page).func_82833_r() + " " + (page + 1) + "/" + items.size(),
                getGuiLeft(), getGuiTop(), 0x404040);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
