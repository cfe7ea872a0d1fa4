package net.minecraft.sounds;

import net.minecraft.core.Holder;

/** Stand-in for the game's sound list: the one sound the mod plays. */
public final class SoundEvents {
    private SoundEvents() {}

    public static final Holder<SoundEvent> UI_BUTTON_CLICK = Holder.direct(new SoundEvent("minecraft:ui.button.click"));
}
