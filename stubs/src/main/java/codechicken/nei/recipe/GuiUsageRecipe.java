package codechicken.nei.recipe;

import java.util.List;

import net.minecraft.item.ItemStack;

/** Stand-in for NEI's usage page (NEI itself is outside code that can't be had): what an item is used in. */
public class GuiUsageRecipe extends GuiRecipe {

    private GuiUsageRecipe(List<ItemStack> items) {
        super(items);
    }

    @Override
    String title() {
        return "Usages";
    }

    /** Opens the usage page of the stacks given, when the id is NEI's item id; whether it opened. */
    public static boolean openRecipeGui(String inputId, Object... ingredients) {
        return open(inputId, ingredients, GuiUsageRecipe::new);
    }
}
