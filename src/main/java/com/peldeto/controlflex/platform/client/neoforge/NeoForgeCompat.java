package com.peldeto.controlflex.platform.client.neoforge;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;

import net.minecraft.client.MouseHandler;
import net.neoforged.neoforge.client.ClientHooks;

import org.joml.Vector2ic;

/**
 * 跨 NeoForge 版本的兼容适配层。
 * <p>
 * 把版本相关的 API 差异收敛到这里一处延迟解析，业务代码不感知版本差异。
 * <p>
 * 当前差异：
 * <ul>
 *   <li><b>{@code onMouseScroll} 签名</b>：新签名为
 *       {@code onMouseScroll(mouseHandler, double, double, Vector2ic)}，旧签名只有三个参数
 *       {@code (mouseHandler, double, double)}。本类用 {@link MethodHandles.Lookup}
 *       解析实际存在的签名，并统一为四参数句柄。两者都不存在时返回 {@code null}。</li>
 * </ul>
 * <p>
 * {@link MethodHandle} 在首次使用时解析一次并长期缓存。
 */
public final class NeoForgeCompat {

    private NeoForgeCompat() {
    }

    /**
     * @return {@code ClientHooks.onMouseScroll} 的句柄，形参为
     *         {@code (mouseHandler, double, double, Vector2ic)}；
     *         NeoForge 版本不含该方法时返回 {@code null}
     */
    public static MethodHandle mouseScroll() {
        // The holder class resolves the handle on the first call, and class initialisation makes
        // that thread-safe. A null result is cached as well, so a missing method is looked up only
        // once.
        return MouseScrollHolder.HANDLE;
    }

    private static final class MouseScrollHolder {
        private static final MethodHandle HANDLE = resolveOnMouseScroll(
                ClientHooks.class, MouseHandler.class, Vector2ic.class);
    }

    /**
     * 解析 {@code onMouseScroll} 的真实签名，按新 Vector2ic 重载优先、三参数旧签名兜底的顺序。
     * 旧签名句柄只有三个形参，直接按四参数调用会产生
     * {@link java.lang.invoke.WrongMethodTypeException} —— 通过 {@code dropArguments}
     * 在第 3 位插入一个被丢弃的 {@code Vector2ic} 参数，统一调用形式。
     */
    static MethodHandle resolveOnMouseScroll(Class<?> hooks, Class<?> mouseHandler, Class<?> vector2ic) {
        // publicLookup together with getMethod only sees public methods.
        MethodHandles.Lookup lookup = MethodHandles.publicLookup();
        try {
            // 新签名 (MouseHandler, double, double, Vector2ic)
            return lookup.unreflect(hooks.getMethod("onMouseScroll",
                    mouseHandler, double.class, double.class, vector2ic));
        } catch (NoSuchMethodException legacy) {
            try {
                // 三参数旧签名
                MethodHandle threeArgs = lookup.unreflect(hooks.getMethod("onMouseScroll",
                        mouseHandler, double.class, double.class));
                // dropArguments 在第 3 位插入一个被丢弃的 Vector2ic 参数,使其扩展为四参数 handle,
                // 后续 invokeWithArguments 仍按四参数(含未使用的 Vector2ic)调用
                return MethodHandles.dropArguments(threeArgs, 3, vector2ic);
            } catch (ReflectiveOperationException ignored) {
                return null;  // 两种签名都无法解析
            }
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }
}
