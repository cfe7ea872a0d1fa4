/*
 * Forwards screen key presses and releases to the keyboard handler's five-argument keyPress
 * method, which is found by reflection and called inside VirtualKbmInjector.runInjected. Key
 * bindings are changed through class_304.method_1422. The modifier, mouse and listener hooks do
 * nothing, return false, or return NONE.
 */
package com.peldeto.controlflex.platform.client.fabric;

import com.peldeto.controlflex.access.KeyMappingAccess;
import com.peldeto.controlflex.compat.MCCompat;
import com.peldeto.controlflex.input.VirtualKbmInjector;
import com.peldeto.controlflex.platform.services.IInputDispatcher;
import com.peldeto.controlflex.platform.services.ModifierKey;
import com.peldeto.controlflex.util.ControlFlexLogger;

import java.lang.reflect.Method;

import net.minecraft.class_304;
import net.minecraft.class_309;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/**
 * Fabric 输入事件分发实现
 * 屏幕按键通过反射调用原版 KeyboardHandler.keyPress 注入。
 */
public class FabricInputDispatcher implements IInputDispatcher {

    /**
     * Resolved once at class load; if no method matches, class initialisation fails with
     * ExceptionInInitializerError and the class cannot be used.
     */
    private static final Method KH_KEY_PRESS = findKeyPressMethod();

    // 按参数签名 (long,int,int,int,int) 查找 keyPress
    private static Method findKeyPressMethod() {
        // Matched only by the parameter list (long, int, int, int, int), and the first declared
        // method with that shape is taken; getDeclaredMethods gives no set order. setAccessible
        // lets invoke reach the method whatever its access level.
        for (Method m : class_309.class.getDeclaredMethods()) {
            Class<?>[] params = m.getParameterTypes();
            if (params.length == 5
                && params[0] == long.class && params[1] == int.class
                && params[2] == int.class && params[3] == int.class && params[4] == int.class) {
                m.setAccessible(true);
                return m;
            }
        }
        throw new ExceptionInInitializerError("KeyboardHandler.keyPress(long,int,int,int,int) not found");
    }

    private static void invokeKeyPress(class_309 kh, long window, int key, int scanCode, int action, int modifiers) {
        // Exceptions from the reflective call are logged at info level and not rethrown. This
        // includes exceptions thrown inside keyPress, which arrive wrapped as
        // InvocationTargetException.
        VirtualKbmInjector.runInjected(() -> {
            try {
            KH_KEY_PRESS.invoke(kh, window, key, scanCode, action, modifiers);
            } catch (Exception e) {
                ControlFlexLogger.logInfo("[FabricInputDispatcher] Failed to invoke KeyboardHandler.keyPress: " + e);
            }
        });
    }

    @Override
    public void onKeyInput(int keyCode, int scanCode, int action, int modifiers) {
    }

    @Override
    public ModifierKey getKeyModifier(class_304 keyMapping) {
        return ModifierKey.NONE;
    }

    @Override
    public void applyKeyModifier(class_304 keyMapping, ModifierKey modifier) {
    }

    @Override
    public void captureKeyBinding(class_304 keyMapping, class_3675.class_306 key) {
        // captureKeyBinding, resetKeyBindingToDefault and clearKeyBinding all pass a key to
        // method_1422: the given key, the default read through the KeyMappingAccess mixin, or
        // class_3675.field_16237.
        keyMapping.method_1422(key);
    }

    @Override
    public boolean isKeyCodeModifier(class_3675.class_306 key) {
        return false;
    }

    @Override
    public void resetKeyBindingToDefault(class_304 keyMapping) {
        keyMapping.method_1422(((KeyMappingAccess) keyMapping).controlflex$getDefaultKey());
    }

    @Override
    public void clearKeyBinding(class_304 keyMapping) {
        keyMapping.method_1422(class_3675.field_16237);
    }

    @Override
    public void postMouseButton(int button, int action, int modifiers) {
    }

    @Override
    public boolean postMouseScroll(double scrollDelta, boolean leftDown, boolean midDown, boolean rightDown, double mouseX, double mouseY) {
        return false;
    }

    @Override
    public boolean screenKeyPressed(class_437 screen, int keyCode, int scanCode, int modifiers) {
        class_310 mc = class_310.method_1551();
        long window = MCCompat.getWindowHandle(mc);
        // Returns true whatever the outcome of the injected call, since invokeKeyPress only logs
        // failures.
        invokeKeyPress(mc.field_1774, window, keyCode, scanCode, GLFW.GLFW_PRESS, modifiers);
        return true;
    }

    @Override
    public boolean screenKeyReleased(class_437 screen, int keyCode, int scanCode, int modifiers) {
        class_310 mc = class_310.method_1551();
        long window = MCCompat.getWindowHandle(mc);
        // Action 0 is a release; the keyboard handler hands it on to the open screen, as it does
        // the press, so the screen is not called a second time.
        invokeKeyPress(mc.field_1774, window, keyCode, scanCode, GLFW.GLFW_RELEASE, modifiers);
        return true;
    }

    @Override
    public boolean offerCharToScreenListeners(class_437 screen, char c, int modifiers) {
        return false;
    }

    @Override
    public boolean offerKeyToScreenListeners(class_437 screen, int keyCode, int scanCode, int modifiers) {
        return false;
    }

}
