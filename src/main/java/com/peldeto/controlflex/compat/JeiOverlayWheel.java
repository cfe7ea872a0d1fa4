package com.peldeto.controlflex.compat;

import com.peldeto.controlflex.util.ControlFlexLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Reflective bridge to JEI's scroll entry point ({@code handleMouseScrolled(int, int, int)}),
 * so the controller wheel can scroll JEI's item list.
 *
 * <p>The route from JEI's runtime (or proxy) to the object owning the wheel method is
 * resolved once per process: first through the known list accessors, then by a small
 * bounded walk over {@code mezz.jei} fields below the runtime. When nothing matches the
 * failure is reported once and the wheel is left alone.
 */
public final class JeiOverlayWheel {

    private static final String WHEEL = "handleMouseScrolled";

    /** Runtime accessors for the item list, tried in order. */
    private static final String[] LIST_ACCESSORS = {"getIngredientListOverlay", "getItemListOverlay"};

    private static final String LIST_DELEGATE = "getInternal";

    private static final String RUNTIME_HOLDER = "mezz.jei.Internal";

    private static final String PROXY_HOLDER = "mezz.jei.JustEnoughItems";

    /** How many objects below the resolved runtime the field probe walks before giving up. */
    private static final int FIELD_DEPTH = 2;

    /** Fields examined across one whole probe. */
    private static final int FIELD_BUDGET = 24;

    /** Scroll delta passed for one notch. */
    private static final int NOTCH = 120;

    /** A single call scrolls at most this many notches. */
    private static final int MAX_NOTCHES = 5;

    private static boolean chainProbed;

    private static Method holderAccessor;

    /** Hops from the holder accessor's result to the object owning the wheel method. */
    private static List<Hop> path;

    private static Method wheel;

    private static boolean chainReported;

    private JeiOverlayWheel() {
    }

    /**
     * Scrolls JEI's list by signed notches at the given position.
     *
     * @return whether JEI's list handled the first notch; {@code false} when it did not
     * or the chain is unavailable
     */
    public static boolean consumeWheel(int notches, int mouseX, int mouseY) {
        // Math.abs(Integer.MIN_VALUE) stays negative, so that value skips the clamp and scrolls a
        // single notch.
        int count = Math.abs(notches);
        if (count == 0) {
            return false;
        }
        if (count > MAX_NOTCHES) {
            count = MAX_NOTCHES;
        }
        if (!resolveChain()) {
            return false;
        }
        int delta = notches > 0 ? NOTCH : -NOTCH;
        try {
            // The root is fetched fresh and the path replayed on each call, so a replaced runtime
            // object is followed. A null at any hop returns false.
            Object list = holderAccessor.invoke(null);
            for (int i = 0; list != null && i < path.size(); i++) {
                list = path.get(i).apply(list);
            }
            if (list == null) {
                return false;
            }
            // Only the first notch's result decides; the return values of later notches are
            // ignored.
            if (!Boolean.TRUE.equals(wheel.invoke(list, mouseX, mouseY, delta))) {
                return false;
            }
            for (int i = 1; i < count; i++) {
                wheel.invoke(list, mouseX, mouseY, delta);
            }
            return true;
        } catch (Throwable e) {
            // Drop the entry; with chainProbed already set it is not resolved again.
            wheel = null;
            reportOnce(e);
            return false;
        }
    }

    private static boolean resolveChain() {
        if (wheel != null) {
            return true;
        }
        if (chainProbed) {
            return false;
        }
        try {
            ClassLoader loader = JeiOverlayWheel.class.getClassLoader();
            Class<?> runtimeHolder = loadOrNull(RUNTIME_HOLDER, loader);
            Class<?> proxyHolder = loadOrNull(PROXY_HOLDER, loader);
            // chainProbed stays unset when JEI is absent, so the lookup repeats on each wheel
            // event, without a report.
            if (runtimeHolder == null && proxyHolder == null) {
                // No JEI: nothing to scroll.
                return false;
            }
            Method holder = staticNoArg(runtimeHolder, "getRuntime");
            if (holder == null) {
                holder = staticNoArg(proxyHolder, "getProxy");
            }
            if (holder == null) {
                // JEI is present but neither accessor is: the runtime cannot be reached.
                reportOnce(new NoSuchMethodException("neither " + RUNTIME_HOLDER + "#getRuntime() nor "
                        + PROXY_HOLDER + "#getProxy() is present"));
                chainProbed = true;
                return false;
            }
            Object root = holder.invoke(null);
            if (root == null) {
                // JEI installed but not ready yet — not a flag, a later call may succeed.
                return false;
            }
            if (resolvePath(root)) {
                holderAccessor = holder;
                chainProbed = true;
                return true;
            }
            reportOnce(new NoSuchMethodException("no " + WHEEL + "(int, int, int) below "
                    + root.getClass().getName()));
            chainProbed = true;
            return false;
        } catch (Throwable e) {
            reportOnce(e);
            chainProbed = true;
            return false;
        }
    }

    /**
     * Resolves the hops from {@code root} to the holder of {@link #WHEEL}(int, int, int).
     *
     * <p>Each list accessor in turn: the returned list's own wheel, or the wheel one
     * {@code getInternal()} hop down. When none matches, falls back to the field walk.
     */
    private static boolean resolvePath(Object root) {
        for (int i = 0; i < LIST_ACCESSORS.length; i++) {
            Method accessorMethod = noArg(root.getClass(), LIST_ACCESSORS[i]);
            if (accessorMethod == null) {
                continue;
            }
            Object list = invokeQuietly(accessorMethod, root);
            if (list == null) {
                continue;
            }
            // A wheel method on the list itself is preferred over one found a getInternal hop
            // down.
            Method direct = wheelOn(list.getClass());
            if (direct != null) {
                return remember(new Hop[] {new Hop(accessorMethod)}, direct);
            }
            Method wrapper = noArg(list.getClass(), LIST_DELEGATE);
            // If getInternal is missing, throws or returns null, this accessor is skipped and the
            // next one is tried.
            Object delegate = wrapper == null ? null : invokeQuietly(wrapper, list);
            Method delegated = delegate == null ? null : wheelOn(delegate.getClass());
            if (delegated != null) {
                return remember(new Hop[] {new Hop(accessorMethod), new Hop(wrapper)}, delegated);
            }
        }
        return walkFields(root);
    }

    /**
     * Breadth-first over instance fields up to {@link #FIELD_DEPTH} objects below
     * {@code root}, resolving the first {@code mezz.jei} object that has the wheel method.
     * Objects are visited once, and the whole walk is capped by {@link #FIELD_BUDGET}.
     */
    private static boolean walkFields(Object root) {
        int budget = FIELD_BUDGET;
        // An identity set keeps objects with custom equals apart and stops cycles from being
        // revisited. The root is never tested for the wheel here.
        Set<Object> visited = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
        visited.add(root);
        List<Object> level = new ArrayList<Object>();
        level.add(root);
        // The hops leading to each frontier object.
        List<List<Hop>> levelPaths = new ArrayList<List<Hop>>();
        levelPaths.add(new ArrayList<Hop>());
        for (int depth = 0; depth < FIELD_DEPTH && !level.isEmpty() && budget > 0; depth++) {
            List<Object> next = new ArrayList<Object>();
            List<List<Hop>> nextPaths = new ArrayList<List<Hop>>();
            for (int i = 0; i < level.size(); i++) {
                Object source = level.get(i);
                List<Hop> sourcePath = levelPaths.get(i);
                for (Field field : declaredFields(source.getClass())) {
                    // Decremented before the static check. Running out ends the whole walk with
                    // false, even partway through a level.
                    if (budget-- <= 0) {
                        return false;
                    }
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    Object value;
                    try {
                        field.setAccessible(true);
                        value = field.get(source);
                    } catch (Throwable unreadable) {
                        continue;
                    }
                    // Only objects whose class name starts with mezz.jei are tested or followed.
                    if (value == null
                            || !value.getClass().getName().startsWith("mezz.jei")
                            || !visited.add(value)) {
                        continue;
                    }
                    Method found = wheelOn(value.getClass());
                    if (found != null) {
                        List<Hop> whole = new ArrayList<Hop>(sourcePath);
                        whole.add(new Hop(field));
                        return remember(whole.toArray(new Hop[whole.size()]), found);
                    }
                    // next and nextPaths are appended together, so they stay index-aligned for the
                    // following level.
                    next.add(value);
                    List<Hop> extended = new ArrayList<Hop>(sourcePath);
                    extended.add(new Hop(field));
                    nextPaths.add(extended);
                }
            }
            level = next;
            levelPaths = nextPaths;
        }
        return false;
    }

    private static boolean remember(Hop[] hops, Method entry) {
        List<Hop> resolved = new ArrayList<Hop>(hops.length);
        for (int i = 0; i < hops.length; i++) {
            resolved.add(hops[i]);
        }
        path = resolved;
        wheel = entry;
        return true;
    }

    /** One intermediate hop: a no-arg accessor or an instance field. */
    private static final class Hop {
        private final Method method;
        private final Field field;

        Hop(Method method) {
            this.method = method;
            this.field = null;
        }

        Hop(Field field) {
            this.method = null;
            this.field = field;
        }

        Object apply(Object target) throws Exception {
            return method != null ? method.invoke(target) : field.get(target);
        }
    }

    private static Class<?> loadOrNull(String name, ClassLoader loader) {
        try {
            return Class.forName(name, false, loader);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** The public wheel method on {@code type}, or {@code null}. */
    private static Method wheelOn(Class<?> type) {
        try {
            // getMethod finds only public methods, including inherited ones.
            return type.getMethod(WHEEL, int.class, int.class, int.class);
        } catch (Throwable absent) {
            return null;
        }
    }

    private static Method noArg(Class<?> type, String name) {
        try {
            Method m = type.getMethod(name);
            return m.getParameterTypes().length == 0 ? m : null;
        } catch (Throwable absent) {
            return null;
        }
    }

    private static Method staticNoArg(Class<?> type, String name) {
        if (type == null) {
            return null;
        }
        Method m = noArg(type, name);
        return m != null && Modifier.isStatic(m.getModifiers()) ? m : null;
    }

    private static Object invokeQuietly(Method method, Object target) {
        try {
            return method.invoke(target);
        } catch (Throwable refused) {
            return null;
        }
    }

    /** Every field declared across {@code type} and its superclasses, subclass first. */
    private static List<Field> declaredFields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        // Subclass fields come first, so a shadowing field is reached, and budgeted, before the
        // superclass one.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            Field[] declared = c.getDeclaredFields();
            for (int i = 0; i < declared.length; i++) {
                fields.add(declared[i]);
            }
        }
        return fields;
    }

    private static void reportOnce(Throwable cause) {
        if (chainReported) {
            return;
        }
        chainReported = true;
        // info, not warn: the wheel keeps scrolling whatever is under the cursor.
        ControlFlexLogger.logInfo("[ControlFlex] JEI is installed but its item list cannot be reached "
                + "(no " + WHEEL + "(int, int, int) was resolvable through " + RUNTIME_HOLDER
                + "#getRuntime() or " + PROXY_HOLDER + "#getProxy(): " + cause
                + "); the controller wheel keeps scrolling whatever is under the cursor, "
                + "JEI's list just will not answer it");
    }

    /** Clears the memoised chain and report flag so tests can re-probe fresh stubs. */
    static void resetForTest() {
        chainProbed = false;
        chainReported = false;
        holderAccessor = null;
        path = null;
        wheel = null;
    }
}
