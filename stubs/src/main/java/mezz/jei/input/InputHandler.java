package mezz.jei.input;

import mezz.jei.gui.ItemListOverlay;
import mezz.jei.gui.recipes.RecipesGui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainer;

/**
 * Stand-in for JEI's input handler (JEI itself is outside code that can't be had): over a
 * container screen a press on the search field focuses it (a press elsewhere takes the focus
 * away), a left press on an ingredient shows its recipes and a right press its uses. It answers
 * the 1.7.10 fork's names (the click on the open screen, the key entry) too, since the fork is
 * JEI's code.
 */
public class InputHandler {

    /** LWJGL2 key code of Escape. */
    private static final int KEY_ESCAPE = 1;

    private final ItemListOverlay list;
    /** The recipes screen the ingredients open. */
    private final RecipesGui recipesGui = new RecipesGui();

    public InputHandler(ItemListOverlay list) {
        this.list = list;
    }

    /** JEI's click entry: whether the press was the item list's (the screen then does not get it). */
    public boolean handleMouseClick(GuiScreen screen, int button, int mouseX, int mouseY) {
        if (!(screen instanceof GuiContainer)) return false;
        if (list.focusSearchField(mouseX, mouseY)) return true;
        String ingredient = list.ingredientAt(mouseX, mouseY);
        if (ingredient == null || button > 1) return false;
        if (button == 0) recipesGui.showRecipes(ingredient);
        else recipesGui.showUses(ingredient);
        return true;
    }

    /** The fork's click entry: the same press, over the open screen. */
    public boolean handleMouseClick(int button, int mouseX, int mouseY) {
        return handleMouseClick(Minecraft.func_71410_x().field_71462_r, button, mouseX, mouseY);
    }

    /** The fork's key entry: Escape leaves a focused search field; whether the key was the list's. */
    public boolean handleKeyDown(int keyCode) {
        return keyCode == KEY_ESCAPE && list.leaveSearchField();
    }
}
