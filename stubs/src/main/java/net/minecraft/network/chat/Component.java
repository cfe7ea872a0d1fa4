package net.minecraft.network.chat;

/**
 * Stand-in for the game's text under its current name: a translatable text read through the
 * game's translations when shown. The Fabric intermediary name (class_2561) is the same object.
 */
public interface Component {
    /** The text as shown, translated. */
    String getString();

    static Component translatable(String key) { return net.minecraft.class_2561.method_43471(key); }
}
