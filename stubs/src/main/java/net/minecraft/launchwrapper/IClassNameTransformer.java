package net.minecraft.launchwrapper;

/**
 * Stand-in for LaunchWrapper's class-name transformer, which Mixin's LaunchWrapper service looks
 * for among the registered transformers. The stand-in launch registers none: class names are
 * never renamed here.
 */
public interface IClassNameTransformer {

    String unmapClassName(String name);
}
