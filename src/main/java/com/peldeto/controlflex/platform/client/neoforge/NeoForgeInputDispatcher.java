/*
 * Turns synthetic key, mouse and character input into the matching NeoForge ClientHooks calls, and
 * edits KeyMapping bindings through NeoForge's key-modifier extension. When no screen is open, key
 * presses and releases go to the global key hook and drive KeyMapping state directly. With a
 * screen open, they run the Pre hook, then the screen's own handler, then the Post hook, stopping
 * at the first that reports the event handled.
 */
package com.peldeto.controlflex.platform.client.neoforge;

import com.peldeto.controlflex.input.KeyEvents;
import com.peldeto.controlflex.platform.services.IInputDispatcher;
import com.peldeto.controlflex.platform.services.ModifierKey;
import com.peldeto.controlflex.util.ControlFlexLogger;
import com.mojang.blaze3d.platform.InputConstants;

import java.lang.invoke.MethodHandle;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.neoforged.neoforge.client.ClientHooks;
import net.neoforged.neoforge.client.extensions.IKeyMappingExtension;
import net.neoforged.neoforge.client.settings.KeyModifier;

import org.joml.Vector2i;
import org.lwjgl.glfw.GLFW;

/**
 * NeoForge 输入注入抽象实现。
 * <p>
 * 修饰键读写通过 {@link IKeyMappingExtension} 完成；鼠标滚轮事件经
 * {@link NeoForgeCompat#mouseScroll()} 解析出的缓存 MethodHandle 派发，兼容
 * {@code ClientHooks.onMouseScroll} 在不同版本间的签名差异。
 */
public class NeoForgeInputDispatcher implements IInputDispatcher {

    @Override
    public void onKeyInput(int keyCode, int scanCode, int action, int modifiers) {
        // The key code is used, and the scan code only when there is no key code (-1), as
        // InputCompat.getInputByCode reads them. The same rule is used everywhere in this class.
        ClientHooks.onKeyInput(KeyEvents.of(keyCode == -1 ? scanCode : keyCode, modifiers), action);
    }

    @Override
    public ModifierKey getKeyModifier(KeyMapping keyMapping) {
        // SHIFT, CONTROL and ALT map one to one; NONE and any other NeoForge modifier become NONE.
        return switch (keyMapping.getKeyModifier()) {
            case SHIFT -> ModifierKey.SHIFT;
            case CONTROL -> ModifierKey.CONTROL;
            case ALT -> ModifierKey.ALT;
            default -> ModifierKey.NONE;
        };
    }

    @Override
    public void applyKeyModifier(KeyMapping keyMapping, ModifierKey modifier) {
        // NONE returns early, so applying NONE leaves any existing modifier in place;
        // clearKeyBinding is the path that removes it.
        if (modifier == ModifierKey.NONE) return;

        // 转 NeoForge 的 KeyModifier 枚举，调用扩展方法设置修饰键
        keyMapping.setKeyModifierAndCode(toForge(modifier), keyMapping.getKey());
    }

    private static KeyModifier toForge(ModifierKey m) {
        return switch (m) {
            case SHIFT -> KeyModifier.SHIFT;
            case CONTROL -> KeyModifier.CONTROL;
            case ALT -> KeyModifier.ALT;
            default -> KeyModifier.NONE;
        };
    }

    @Override
    public void captureKeyBinding(KeyMapping keyMapping, InputConstants.Key key) {
        // The modifier is derived from the mapping's current key before that key is replaced, then
        // stored with the new key. setKey afterwards updates the vanilla binding as well.
        KeyModifier modifier = KeyModifier.getKeyModifier(keyMapping.getKey());
        keyMapping.setKeyModifierAndCode(modifier, key);
        keyMapping.setKey(key);
    }

    @Override
    public boolean isKeyCodeModifier(InputConstants.Key key) {
        return KeyModifier.isKeyCodeModifier(key);
    }

    @Override
    public void resetKeyBindingToDefault(KeyMapping keyMapping) {
        keyMapping.setToDefault();
    }

    @Override
    public void clearKeyBinding(KeyMapping keyMapping) {
        // 用 setKeyModifierAndCode(NONE, UNKNOWN) 清除修饰键与按键，
        // 再同步 KeyMapping#setKey(UNKNOWN) 更新 Vanilla 层绑定。
        keyMapping.setKeyModifierAndCode(KeyModifier.NONE, InputConstants.UNKNOWN);
        keyMapping.setKey(InputConstants.UNKNOWN);
    }

    @Override
    public void postMouseButton(int button, int action, int modifiers) {
        ClientHooks.onMouseButtonPre(new MouseButtonInfo(button, modifiers), action);
    }

    @Override
    public boolean postMouseScroll(double scrollDelta, boolean leftDown, boolean midDown, boolean rightDown, double mouseX, double mouseY) {
        // 通过缓存的 MethodHandle 派发可取消的滚轮事件，兼容 onMouseScroll 的签名差异。
        MethodHandle mouseScroll = NeoForgeCompat.mouseScroll();
        // NeoForgeCompat resolves the handle once, and it is null only when neither onMouseScroll
        // signature exists. When only the three-argument hook exists, it ignores the Vector2i
        // passed here.
        if (mouseScroll != null) {
            try {
                // The delta goes in as vertical scroll with 0 horizontal, and the hook's boolean
                // result is passed back. Any failure is logged and yields false.
                return (boolean) mouseScroll.invokeWithArguments(
                        Minecraft.getInstance().mouseHandler, 0.0d, scrollDelta, new Vector2i(0, 0));
            } catch (Throwable t) {
                ControlFlexLogger.warn("onMouseScroll dispatch failed; skipping cancellable scroll event", t);
                return false;
            }
        } else {
            // 当前 NeoForge 版本没有可用的 onMouseScroll：不派发可取消的滚轮事件。
            ControlFlexLogger.warn("ClientHooks.onMouseScroll not found on this NeoForge build; hotbar cycle proceeds without a cancellable scroll event");
            return false;
        }
    }

    @Override
    public boolean screenKeyPressed(Screen screen, int keyCode, int scanCode, int modifiers) {
        if (screen == null) {
            // Without a screen, the press is posted to the key hook with scan code 0, and the
            // mapping is marked down and clicked once. A single call therefore both holds the key
            // and registers one click.
            InputConstants.Key key = InputConstants.getKey(KeyEvents.of(keyCode == -1 ? scanCode : keyCode, modifiers));
            onKeyInput(keyCode == -1 ? scanCode : keyCode, 0, GLFW.GLFW_PRESS, modifiers);
            KeyMapping.set(key, true);
            KeyMapping.click(key);
            // A chosen code of 41 also calls pauseGame(false); the no-screen path always returns
            // true.
            if ((keyCode == -1 ? scanCode : keyCode) == 41) {
                Minecraft.getInstance().pauseGame(false);
            }
            return true;
        } else {
            // handled keeps the latest result, so if a hook throws, the stack trace is printed and
            // whatever was set before the throw is returned.
            final boolean[] handled = {false};
            try {
                KeyEvent event = KeyEvents.of(keyCode == -1 ? scanCode : keyCode, modifiers);
                handled[0] = ClientHooks.onScreenKeyPressedPre(screen, event);
                if (!handled[0]) {
                    handled[0] = screen.keyPressed(event);
                }
                if (!handled[0]) {
                    handled[0] = ClientHooks.onScreenKeyPressedPost(screen, event);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return handled[0];
        }
    }

    @Override
    public boolean screenKeyReleased(Screen screen, int keyCode, int scanCode, int modifiers) {
        // Release mirrors the press path: the key hook gets GLFW_RELEASE and the mapping is marked
        // up, but no click is registered and no pause check is made.
        if (screen == null) {
            onKeyInput(keyCode == -1 ? scanCode : keyCode, 0, GLFW.GLFW_RELEASE, modifiers);
            KeyMapping.set(InputConstants.getKey(KeyEvents.of(keyCode == -1 ? scanCode : keyCode, modifiers)), false);
            return true;
        } else {
            final boolean[] handled = {false};
            try {
                KeyEvent event = KeyEvents.of(keyCode == -1 ? scanCode : keyCode, modifiers);
                handled[0] = ClientHooks.onScreenKeyReleasedPre(screen, event);
                if (!handled[0]) {
                    handled[0] = screen.keyReleased(event);
                }
                if (!handled[0]) {
                    handled[0] = ClientHooks.onScreenKeyReleasedPost(screen, event);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return handled[0];
        }
    }

    @Override
    public boolean offerCharToScreenListeners(Screen screen, char c, int modifiers) {
        if (screen == null) {
            return false;
        }
        final boolean[] handled = {false};
        CharacterEvent event = new CharacterEvent(c);
        try {
            // Only the Pre hook's result is returned. The Post hook runs when Pre reports the
            // event unhandled, but its result is discarded, and the screen itself never receives
            // the character.
            handled[0] = ClientHooks.onScreenCharTypedPre(screen, event);
            if (!handled[0]) {
                ClientHooks.onScreenCharTypedPost(screen, event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return handled[0];
    }

    @Override
    public boolean offerKeyToScreenListeners(Screen screen, int keyCode, int scanCode, int modifiers) {
        if (screen == null) {
            return false;
        }
        final boolean[] handled = {false};
        KeyEvent event = KeyEvents.of(keyCode == -1 ? scanCode : keyCode, modifiers);
        try {
            // Unlike screenKeyPressed, this skips the screen's own keyPressed: only listeners on
            // the Pre and Post hooks see the key.
            handled[0] = ClientHooks.onScreenKeyPressedPre(screen, event);
            if (!handled[0]) {
                handled[0] = ClientHooks.onScreenKeyPressedPost(screen, event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return handled[0];
    }
}
