package com.peldeto.controlflex.compat;

import com.peldeto.controlflex.util.ControlFlexLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.settings.KeyBinding;

/**
 * Drives the 1.7.10 item-list fork ({@code astryxion.nei}) by reflection.
 * <p>
 * The chain is {@code astryxion.nei.NearlyEnoughItems#getProxy()} -&gt; {@code guiEventHandler}
 * -&gt; {@code itemListOverlay} (behind {@code handleMouseScrolled} and {@code updateLayout}) and
 * {@code inputHandler} (behind {@code handleMouseClick}, {@code handleKeyDown} and
 * {@code getFocusUnderMouseForKey}).
 * <p>
 * Each piece is resolved once; a failure logs a single warning and turns that route off.
 * Components are re-read from the proxy on every call.
 */
public final class JeiLegacy {

    /** The fork's main class, whose static {@code getProxy()} starts the chain. */
    private static final String PROXY_HOLDER = "astryxion.nei.NearlyEnoughItems";

    /** The proxy's event handler field, holding the item list overlay and the input handler. */
    private static final String EVENT_HANDLER_FIELD = "guiEventHandler";

    /**
     * Fields on the event handler: the item list overlay and the input handler.
     */
    private static final String LIST_FIELD = "itemListOverlay";
    private static final String INPUT_FIELD = "inputHandler";
    /**
     * Both are looked up with the shape (int,int,int). The wheel goes to the list and the click to
     * the input handler.
     */
    private static final String WHEEL = "handleMouseScrolled";
    private static final String CLICK = "handleMouseClick";

    /** The item list's filter box class, the filter behind it and the filter's text setter. */
    private static final String FILTER_BOX = "astryxion.nei.input.GuiTextFieldFilter";

    private static final String ITEM_FILTER = "astryxion.nei.ItemFilter";
    private static final String SET_FILTER_TEXT = "setFilterText";

    /** The item list's re-layout, called after the filter text is set so the list is rebuilt. */
    private static final String UPDATE_LAYOUT = "updateLayout";

    /**
     * The recipe/uses key bindings and the walk from the focus under the cursor to the
     * recipes pages.
     */
    private static final String KEY_BINDINGS = "astryxion.nei.config.KeyBindings";

    private static final String SHOW_RECIPE_BINDING = "showRecipe";
    private static final String SHOW_USES_BINDING = "showUses";

    private static final String RECIPES_FIELD = "recipesGui";
    private static final String FOCUS_UNDER_MOUSE_FOR_KEY = "getFocusUnderMouseForKey";
    private static final String SHOW_RECIPES = "showRecipes";
    private static final String SHOW_USES = "showUses";

    /** The input handler's key entry, fed an Escape to close a page. */
    private static final String KEY_DOWN = "handleKeyDown";

    /**
     * LWJGL 2 key code for Escape.
     */
    private static final int LWJGL2_ESCAPE = 1;

    /**
     * Wheel delta sent per notch; its sign gives the direction.
     */
    private static final int NOTCH = 120;

    /** Caps the notches replayed per call. */
    private static final int MAX_NOTCHES = 5;

    /**
     * Shared by every route, so only the first failure of the session is logged.
     */
    private static boolean reported;

    /**
     * holderResolved marks success and holderProbed marks a latched failure. A null proxy sets
     * neither, so that case is retried.
     */
    private static boolean holderResolved;
    private static boolean holderProbed;
    private static Method proxyGetter;
    private static Field eventHandlerField;
    private static Field listField;
    private static Field inputField;

    /**
     * After either flag is set, the wheel/click resolution is never attempted again.
     */
    private static boolean shapeResolved;
    private static boolean probed;
    private static Method wheel;
    private static Method click;

    private static boolean filterProbed;
    private static boolean filterLogged;
    private static Class<?> filterBoxClass;
    private static Method setFilterText;

    private static boolean layoutProbed;
    private static Method updateLayout;
    private static boolean keysProbed;
    private static boolean keysResolved;
    private static Object showRecipeBinding;
    private static Object showUsesBinding;
    private static Field recipesGuiField;
    private static Method focusUnderMouseForKey;
    private static Method showRecipes;
    private static Method showUses;

    private static boolean backProbed;
    private static Method keyDown;

    private JeiLegacy() {}

    /**
     * Scrolls the item list under {@code (mouseX, mouseY)} by {@code notches} notches.
     *
     * @return whether the list took the first notch.
     */
    public static boolean consumeWheel(int notches, int mouseX, int mouseY) {
        int count = Math.abs(notches);
        if (count == 0) return false;
        // The cap applies before resolving. For example, notches = -9 gives count 5 and delta
        // -120.
        if (count > MAX_NOTCHES) count = MAX_NOTCHES;
        if (!resolve()) return false;
        int delta = notches > 0 ? NOTCH : -NOTCH;
        try {
            Object list = component(listField);
            if (list == null) return false;
            // Only the first notch's result decides. If the list declines it, no further notches
            // are sent, and the results of the replayed ones are ignored.
            if (!Boolean.TRUE.equals(wheel.invoke(list, mouseX, mouseY, delta))) return false;
            for (int i = 1; i < count; i++) wheel.invoke(list, mouseX, mouseY, delta);
            return true;
        } catch (Throwable t) {
            wheel = null;
            reportOnce(t);
            return false;
        }
    }

    /**
     * Presents the controller click at {@code (mouseX, mouseY)} to the fork's {@code InputHandler}.
     *
     * @param screen the open screen; nothing is sent when it is {@code null}
     * @return whether the handler consumed it.
     */
    public static boolean consumeClick(Object screen, int mouseX, int mouseY, int button) {
        // A null screen returns false without touching the fork.
        if (screen == null || !resolve()) return false;
        try {
            Object handler = component(inputField);
            if (handler == null) return false;
            // The argument order is (button, x, y), unlike the wheel's (x, y, delta).
            return Boolean.TRUE.equals(click.invoke(handler, button, mouseX, mouseY));
        } catch (Throwable t) {
            click = null;
            reportOnce(t);
            return false;
        }
    }

    /** Whether {@code box} is the fork's item-list filter box. */
    public static boolean owns(Object box) {
        if (box == null) return false;
        resolveFilterBox();
        // The box class is null when the fork is absent, so nothing is claimed then.
        return filterBoxClass != null && filterBoxClass.isInstance(box);
    }

    /**
     * Copies the text of the fork's filter box into its item filter, then re-lays out the item
     * list so the new filter shows.
     */
    public static void mirror(GuiTextField box) {
        // owns also rejects a null box.
        if (!owns(box) || !resolveFilter()) return;
        try {
            // The setter is static, hence the null receiver.
            setFilterText.invoke(null, box.func_146179_b());
        } catch (Throwable t) {
            reportOnce(t);
            // Returns here so a failed filter update does not also re-lay out the list.
            return;
        }
        refreshItemList();
    }

    /**
     * Opens the recipe or uses page for whatever is under the cursor when {@code binding} is one
     * of the fork's {@code showRecipe}/{@code showUses} bindings. Claims the press for those
     * bindings even when nothing is under the cursor.
     */
    public static boolean consumeKey(Object binding, int mouseX, int mouseY) {
        if (binding == null || !resolveKeys()) return false;
        // Bindings are compared by identity with the fork's own static binding objects.
        if (binding != showRecipeBinding && binding != showUsesBinding) return false;
        try {
            Object handler = component(inputField);
            // The press is claimed even when the handler is missing, so it does not fall through
            // to other handling.
            if (handler == null) return true;
            Object focus = focusUnderMouseForKey.invoke(handler, mouseX, mouseY);
            if (focus == null) {
                ControlFlexLogger.logInfo(
                        "[JEI] " + keyName(binding) + " -> nothing under the cursor at (" + mouseX + "," + mouseY + ")");
                return true;
            }
            Object recipes = recipesGuiField.get(handler);
            // A null recipes GUI opens nothing, but the press is still claimed.
            if (recipes != null) {
                boolean recipePage = binding == showRecipeBinding;
                (recipePage ? showRecipes : showUses).invoke(recipes, focus);
                ControlFlexLogger.logInfo("[JEI] " + keyName(binding) + " -> "
                        + (recipePage ? "recipe page" : "uses page") + " at (" + mouseX + "," + mouseY + ")");
            }
            return true;
        } catch (Throwable t) {
            reportOnce(t);
            // Failures still claim the press. No entry is cleared here, so the route is tried
            // again on the next press.
            return true;
        }
    }

    /**
     * Feeds an Escape to the fork's input handler.
     *
     * @return whether the handler consumed it.
     */
    public static boolean consumeBack() {
        if (!resolveBack()) return false;
        try {
            Object handler = component(inputField);
            if (handler == null) return false;
            return Boolean.TRUE.equals(keyDown.invoke(handler, LWJGL2_ESCAPE));
        } catch (Throwable t) {
            // Both are set so that resolveBack never looks the method up again.
            keyDown = null;
            backProbed = true;
            reportOnce(t);
            return false;
        }
    }

    private static String keyName(Object binding) {
        if (binding instanceof KeyBinding) {
            return ((KeyBinding) binding).func_151464_g();
        }
        // Non-KeyBinding objects are logged through String.valueOf, which also covers any
        // toString.
        return String.valueOf(binding);
    }

    private static boolean resolveHolder() {
        if (holderResolved) return true;
        if (holderProbed) return false;
        try {
            Class<?> holder = loadOrNull(PROXY_HOLDER);
            if (holder == null) {
                // Fork absent: remember it so later calls skip the lookup.
                holderProbed = true;
                return false;
            }
            Method getter = holder.getMethod("getProxy");
            Object proxy = getter.invoke(null);
            // A null proxy returns without latching, so a later call tries again.
            if (proxy == null) return false;
            // field() throws on any missing link, which sends the whole lookup to the catch.
            Field handler = field(proxy.getClass(), EVENT_HANDLER_FIELD);
            Class<?> handlerType = handler.getType();
            Field list = field(handlerType, LIST_FIELD);
            Field input = field(handlerType, INPUT_FIELD);
            // The statics are assigned only after all links are found, so a partial result is
            // never visible.
            proxyGetter = getter;
            eventHandlerField = handler;
            listField = list;
            inputField = input;
            holderResolved = true;
            return true;
        } catch (Throwable t) {
            holderProbed = true;
            reportOnce(t);
            return false;
        }
    }

    private static boolean resolve() {
        if (shapeResolved) return true;
        if (probed) return false;
        if (!resolveHolder()) return false;
        try {
            // Methods are looked up on the fields' declared types and their superclasses, not on
            // the runtime classes of the values.
            Method wheelEntry = method(listField.getType(), WHEEL, int.class, int.class, int.class);
            Method clickEntry = method(inputField.getType(), CLICK, int.class, int.class, int.class);
            if (wheelEntry == null || clickEntry == null) {
                throw new NoSuchMethodException("no " + WHEEL + "/" + CLICK + "(int,int,int) on "
                        + listField.getType().getName() + " / "
                        + inputField.getType().getName());
            }
            wheel = wheelEntry;
            click = clickEntry;
            shapeResolved = true;
            probed = true;
            ControlFlexLogger.logInfo("[JEI] resolved the 1.7.10 fork: " + PROXY_HOLDER + "#getProxy -> "
                    + eventHandlerField.getType().getSimpleName() + " -> "
                    + listField.getType().getSimpleName() + " / "
                    + inputField.getType().getSimpleName());
            return true;
        } catch (Throwable t) {
            probed = true;
            reportOnce(t);
            return false;
        }
    }

    private static boolean resolveFilter() {
        // A failed lookup is not latched and is retried on every mirror. Only the first failure is
        // logged.
        if (setFilterText != null) return true;
        resolveFilterBox();
        if (filterBoxClass == null) return false;
        try {
            setFilterText = Class.forName(ITEM_FILTER, false, JeiLegacy.class.getClassLoader())
                    .getMethod(SET_FILTER_TEXT, String.class);
            if (!filterLogged) {
                filterLogged = true;
                ControlFlexLogger.logInfo(
                        "[JEI] resolved the 1.7.10 fork's filter: " + ITEM_FILTER + "#" + SET_FILTER_TEXT + "(String)");
            }
            return true;
        } catch (Throwable t) {
            reportOnce(t);
            return false;
        }
    }

    private static void resolveFilterBox() {
        if (filterProbed) return;
        // Latched before the lookup, so the class is loaded at most once.
        filterProbed = true;
        try {
            filterBoxClass = Class.forName(FILTER_BOX, false, JeiLegacy.class.getClassLoader());
        } catch (Throwable t) {
            // Absence is expected; stay quiet.
            filterBoxClass = null;
        }
    }

    /** Tried once; logs its own miss. */
    private static boolean resolveLayout() {
        if (updateLayout != null) return true;
        if (layoutProbed || !resolveHolder()) return false;
        // Latched before the lookup, so a miss is reported once and never retried.
        layoutProbed = true;
        updateLayout = method(listField.getType(), UPDATE_LAYOUT);
        if (updateLayout == null) {
            reportOnce(new NoSuchMethodException(UPDATE_LAYOUT + "() on " + listField.getType().getName()));
            return false;
        }
        ControlFlexLogger.logInfo("[JEI] resolved the 1.7.10 fork's list re-layout: "
                + listField.getType().getSimpleName() + "#" + UPDATE_LAYOUT + "()");
        return true;
    }

    private static void refreshItemList() {
        if (!resolveLayout()) return;
        try {
            Object list = component(listField);
            if (list != null) updateLayout.invoke(list);
        } catch (Throwable t) {
            reportOnce(t);
        }
    }

    private static boolean resolveKeys() {
        if (keysResolved) return true;
        if (keysProbed || !resolveHolder()) return false;
        try {
            Class<?> bindings = Class.forName(KEY_BINDINGS, false, JeiLegacy.class.getClassLoader());
            // Public static fields, read with a null receiver.
            Object recipeBinding = bindings.getField(SHOW_RECIPE_BINDING).get(null);
            Object usesBinding = bindings.getField(SHOW_USES_BINDING).get(null);
            Class<?> handlerType = inputField.getType();
            Field recipes = field(handlerType, RECIPES_FIELD);
            Method focusFor = method(handlerType, FOCUS_UNDER_MOUSE_FOR_KEY, int.class, int.class);
            if (focusFor == null) {
                throw new NoSuchMethodException(FOCUS_UNDER_MOUSE_FOR_KEY + "(int,int) on " + handlerType.getName());
            }
            // The parameter type is taken from the getter's return type, so showRecipes/showUses
            // must accept exactly that type.
            Class<?> focusType = focusFor.getReturnType();
            Method recipeEntry = method(recipes.getType(), SHOW_RECIPES, focusType);
            Method usesEntry = method(recipes.getType(), SHOW_USES, focusType);
            if (recipeEntry == null || usesEntry == null) {
                throw new NoSuchMethodException(
                        SHOW_RECIPES + "/" + SHOW_USES + "(" + focusType.getName() + ") on "
                                + recipes.getType().getName());
            }
            // Published only after every piece is found, which keeps the set all-or-nothing.
            showRecipeBinding = recipeBinding;
            showUsesBinding = usesBinding;
            recipesGuiField = recipes;
            focusUnderMouseForKey = focusFor;
            showRecipes = recipeEntry;
            showUses = usesEntry;
            keysProbed = true;
            keysResolved = true;
            ControlFlexLogger.logInfo("[JEI] resolved the 1.7.10 fork's keys: " + KEY_BINDINGS + "#" + SHOW_RECIPE_BINDING
                    + "/" + SHOW_USES_BINDING + " -> " + handlerType.getSimpleName() + "#"
                    + FOCUS_UNDER_MOUSE_FOR_KEY + " -> " + recipes.getType().getSimpleName() + "#" + SHOW_RECIPES
                    + "/" + SHOW_USES);
            return true;
        } catch (Throwable t) {
            keysProbed = true;
            reportOnce(t);
            return false;
        }
    }

    /** Tried once; logs its own miss. */
    private static boolean resolveBack() {
        if (keyDown != null) return true;
        if (backProbed || !resolveHolder()) return false;
        backProbed = true;
        keyDown = method(inputField.getType(), KEY_DOWN, int.class);
        if (keyDown == null) {
            reportOnce(
                    new NoSuchMethodException(KEY_DOWN + "(int) on " + inputField.getType().getName()));
            return false;
        }
        ControlFlexLogger.logInfo("[JEI] resolved the 1.7.10 fork's back key: "
                + inputField.getType().getSimpleName() + "#" + KEY_DOWN + "(int)");
        return true;
    }

    /** {@code proxy -> guiEventHandler -> field}; {@code null} when any link is {@code null}. */
    private static Object component(Field field) throws Exception {
        // The chain is re-read on every call; only the reflective handles are cached.
        Object proxy = proxyGetter.invoke(null);
        if (proxy == null) return null;
        Object handler = eventHandlerField.get(proxy);
        if (handler == null) return null;
        // A null field, from a route that never resolved, yields null instead of throwing.
        return field == null ? null : field.get(handler);
    }

    /**
     * Walks up the superclasses, so inherited private fields are found too. The exception names
     * the starting type.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Class<?> c = type;
        while (c != null) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name + " on " + type.getName());
    }

    /** {@code null} when absent, so optional pieces degrade individually instead of aborting the set. */
    private static Method method(Class<?> type, String name, Class<?>... params) {
        Class<?> c = type;
        while (c != null) {
            try {
                Method m = c.getDeclaredMethod(name, params);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException e) {
                c = c.getSuperclass();
            }
        }
        return null;
    }

    private static Class<?> loadOrNull(String name) {
        try {
            // Loading with initialize=false does not run the class's static initializers.
            return Class.forName(name, false, JeiLegacy.class.getClassLoader());
        } catch (Throwable t) {
            return null;
        }
    }

    private static void reportOnce(Throwable t) {
        if (reported) return;
        reported = true;
        ControlFlexLogger.logWarning(
                "[JEI] the 1.7.10 fork could not be reached ("
                        + t.getClass().getSimpleName()
                        + ": "
                        + t.getMessage()
                        + "); its wheel, click, filter and key routes are off for this session");
    }
}
