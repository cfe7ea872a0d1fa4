package com.peldeto.controlflex.compat;

import com.peldeto.controlflex.util.ControlFlexLogger;

import java.lang.reflect.Method;

import net.minecraft.client.gui.GuiTextField;

/**
 * Mirrors text written into JEI's search box into the JEI item list's filter.
 *
 * <p>Every reflective hop on the JEI chain is resolved once and the outcome is cached,
 * including "not found". When the chain cannot be reached the box still receives the
 * typing; only the item list is not filtered.
 */
public final class JeiFilterField {

    private static final String FILTER_BOX = "mezz.jei.input.GuiTextFieldFilter";

    /** Runtime classes that may carry getItemListOverlay(), tried in order. */
    private static final String[] RUNTIME_CLASSES = {"mezz.jei.runtime.JeiRuntime", "mezz.jei.JeiRuntime"};

    private static final String ITEM_LIST_API = "mezz.jei.api.IItemListOverlay";

    /**
     * Set before the lookup, so a missing class is looked up only once; a null filterBoxClass then
     * means "absent" for the rest of the process.
     */
    private static boolean boxProbed;

    private static Class<?> filterBoxClass;

    private static boolean chainProbed;

    private static Method getRuntime;

    private static Method getItemListOverlay;

    private static Method setFilterText;

    /**
     * Shared by resolution failures and per-keystroke invocation failures, so only the first of
     * either is logged.
     */
    private static boolean chainReported;

    private JeiFilterField() {
    }

    /**
     * Whether {@code box} is JEI's search-field class. Does not resolve the filter chain.
     */
    public static boolean owns(Object box) {
        if (box == null) {
            return false;
        }
        if (!boxProbed) {
            boxProbed = true;
            try {
                // Passing false loads the class without running its static initializers.
                filterBoxClass = Class.forName(FILTER_BOX, false, JeiFilterField.class.getClassLoader());
            } catch (Throwable ignored) {
                filterBoxClass = null;
            }
        }
        return filterBoxClass != null && filterBoxClass.isInstance(box);
    }

    /**
     * Hands {@code box}'s current text to JEI's item-list filter when the box is JEI's
     * search field; a failure is reported once and the box keeps working without the mirror.
     */
    public static void mirror(GuiTextField box) {
        if (!owns(box) || !resolveChain()) {
            return;
        }
        try {
            // getRuntime is static, hence the null target. A null runtime or overlay skips this
            // keystroke without reporting and does not disable later calls.
            Object runtime = getRuntime.invoke(null);
            if (runtime == null) {
                return;
            }
            Object overlay = getItemListOverlay.invoke(runtime);
            if (overlay == null) {
                return;
            }
            setFilterText.invoke(overlay, box.func_146179_b());
        } catch (Throwable e) {
            reportOnce(e);
        }
    }

    private static boolean resolveChain() {
        if (chainProbed) {
            return setFilterText != null;
        }
        // Set before the attempt, so a throw partway through still counts as probed. From then on,
        // the answer is whether setFilterText was found.
        chainProbed = true;
        try {
            ClassLoader loader = JeiFilterField.class.getClassLoader();
            getRuntime = Class.forName("mezz.jei.Internal", false, loader).getMethod("getRuntime");
            // Take getItemListOverlay() from the first runtime class present that has it;
            // its return type is where setFilterText is looked up first.
            for (String name : RUNTIME_CLASSES) {
                Class<?> runtime = loadOrNull(name, loader);
                if (runtime == null) {
                    continue;
                }
                Method get = methodOrNull(runtime, "getItemListOverlay");
                if (get == null) {
                    continue;
                }
                getItemListOverlay = get;
                break;
            }
            if (getItemListOverlay == null) {
                throw new NoSuchMethodException("no getItemListOverlay() on any of the JEI runtimes");
            }
            // getMethod only sees public methods, so a concrete return type without a public
            // setFilterText falls through to the API interface.
            setFilterText = methodOrNull(getItemListOverlay.getReturnType(), "setFilterText",
                    String.class);
            if (setFilterText == null) {
                // Fall back to the API interface.
                setFilterText = methodOrNull(loadOrNull(ITEM_LIST_API, loader), "setFilterText",
                        String.class);
            }
        } catch (Throwable e) {
            reportOnce(e);
        }
        return setFilterText != null;
    }

    private static Class<?> loadOrNull(String className, ClassLoader loader) {
        try {
            return Class.forName(className, false, loader);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static Method methodOrNull(Class<?> type, String name, Class<?>... parameterTypes) {
        if (type == null) {
            return null;
        }
        try {
            return type.getMethod(name, parameterTypes);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static void reportOnce(Throwable cause) {
        if (chainReported) {
            return;
        }
        chainReported = true;
        // info, not warn: the box keeps working without the mirror.
        ControlFlexLogger.logInfo("[ControlFlex] JEI's search field was written but its filter text "
                + "cannot be reached (no JEI generation matched the filter-text chain: " + cause + "); "
                + "the box still receives the typing, its item list just will not filter");
    }
}
