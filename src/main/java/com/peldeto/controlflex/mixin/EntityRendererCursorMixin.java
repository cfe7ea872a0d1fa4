package com.peldeto.controlflex.mixin;

import com.peldeto.controlflex.compat.GuiGraphics;
import com.peldeto.controlflex.compat.MousePosition;
import com.peldeto.controlflex.compat.PoseStack;
import com.peldeto.controlflex.gui.screenmenu.ScreenMenuMask;
import com.peldeto.controlflex.gui.screenmenu.ScreenMenuOverlay;
import com.peldeto.controlflex.gui.screenmenu.ScreenMenuSession;
import com.peldeto.controlflex.input.ScreenCursor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.EntityRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hosts the screen-cursor pass at the end of every frame while a screen is open
 * ({@link ScreenCursor}). The screen-menu overlay, when open, is drawn first so the
 * cursor lands on top of it.
 */
@Mixin(EntityRenderer.class)
public class EntityRendererCursorMixin {

    /**
     * TAIL runs after the frame, including the open screen, has been drawn, so anything drawn here
     * sits on top.
     */
    @Inject(method = "updateCameraAndRender(FJ)V", at = @At("TAIL"))
    private void controlflex$renderCursorAtFrameEnd(float partialTick, long nanoTime, CallbackInfo ci) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null) {
            return;
        }
        // Only frames with an open screen get the cursor pass.
        GuiScreen screen = mc.field_71462_r;
        if (screen == null) {
            return;
        }
        // The cursor uses the engine position; the overlay below takes the mask's raw GUI position
        // instead.
        int mouseX = MousePosition.engineX();
        int mouseY = MousePosition.engineY();
        // The frame's cursor is the cached position that the wheel hooks read (MousePosition.x/y).
        MousePosition.set(mouseX, mouseY);
        // The screen-menu overlay goes under the cursor.
        if (ScreenMenuSession.isOpen()) {
            int[] raw = ScreenMenuMask.rawGuiPos();
            GuiGraphics g = GuiGraphics.of(new PoseStack());
            // The overlay is drawn before ScreenCursor.draw so the cursor lands above it; swapping
            // the two would hide the cursor under the menu.
            ScreenMenuOverlay.render(screen, g, raw[0], raw[1], partialTick);
        }
        ScreenCursor.draw(mouseX, mouseY, screen);
    }
}
