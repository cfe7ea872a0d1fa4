package com.peldeto.controlflex.compat;

import com.peldeto.controlflex.util.ControlFlexLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainer;

/**
 * Reflective bridge to JEI's click entry point ({@code InputHandler.handleMouseClick}),
 * so the controller's click can open JEI's recipe and uses pages.
 *
 * <p>The chain is resolved once per process; when it cannot be reached the click is
 * left to the GUI.
 */
public final class JeiOverlayClick {

    private static final String INPUT_HANDLER = "mezz.jei.input.InputHandler";

    private static final String ENTRY = "handleMouseClick";

    private static final String RUNTIME_HOLDER = "mezz.jei.Internal";

    private static final String PROXY_HOLDER = "mezz.jei.JustEnoughItems";

    private static final String PROXY_EVENT_HANDLER_FIELD = "guiEventHandler";

    private static final String PROXY_INPUT_HANDLER_FIELD = "inputHandler";

    /** Runtime accessors for the item-list overlay, tried in order. */
    private static final String[] LIST_ACCESSORS = {"getIngredientListOverlay", "getItemListOverlay"};

    private static final String LIST_DELEGATE = "getInternal";

    /** Indexes into the values offered to a two-argument {@code InputHandler} constructor. */
    private static final int ROLE_RUNTIME = 0;

    private static final int ROLE_DELEGATE = 1;

    private static final int ROLE_WRAPPER = 2;

    private static final int ROLE_RECIPES_GUI = 3;

    /** Argument role pairs tried, in order, against each two-argument constructor. */
    private static final int[][] CONSTRUCTOR_ROLES = {
            {ROLE_RUNTIME, ROLE_WRAPPER},
            {ROLE_RUNTIME, ROLE_RECIPES_GUI},
            {ROLE_RECIPES_GUI, ROLE_WRAPPER},
            {ROLE_WRAPPER, ROLE_RUNTIME},
            {ROLE_RUNTIME, ROLE_DELEGATE},
            {ROLE_RECIPES_GUI, ROLE_DELEGATE},
            {ROLE_WRAPPER, ROLE_DELEGATE},
            {ROLE_DELEGATE, ROLE_RUNTIME},
            {ROLE_DELEGATE, ROLE_WRAPPER},
    };

    /** Runtime accessor for the recipes GUI. */
    private static final String RECIPES_GUI = "getRecipesGui";

    /**
     * Names that fail to load are skipped, so the probed set may end up empty. Then only
     * GuiContainer screens are forwarded.
     */
    private static final String[] RECIPES_GUI_NAMES = {
            "mezz.jei.gui.recipes.RecipesGui",
            "mezz.jei.gui.RecipesGui",
    };

    private static boolean chainProbed;

    private static boolean chainReported;

    private static Class<?> inputHandlerClass;

    private static Method entry;

    private static Field installedHandler;

    private static Method runtimeAccessor;

    private static Constructor<?> constructor;

    private static int[] constructorRoles;

    private static Method proxyAccessor;

    private static Field proxyEventHandlerField;

    private static Field proxyInputHandlerField;

    private static boolean recipesGuiProbed;

    private static Class<?>[] recipesGuiClasses = new Class<?>[0];

    private JeiOverlayClick() {
    }

    /**
     * Forwards a click over {@code screen} to JEI's input handler.
     *
     * @return whether JEI's handler reported the click as handled; {@code false} leaves
     * the click with the GUI
     */
    public static boolean consumeClick(GuiScreen screen, int mouseX, int mouseY, int button) {
        // The screen check runs before resolveChain, so clicks on other screens never trigger the
        // reflective probe.
        if (screen == null || !isJeiScreen(screen)) {
            return false;
        }
        if (!resolveChain()) {
            return false;
        }
        try {
            Object handler = handlerInstance();
            if (handler == null) {
                return false;
            }
            // The arguments go in (screen, button, mouseX, mouseY) order, which is not this
            // method's parameter order. A null or non-Boolean result counts as not handled.
            return Boolean.TRUE.equals(entry.invoke(handler, screen, button, mouseX, mouseY));
        } catch (Throwable e) {
            reportOnce(e);
            // Drop the entry so later clicks are no longer forwarded.
            entry = null;
            return false;
        }
    }

    /**
     * Only container screens and JEI's recipes GUI are forwarded.
     */
    private static boolean isJeiScreen(GuiScreen screen) {
        if (screen instanceof GuiContainer) {
            return true;
        }
        if (!recipesGuiProbed) {
            recipesGuiProbed = true;
            // Found classes are packed into an exact-length array. The probe runs once even when
            // nothing is found.
            Class<?>[] found = new Class<?>[RECIPES_GUI_NAMES.length];
            int count = 0;
            for (String name : RECIPES_GUI_NAMES) {
                Class<?> type = loadOrNull(name);
                if (type != null) {
                    found[count++] = type;
                }
            }
            Class<?>[] classes = new Class<?>[count];
            System.arraycopy(found, 0, classes, 0, count);
            recipesGuiClasses = classes;
        }
        for (Class<?> type : recipesGuiClasses) {
            if (type.isInstance(screen)) {
                return true;
            }
        }
        return false;
    }

    private static boolean resolveChain() {
        if (entry != null) {
            return true;
        }
        if (chainProbed) {
            return false;
        }
        try {
            inputHandlerClass = loadOrNull(INPUT_HANDLER);
            if (inputHandlerClass == null) {
                // No JEI: nothing to forward to.
                return false;
            }
            // getDeclaredMethod finds only a method declared on InputHandler itself, not an
            // inherited one. setAccessible admits a non-public one.
            entry = inputHandlerClass.getDeclaredMethod(ENTRY,
                    GuiScreen.class, int.class, int.class, int.class);
            entry.setAccessible(true);
            Class<?> holder = loadOrNull(RUNTIME_HOLDER);
            // Reads a static field named inputHandler on the runtime holder. It is null when the
            // holder class is absent.
            installedHandler = staticField(holder, "inputHandler", inputHandlerClass);
            runtimeAccessor = staticNoArg(holder, "getRuntime");
            proxyAccessor = staticNoArg(loadOrNull(PROXY_HOLDER), "getProxy");
            if (runtimeAccessor == null) {
                // Without getRuntime, the proxy accessor takes the runtime slot. Handlers are then
                // built from the proxy's object, and the proxy-field route is switched off.
                runtimeAccessor = proxyAccessor;
                proxyAccessor = null;
            }
            // The chain counts as failed only when all three routes to a handler are missing.
            if (installedHandler == null && runtimeAccessor == null && proxyAccessor == null) {
                throw new NoSuchMethodException("none of " + RUNTIME_HOLDER + "#getRuntime(), "
                        + PROXY_HOLDER + "#getProxy() or " + RUNTIME_HOLDER + "." + PROXY_INPUT_HANDLER_FIELD
                        + " is present");
            }
            chainProbed = true;
            return true;
        } catch (Throwable e) {
            reportOnce(e);
            // Flag the probe so a failed resolution is not retried.
            chainProbed = true;
            // entry was already assigned above, so it must be cleared here or the fast path would
            // report a resolved chain.
            entry = null;
            return false;
        }
    }

    /**
     * Locates the two-argument constructor the handler can be built with and the roles
     * of its arguments.
     *
     * <p>Leaves {@link #constructor} {@code null} when no candidate fits, so a later call
     * probes again.
     */
    private static void resolveConstructor(Object[] values) {
        Class<?> wrapperClass = values[ROLE_WRAPPER] == null ? null : values[ROLE_WRAPPER].getClass();
        // The wrapper's getInternal return type lets a parameter match the delegate role even when
        // the delegate value itself is null.
        Class<?> delegateType = wrapperClass == null ? null : returnType(noArg(wrapperClass, LIST_DELEGATE));
        for (Constructor<?> candidate : inputHandlerClass.getDeclaredConstructors()) {
            Class<?>[] params = candidate.getParameterTypes();
            if (params.length != 2) {
                continue;
            }
            for (int[] roles : CONSTRUCTOR_ROLES) {
                if (matches(params[0], roles[0], values, delegateType)
                        && matches(params[1], roles[1], values, delegateType)) {
                    try {
                        candidate.setAccessible(true);
                    } catch (Throwable ignored) {
                        // A constructor that cannot be made accessible moves on to the next role
                        // pair for the same constructor.
                        continue;
                    }
                    constructor = candidate;
                    constructorRoles = roles;
                    return;
                }
            }
        }
    }

    /**
     * Whether the value in {@code role} fits {@code parameter}. A missing delegate is
     * matched by the declared return type of the wrapper's delegate accessor.
     */
    private static boolean matches(Class<?> parameter, int role, Object[] values, Class<?> delegateType) {
        Object value = values[role];
        if (value != null) {
            return parameter.isInstance(value);
        }
        // A null runtime, wrapper or recipes GUI never matches, so a pair needing one is skipped.
        return role == ROLE_DELEGATE && delegateType != null && parameter.isAssignableFrom(delegateType);
    }

    private static Object handlerInstance() throws Exception {
        // Prefer the handler installed in JEI's static field.
        if (installedHandler != null) {
            // Read on every click. A null field, meaning no handler is installed yet, falls
            // through to the other routes.
            Object installed = installedHandler.get(null);
            if (installed != null) {
                return installed;
            }
        }
        Object handler = constructedHandler();
        if (handler != null) {
            return handler;
        }
        // Fall back to the handler held by JEI's proxy.
        return proxyHandler();
    }

    /**
     * Builds a fresh handler from the live runtime's parts, resolving the constructor on
     * first use.
     */
    private static Object constructedHandler() throws Exception {
        if (runtimeAccessor == null) {
            return null;
        }
        Object runtime = runtimeAccessor.invoke(null);
        if (runtime == null) {
            return null;
        }
        // Values are rebuilt from the live runtime on every click, so each click through this
        // route constructs a new handler.
        Object wrapper = itemList(runtime);
        Object[] values = new Object[4];
        values[ROLE_RUNTIME] = runtime;
        values[ROLE_WRAPPER] = wrapper;
        values[ROLE_DELEGATE] = delegateOf(wrapper);
        values[ROLE_RECIPES_GUI] = invokeQuietly(noArg(runtime.getClass(), RECIPES_GUI), runtime);
        // Once resolved, the constructor and its roles are kept. A role whose value is null on a
        // later click is passed as null.
        if (constructor == null) {
            resolveConstructor(values);
        }
        if (constructor == null) {
            return null;
        }
        // For example, roles {ROLE_RUNTIME, ROLE_WRAPPER} = {0, 2} call newInstance(runtime,
        // wrapper).
        return constructor.newInstance(values[constructorRoles[0]], values[constructorRoles[1]]);
    }

    /**
     * The live handler at {@code proxy.guiEventHandler.inputHandler}, or {@code null}.
     */
    private static Object proxyHandler() {
        if (proxyAccessor == null) {
            return null;
        }
        try {
            Object proxy = proxyAccessor.invoke(null);
            if (proxy == null) {
                return null;
            }
            if (proxyEventHandlerField == null) {
                // Resolved from the first proxy's class and then reused for later proxies. A null
                // fieldType skips the type check.
                proxyEventHandlerField = findField(proxy.getClass(), PROXY_EVENT_HANDLER_FIELD, null);
            }
            if (proxyEventHandlerField == null) {
                return null;
            }
            Object eventHandler = proxyEventHandlerField.get(proxy);
            if (eventHandler == null) {
                return null;
            }
            if (proxyInputHandlerField == null) {
                proxyInputHandlerField = findField(eventHandler.getClass(), PROXY_INPUT_HANDLER_FIELD, inputHandlerClass);
            }
            if (proxyInputHandlerField == null) {
                return null;
            }
            Object handler = proxyInputHandlerField.get(eventHandler);
            // Checked again on the value, since the field's declared type may only be a supertype
            // of InputHandler.
            return inputHandlerClass.isInstance(handler) ? handler : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** Declared (possibly inherited) field by name, optionally type-checked, made accessible. */
    private static Field findField(Class<?> type, String name, Class<?> fieldType) {
        Class<?> current = type;
        while (current != null && current != Object.class) {
            try {
                Field field = current.getDeclaredField(name);
                if (fieldType != null && !fieldType.isAssignableFrom(field.getType())) {
                    // A name match of the wrong type ends the search; superclasses are not
                    // searched further.
                    return null;
                }
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException notHere) {
                current = current.getSuperclass();
            }
        }
        return null;
    }

    /** The runtime's item-list overlay, from the first accessor that yields one. */
    private static Object itemList(Object runtime) {
        if (runtime == null) {
            return null;
        }
        for (String name : LIST_ACCESSORS) {
            Method accessor = noArg(runtime.getClass(), name);
            if (accessor != null) {
                Object value = invokeQuietly(accessor, runtime);
                if (value != null) {
                    return value;
                }
            }
        }
        return null;
    }

    /** A wrapper's delegate, or the wrapper itself when it is not a wrapper. */
    private static Object delegateOf(Object wrapper) {
        if (wrapper == null) {
            return null;
        }
        Method delegate = noArg(wrapper.getClass(), LIST_DELEGATE);
        // If getInternal throws, invokeQuietly yields null rather than the wrapper.
        return delegate == null ? wrapper : invokeQuietly(delegate, wrapper);
    }

    private static Class<?> returnType(Method method) {
        return method == null ? null : method.getReturnType();
    }

    private static Method noArg(Class<?> type, String name) {
        if (type == null) {
            return null;
        }
        try {
            Method method = type.getMethod(name);
            return method.getParameterTypes().length == 0 ? method : null;
        } catch (Throwable absent) {
            return null;
        }
    }

    private static Method staticNoArg(Class<?> type, String name) {
        Method method = noArg(type, name);
        // Non-static methods are rejected so that invoke(null) is valid on the result.
        return method != null && Modifier.isStatic(method.getModifiers()) ? method : null;
    }

    /** A declared <em>static</em> field of a compatible type, or {@code null}. */
    private static Field staticField(Class<?> type, String name, Class<?> fieldType) {
        if (type == null) {
            return null;
        }
        try {
            // getDeclaredField sees only the holder's own fields, not inherited ones.
            Field field = type.getDeclaredField(name);
            if (!Modifier.isStatic(field.getModifiers()) || !fieldType.isAssignableFrom(field.getType())) {
                return null;
            }
            field.setAccessible(true);
            return field;
        } catch (Throwable absent) {
            return null;
        }
    }

    private static Object invokeQuietly(Method method, Object target) {
        if (method == null || target == null) {
            return null;
        }
        try {
            return method.invoke(target);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static Class<?> loadOrNull(String name) {
        try {
            return Class.forName(name, false, JeiOverlayClick.class.getClassLoader());
        } catch (Throwable absent) {
            return null;
        }
    }

    private static void reportOnce(Throwable cause) {
        if (chainReported) {
            return;
        }
        chainReported = true;
        // info, not warn: the GUI keeps handling the click itself.
        ControlFlexLogger.logInfo("[ControlFlex] JEI is installed but its click entry cannot be reached (no "
                + ENTRY + "(GuiScreen, int, int, int) was resolvable on " + INPUT_HANDLER + ": " + cause
                + "); the controller's click will not open JEI's recipe/uses pages");
    }

    /** Clears the memoised chain and report flag so tests can re-probe fresh stubs. */
    static void resetForTest() {
        chainProbed = false;
        chainReported = false;
        inputHandlerClass = null;
        entry = null;
        installedHandler = null;
        runtimeAccessor = null;
        constructor = null;
        constructorRoles = null;
        proxyAccessor = null;
        proxyEventHandlerField = null;
        proxyInputHandlerField = null;
        recipesGuiProbed = false;
        recipesGuiClasses = new Class<?>[0];
    }
}
