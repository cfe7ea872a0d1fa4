package net.minecraft;

import net.minecraft.client.resources.I18n;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for the game's text under its Fabric intermediary name; every text is also a
 * {@link Component}, so one object answers both names.
 */
public interface class_2561 extends Component {
    /** Fabric name of Component.translatable: the key is translated whenever the text is shown. */
    static class_2561 method_43471(String key) {
        return () -> I18n.func_135052_a(key);
    }
}
