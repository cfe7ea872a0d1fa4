package net.minecraft.entity;

/** Stand-in for a living entity under its 1.12-era name (same object as LivingEntity). */
public class EntityLivingBase extends net.minecraft.world.entity.LivingEntity {
    /** Whether the entity is using its held item (a drawn bow, food being eaten). */
    protected boolean handActive;

    /** 1.12 isHandActive. */
    public boolean func_184587_cr() { return handActive; }

    /** Starts using the held item (the use key went down). */
    public void startUsing() { handActive = true; }

    /** 1.12 stopActiveHand: the item in use is let go. */
    public void func_184597_cx() { handActive = false; }
}
