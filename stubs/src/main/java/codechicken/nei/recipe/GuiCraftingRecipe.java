package codechicken.nei.recipe;

import java.util.List;

import net.minecraft.item.ItemStack;

/** Stand-in for NEI's crafting page (NEI itself is outside code that can't be had): how an item is made. */
public class GuiCraftingRecipe extends GuiRecipe {

    private GuiCraftingRecipe(List<ItemStack> items) {
        super(items);
    }

    @Override
    String title() {
        return "Recipes";
    }

    /** Opens the crafting page of the stacks given, when the id is NEI's item id; whether it opened. */
    public static boolean openRecipeGui(String outputId, Object... results) {
        return open(outputId, results, GuiCraftingRecipe::new);
    }
}
