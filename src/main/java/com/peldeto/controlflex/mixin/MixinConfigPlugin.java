package com.peldeto.controlflex.mixin;

import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * Base of this mod's Mixin config plugins. It gives Mixin's plugin contract its neutral answers
 * (every listed mixin applies, the config's own refmap is used, no mixins are added, nothing is
 * done around an application), so a plugin overrides only the decisions it makes.
 */
public class MixinConfigPlugin implements IMixinConfigPlugin {

    @Override
    public void onLoad(String mixinPackage) {
        // Nothing to set up for a plugin that decides nothing.
    }

    /** Null keeps the refmap the config itself names. */
    @Override
    public String getRefMapperConfig() {
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        return true;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
        // The targets are known from the config; no decision depends on them here.
    }

    /** Null: the config's own lists are complete. */
    @Override
    public List<String> getMixins() {
        return null;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
        // Nothing to prepare on the target before a mixin is applied.
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
        // Nothing to finish on the target after a mixin is applied.
    }
}
