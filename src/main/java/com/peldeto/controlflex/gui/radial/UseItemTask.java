package com.peldeto.controlflex.gui.radial;

import com.peldeto.controlflex.util.ControlFlexLogger;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;

/**
 * Uses an item picked on the radial menu: it selects the hotbar slot holding the item, and the
 * session then holds "use" with the radial button. The synthetic use key is not seen as held by
 * the game's own per-tick check, which would stop using the item (drawing a bow, eating) at once;
 * so while the task runs, {@link com.peldeto.controlflex.mixin.ItemUseReleaseCoreMixin} and its
 * MixinExtras twin block that release. When the task stops, the game's next check releases the
 * item as usual.
 */
public final class UseItemTask {

    private static volatile boolean managingHoldUse;

    private UseItemTask() {}

    /**
     * Selects the first hotbar slot holding the item and starts holding use. False, with nothing
     * changed, when the item is not on the hotbar.
     */
    static boolean start(String itemId) {
        InventoryPlayer inventory = Minecraft.func_71410_x().field_71439_g.field_71071_by;
        for (int slot = 0; slot < InventoryPlayer.func_70451_h(); slot++) {
            ItemStack stack = inventory.field_70462_a.get(slot);
            if (!stack.func_190926_b() && itemId.equals(stack.func_77973_b().getRegistryName().toString())) {
                inventory.field_70461_c = slot;
                managingHoldUse = true;
                return true;
            }
        }
        ControlFlexLogger.logInfo("[Radial] " + itemId + " is not on the hotbar");
        return false;
    }

    static void stop() {
        managingHoldUse = false;
    }

    /** Whether a radial use is being held, so the game must not stop using the item. */
    public static boolean isManagingHoldUse() {
        return managingHoldUse;
    }
}
