package com.peldeto.controlflex.input;

import com.peldeto.controlflex.ControlFlex;
import com.peldeto.controlflex.binding.BindingMapper;
import com.peldeto.controlflex.compat.MCCompat;
import com.peldeto.controlflex.config.TemplateManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;

import org.lwjgl.input.Mouse;

/**
 * The right stick turns the camera in game, as the mouse does: once a tick, after the poll, the
 * player turns through the game's own mouse turn. Only in game (no screen, mouse grabbed, not the
 * binding engine's overlay phase): in a screen or an overlay the sticks drive the cursor instead.
 * The binding engine switches it off with the controller.
 */
public class MouseStickHandler {

    /** Degrees per tick with the stick fully deflected; the "look.speed" client setting. */
    private static final float DEFAULT_SPEED = 10f;
    /** The game's turn takes mouse counts and turns 0.15 degree per count. */
    private static final float DEGREES_PER_COUNT = 0.15f;

    private final InputPoller poller;
    private final float degreesPerTick;
    private boolean disabled;

    public MouseStickHandler(InputPoller poller, TemplateManager settings) {
        this.poller = poller;
        this.degreesPerTick = settings.getFloat("look.speed", DEFAULT_SPEED);
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void tick() {
        if (disabled) return;
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayerSP player = mc.field_71439_g;
        if (player == null || MCCompat.getScreen(mc) != null || !Mouse.isGrabbed()) return;
        // An overlay (another mod's context) keeps the mouse grabbed; the stick serves its layer.
        BindingMapper mapper = ControlFlex.getBindingMapper();
        if (mapper != null && mapper.isOverlayPhaseActive()) return;
        ControllerState s = poller.getControllerState();
        if (s.rightStickX == 0f && s.rightStickY == 0f) return;
        float counts = degreesPerTick / DEGREES_PER_COUNT;
        // A mouse pushed away looks up, and so does a stick pushed up (negative y).
        player.func_70082_c(s.rightStickX * counts, -s.rightStickY * counts);
    }
}
