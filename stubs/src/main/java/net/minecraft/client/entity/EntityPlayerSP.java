package net.minecraft.client.entity;

import net.minecraft.entity.player.EntityPlayer;

/** Stand-in for the client player under its 1.12-era name: on-ground flag and the chain above. */
public class EntityPlayerSP extends EntityPlayer {
    /** 1.12 name onGround. */
    public boolean field_70122_E = true;
    /** 1.12 name movementInput: what the player's movement keys ask for this tick. */
    public net.minecraft.util.MovementInput field_71158_b = new net.minecraft.util.MovementInput();

    /** What the game did for the player's click keys, counted: attack, use and drop. */
    public int attacks;
    public int uses;
    public int drops;
    /** Blocks climbed this tick by jumping in a fluid (swimming up). */
    public boolean swimmingUp;

    /**
     * 1.12 onLivingUpdate, once per client tick: the movement input is read; sneaking follows it,
     * sprinting starts with the sprint key while moving forward and stops when forward stops; a
     * jump held in a fluid swims up.
     */
    public void func_70636_d() {
        field_71158_b.func_78898_a();
        func_70095_a(field_71158_b.field_78899_d);
        net.minecraft.client.settings.GameSettings gs = net.minecraft.client.Minecraft.func_71410_x().field_71474_y;
        if (field_71158_b.field_192832_b <= 0) func_70031_b(false);
        else if (gs.field_151444_V.func_151470_d()) func_70031_b(true);
        swimmingUp = field_71158_b.field_78901_c && (isInWater() || isInLava());
    }

    /** 1.12 sendChatMessage: there is no server, so the line comes back to the chat as a server echoes it. */
    public void func_71165_d(String message) {
        net.minecraft.client.Minecraft.func_71410_x().field_71456_v.func_146158_b().print("<Player> " + message);
    }
}
