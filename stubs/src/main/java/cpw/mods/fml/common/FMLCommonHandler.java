package cpw.mods.fml.common;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.InputEvent;

/**
 * Stand-in for FML's handler under the oldest game's (1.7.10) name: firing the key-input event,
 * whose listeners read the key off LWJGL2's current keyboard event. It goes on the one stand-in
 * Forge bus, where the later FML posts it.
 */
public class FMLCommonHandler {

    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();

    public static FMLCommonHandler instance() { return INSTANCE; }

    public void fireKeyInput() { MinecraftForge.EVENT_BUS.post(new InputEvent.KeyInputEvent()); }
}
