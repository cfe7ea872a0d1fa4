package com.peldeto.controlflex.platform.client.forge;

import com.peldeto.controlflex.binding.CustomKeyMappings;
import com.peldeto.controlflex.compat.MCCompat;
import com.peldeto.controlflex.gui.DegradedEntry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Degraded-mode hotkey: keeps the open-settings key working in degraded mode by polling
 * it on the client tick and opening the degraded entry screen.
 */
public final class DegradedHotkey {

    private DegradedHotkey() {
    }

    public static void install() {
        // Register ControlFlex's key mappings so the open-settings key is real in degraded mode.
        CustomKeyMappings.registerAll();
        // The handler is an instance method, so an instance is registered. Each install() call
        // adds another listener.
        MinecraftForge.EVENT_BUS.register(new DegradedHotkey());
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // ClientTickEvent fires in both START and END phases. Handling only END polls the key once
        // per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null) {
            return;
        }
        // Checked before polling the key, so a press made while a screen is open is never read
        // here.
        if (!canOpen(mc.field_71441_e != null, mc.field_71439_g != null, MCCompat.getScreen(mc) != null)) {
            return;
        }
        KeyBinding open = openSettingsBinding();
        if (open != null && open.func_151468_f()) {
            // Open the degraded entry screen with no parent screen.
            mc.func_147108_a(DegradedEntry.openEntryScreen(null));
        }
    }

    /**
     * In-world + a player + NO screen already open (so we never swallow typing into a
     * chat box / other screen).
     */
    static boolean canOpen(boolean inWorld, boolean hasPlayer, boolean screenOpen) {
        return inWorld && hasPlayer && !screenOpen;
    }

    /** The registered open-settings mapping (registered above), or {@code null} if missing. */
    private static KeyBinding openSettingsBinding() {
        for (CustomKeyMappings.Entry entry : CustomKeyMappings.entries()) {
            // Must match the action id CustomKeyMappings registers. On a mismatch this returns
            // null and the hotkey silently does nothing.
            if ("controlflex:key.controlflex.open_settings".equals(entry.actionId())) {
                return entry.km();
            }
        }
        return null;
    }
}
