package com.peldeto.controlflex.platform.client.forge;

import org.spongepowered.asm.mixin.connect.IMixinConnector;

/**
 * Registers and arms this mod's mixin configs before the first game class loads. The jar's
 * manifest names this class as its {@code MixinConnector}; the Mixin platform calls it once it
 * has injected, in the launcher's tweak phase, ahead of the game's main.
 */
public final class ControlFlexMixinConnector implements IMixinConnector {

    @Override
    public void connect() {
        ClassLoader loader = ControlFlexMixinConnector.class.getClassLoader();
        // Adds whichever of our configs the provider has not registered from the manifest.
        MixinSelfRegistration.ensure(loader);
        ControlFlexEarlyPrepare.run();
    }
}
