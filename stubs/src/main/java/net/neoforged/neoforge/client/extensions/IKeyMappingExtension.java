package net.neoforged.neoforge.client.extensions;

import com.mojang.blaze3d.platform.InputConstants;
import net.neoforged.neoforge.client.settings.KeyModifier;

/** Stand-in for the loader's key-binding extension: the modifier beside the key. */
public interface IKeyMappingExtension {
    KeyModifier getKeyModifier();
    void setKeyModifierAndCode(KeyModifier modifier, InputConstants.Key key);
    void setToDefault();
}
