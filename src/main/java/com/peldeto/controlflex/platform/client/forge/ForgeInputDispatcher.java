/*
 * Adapts the platform-neutral input service to Forge. Raw key input goes to ForgeHooksClient,
 * modifiers convert between ModifierKey and Forge's KeyModifier, and binding edits go through the
 * IForgeKeyMapping view of a KeyMapping. Mouse input is posted as Forge InputEvents on the runtime
 * bus. Screen key handling runs a Pre hook, the screen's own handler and a Post hook in that
 * order, stopping at the first that reports the key handled; with no screen open the key goes to
 * key mappings instead.
 */
package com.peldeto.controlflex.platform.client.forge;

import com.peldeto.controlflex.access.KeyMappingAccess;
import com.peldeto.controlflex.platform.services.IInputDispatcher;
import com.peldeto.controlflex.platform.services.ModifierKey;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.extensions.IForgeKeyMapping;
import net.minecraftforge.client.settings.KeyModifier;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.glfw.GLFW;

public class ForgeInputDispatcher implements IInputDispatcher {

    // ═══ 按键分发 ═══

    @Override
    public void onKeyInput(int keyCode, int scanCode, int action, int modifiers) {
        ForgeHooksClient.onKeyInput(keyCode, scanCode, action, modifiers);
    }

    // ═══ 修饰键 ═══

    @Override
    public ModifierKey getKeyModifier(KeyMapping mapping) {
        IForgeKeyMapping forgeMapping = (IForgeKeyMapping) (Object) mapping;
        KeyModifier forgeModifier = forgeMapping.getKeyModifier();
        // Only SHIFT, CONTROL and ALT carry over; every other Forge modifier, NONE included,
        // becomes ModifierKey.NONE.
        return switch (forgeModifier) {
            case SHIFT -> ModifierKey.SHIFT;
            case CONTROL -> ModifierKey.CONTROL;
            case ALT -> ModifierKey.ALT;
            default -> ModifierKey.NONE;
        };
    }

    @Override
    public void applyKeyModifier(KeyMapping mapping, ModifierKey modifier) {
        // NONE leaves the mapping untouched rather than clearing an existing modifier. Otherwise
        // the current key is read back through KeyMappingAccess so only the modifier changes: a
        // mapping on G given CONTROL becomes Ctrl+G.
        if (modifier != ModifierKey.NONE) {
            var forgeMapping = (IForgeKeyMapping) (Object) mapping;
            var key = ((KeyMappingAccess) (Object) mapping).controlflex$getKey();
            forgeMapping.setKeyModifierAndCode(toForge(modifier), key);
        }
    }

    private static KeyModifier toForge(ModifierKey modifier) {
        return switch (modifier) {
            case SHIFT -> KeyModifier.SHIFT;
            case CONTROL -> KeyModifier.CONTROL;
            case ALT -> KeyModifier.ALT;
            default -> KeyModifier.NONE;
        };
    }

    // ═══ 按键绑定 ═══

    @Override
    public void captureKeyBinding(KeyMapping mapping, InputConstants.Key key) {
        var forgeMapping = (IForgeKeyMapping) (Object) mapping;
        // Forge's modifier and code are set first, with null for the modifier, then the mapping
        // receives the same key through m_90848_.
        forgeMapping.setKeyModifierAndCode(null, key);
        mapping.m_90848_(key);
    }

    @Override
    public boolean isKeyCodeModifier(InputConstants.Key key) {
        return KeyModifier.isKeyCodeModifier(key);
    }

    @Override
    public void resetKeyBindingToDefault(KeyMapping mapping) {
        ((IForgeKeyMapping) (Object) mapping).setToDefault();
    }

    @Override
    public void clearKeyBinding(KeyMapping mapping) {
        ((IForgeKeyMapping) (Object) mapping).setKeyModifierAndCode(KeyModifier.NONE, InputConstants.f_84822_);
        mapping.m_90848_(InputConstants.f_84822_);
    }

    // ═══ 鼠标事件 ═══

    @Override
    public void postMouseButton(int button, int action, int modifiers) {
        // Whether a listener cancels the posted event is not reported to the caller.
        MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, action, modifiers));
    }

    @Override
    public boolean postMouseScroll(double scrollDelta, boolean leftDown,
                                    boolean middleDown, boolean rightDown,
                                    double mouseX, double mouseY) {
        var event = new InputEvent.MouseScrollingEvent(scrollDelta, leftDown, middleDown, rightDown, mouseX, mouseY);
        MinecraftForge.EVENT_BUS.post(event);
        // True means some listener cancelled the scroll event.
        return event.isCanceled();
    }

    // ═══ 屏幕按键处理 ═══

    @Override
    public boolean screenKeyPressed(Screen screen, int keyCode, int scanCode, int modifiers) {
        return processScreenKey(screen, keyCode, scanCode, modifiers, true);
    }

    @Override
    public boolean screenKeyReleased(Screen screen, int keyCode, int scanCode, int modifiers) {
        return processScreenKey(screen, keyCode, scanCode, modifiers, false);
    }

    private boolean processScreenKey(Screen screen, int keyCode, int scanCode, int modifiers, boolean press) {
        // With no screen open, the key goes to the world: Forge key input fires first, then the
        // static KeyMapping calls receive the key and press state, with one extra call only on
        // press, and Escape on press makes one more Minecraft call. This branch always reports the
        // key handled.
        if (screen == null) {
            // 公共处理：游戏状态下激活按键绑定
            onKeyInput(keyCode, scanCode, press ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE, modifiers);
            var key = InputConstants.m_84827_(keyCode, scanCode);
            KeyMapping.m_90837_(key, press);
            if (press) KeyMapping.m_90835_(key);
            if (press && keyCode == GLFW.GLFW_KEY_ESCAPE) Minecraft.m_91087_().m_91358_(false);
            return true;
        }

        // A one-element array lets the lambda set the result, since a lambda cannot assign a
        // captured local.
        final boolean[] handled = {false};
        Screen.m_96579_(() -> {
            if (press) {
                // A true from the Pre hook keeps the key away from the screen and the Post hook; a
                // key the screen handles skips the Post hook.
                handled[0] = ForgeHooksClient.onScreenKeyPressedPre(screen, keyCode, scanCode, modifiers);
                if (!handled[0]) handled[0] = screen.m_7933_(keyCode, scanCode, modifiers);
                if (!handled[0]) handled[0] = ForgeHooksClient.onScreenKeyPressedPost(screen, keyCode, scanCode, modifiers);
            } else {
                handled[0] = ForgeHooksClient.onScreenKeyReleasedPre(screen, keyCode, scanCode, modifiers);
                if (!handled[0]) handled[0] = screen.m_7920_(keyCode, scanCode, modifiers);
                if (!handled[0]) handled[0] = ForgeHooksClient.onScreenKeyReleasedPost(screen, keyCode, scanCode, modifiers);
            }
        }, press ? "ControlFlex keyPressed event handler" : "ControlFlex keyReleased event handler",
                screen.getClass().getCanonicalName());
        return handled[0];
    }

    @Override
    public boolean offerCharToScreenListeners(Screen screen, char codePoint, int modifiers) {
        // Only the Pre result counts: the Post hook fires when Pre did not consume the char, but
        // its return value is ignored, and the screen's own char handler is never called.
        if (screen == null) return false;
        final boolean[] handled = {false};
        Screen.m_96579_(() -> {
            handled[0] = ForgeHooksClient.onScreenCharTypedPre(screen, codePoint, modifiers);
            if (!handled[0]) {
                ForgeHooksClient.onScreenCharTypedPost(screen, codePoint, modifiers);
            }
        }, "ControlFlex charTyped offer", screen.getClass().getCanonicalName());
        return handled[0];
    }

    @Override
    public boolean offerKeyToScreenListeners(Screen screen, int keyCode, int scanCode, int modifiers) {
        // Returns false without firing anything when no screen is open.
        if (screen == null) return false;
        final boolean[] handled = {false};
        Screen.m_96579_(() -> {
            // Event-only: fire lifecycle events without keyPressed() side effects
            handled[0] = ForgeHooksClient.onScreenKeyPressedPre(screen, keyCode, scanCode, modifiers);
            if (!handled[0]) {
                handled[0] = ForgeHooksClient.onScreenKeyPressedPost(screen, keyCode, scanCode, modifiers);
            }
        }, "ControlFlex keyPressed offer", screen.getClass().getCanonicalName());
        return handled[0];
    }
}
