package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiScreen;

/**
 * Stand-in for the game's frame renderer (1.12 names). There is no world to draw; a frame draws
 * the open screen, which draws nothing itself but posts the loader's render events.
 */
public class EntityRenderer {

    /** 1.12 updateCameraAndRender: the open screen, at the cursor scaled to its GUI pixels. */
    public void func_181560_a(float partialTicks, long nanoTime) {
        Minecraft mc = Minecraft.func_71410_x();
        GuiScreen screen = mc.field_71462_r;
        if (screen != null) {
            screen.render(new GuiGraphics(), (int) (mc.mouseHandler.xpos() * screen.width / mc.field_71443_c),
                    (int) (mc.mouseHandler.ypos() * screen.height / mc.field_71440_d), partialTicks);
        }
    }
}
