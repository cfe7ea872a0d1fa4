package mezz.jei.gui.recipes;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;

/**
 * Stand-in for JEI's recipes screen (JEI itself is outside code that can't be had): the recipes
 * that make an ingredient, or its uses, shown over the screen it was opened from; Escape goes
 * back there. The stand-in game has no recipes, so the page names its ingredient only.
 */
public class RecipesGui extends GuiScreen {

    private GuiScreen parent;
    private String title = "";

    public void showRecipes(String ingredient) { show("recipes for " + ingredient); }

    public void showUses(String ingredient) { show("uses of " + ingredient); }

    private void show(String what) {
        title = what;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71462_r != this) parent = mc.field_71462_r;
        mc.func_147108_a(this);
        System.out.println("[JEI] " + this);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        field_146289_q.func_78276_b(title, 8, 8, 0xFFFFFF);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == 1) field_146297_k.func_147108_a(parent);
    }

    @Override
    public String toString() { return "RecipesGui[" + title + "]"; }
}
