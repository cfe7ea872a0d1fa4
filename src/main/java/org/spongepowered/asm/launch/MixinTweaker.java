/*
 * Implements the launchwrapper tweaker contract by forwarding construction, option handling, class
 * loader injection and launch target lookup to static shim methods. Where the shim needs a loader,
 * it gets the loader that loaded this tweaker.
 */
package org.spongepowered.asm.launch;

import com.peldeto.controlflex.launch.MixinTweakShim;

import java.io.File;
import java.util.List;

import net.minecraft.launchwrapper.ITweaker;
import net.minecraft.launchwrapper.LaunchClassLoader;

// Controlflex local compatibility shim:
// stands in for Mixin's MixinTweaker and hands each tweaker step to MixinTweakShim.
public final class MixinTweaker implements ITweaker {
   /**
    * The shim logs here, before any tweaker method can run on this instance.
    */
   public MixinTweaker() {
      MixinTweakShim.logIdentity();
   }

   public void acceptOptions(List<String> args, File gameDir, File assetsDir, String profile) {
      // Only the argument list and this class's loader reach the shim; gameDir, assetsDir and
      // profile are dropped.
      MixinTweakShim.acceptOptions(args, this.getClass().getClassLoader());
   }

   public void injectIntoClassLoader(LaunchClassLoader classLoader) {
      MixinTweakShim.injectIntoClassLoader(classLoader);
   }

   public String getLaunchTarget() {
      return MixinTweakShim.getLaunchTarget(this.getClass().getClassLoader());
   }

   public String[] getLaunchArguments() {
      // Adds no launch arguments, returning an empty array rather than null.
      return new String[0];
   }
}
