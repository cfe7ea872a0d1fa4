package com.peldeto.controlflex.compat;

import com.peldeto.controlflex.util.ControlFlexLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.settings.KeyBinding;

/**
 * Reaches NotEnoughItems' search box, item panel click, item list wheel and recipe keys
 * through reflection, so NEI stays an optional dependency.
 *
 * <p>Each route is resolved once on first use. A route that cannot be resolved stays off
 * for the session, and the first failure is reported once.</p>
 */
public final class NeiCompat {

    private static final String MANAGER = "codechicken.nei.guihook.GuiContainerManager";

    private static final String LAYOUT = "codechicken.nei.LayoutManager";

    private static final String TEXT_FIELD = "codechicken.nei.TextField";

    private static final String KEY_MANAGER = "codechicken.nei.KeyManager";

    private static final String INPUT_HANDLER = "codechicken.nei.guihook.IContainerInputHandler";

    private static final String WHEEL_HOST = "codechicken.nei.guihook.IGuiHandleMouseWheel";

    private static final String CRAFTING = "codechicken.nei.recipe.GuiCraftingRecipe";

    private static final String USAGE = "codechicken.nei.recipe.GuiUsageRecipe";

    private static final String GET_MANAGER = "getManager";

    private static final String FIRST_KEY_TYPED = "firstKeyTyped";

    private static final String MOUSE_SCROLLED = "mouseScrolled";

    private static final String GET_STACK_MOUSE_OVER = "getStackMouseOver";

    private static final String GET_SLOT_MOUSE_OVER = "getSlotMouseOver";

    private static final String SEARCH_FIELD = "searchField";

    /** The GuiTextField wrapped by NEI's TextField. */
    private static final String INNER_FIELD = "field";

    private static final String ON_TEXT_CHANGE = "onTextChange";

    private static final String GET_KEY_BINDING = "getKeyBinding";

    private static final String OPEN_RECIPE_GUI = "openRecipeGui";

    private static final String RECIPE_IDENT = "recipe.recipe";

    private static final String USAGE_IDENT = "recipe.usage";

    private static final String ITEM_ID = "item";

    /** Upper bound on the notches replayed for one wheel event. */
    private static final int MAX_NOTCHES = 5;

    /**
     * Shared by every route, so only the first failure of any kind is logged and later ones stay
     * silent.
     */
    private static boolean reported;

    /**
     * Each probed flag is set before resolution starts, so a failed lookup is never retried during
     * the session.
     */
    private static boolean coreProbed;

    private static Class<?> managerClass;

    private static Method getManager;

    private static Method firstKeyTyped;

    private static Method mouseScrolled;

    private static Method getStackMouseOver;

    private static boolean searchProbed;

    private static Field layoutSearchField;

    private static Field textFieldField;

    private static Method onTextChange;

    private static boolean clickProbed;

    private static boolean clickResolved;

    /** Used to tell a container slot apart from NEI's item panel. */
    private static Method getSlotMouseOver;

    private static boolean wheelProbed;

    private static Field inputHandlersField;

    private static Method handlerOnScrolled;

    private static Method handlerScrolled;

    private static Class<?> wheelHostType;

    private static Method wheelHostScrolled;

    private static boolean keysProbed;

    private static boolean keysResolved;

    private static Object recipeBinding;

    private static Object usageBinding;

    private static Method openCrafting;

    private static Method openUsage;

    private static boolean keyRouteLogged;

    private static boolean typingLogged;

    /**
     * The text each search box held when it was last handed to NEI. Weak keys, so
     * discarded widgets drop out on their own.
     */
    private static final Map<GuiTextField, String> MIRRORED_TEXTS =
            Collections.synchronizedMap(new WeakHashMap<GuiTextField, String>());

    private NeiCompat() {}

    /**
     * Whether the given box is the GuiTextField inside NEI's search field
     * ({@code LayoutManager.searchField}).
     */
    public static boolean ownsSearchBox(Object box) {
        // Resolving the search route here lets the later calls use textFieldField and
        // currentSearchField directly.
        if (!(box instanceof GuiTextField) || !resolveSearch()) {
            return false;
        }
        Object field = currentSearchField();
        if (field == null) {
            return false;
        }
        try {
            return textFieldField.get(field) == box;
        } catch (Throwable t) {
            reportOnce(t);
            return false;
        }
    }

    /**
     * Types a character into NEI's search box through the manager's
     * {@code firstKeyTyped}. Answers true only when NEI took the key and the box's text
     * changed.
     */
    public static boolean typeIntoSearchBox(GuiTextField box, char ch, int lwjgl2Key) {
        if (!ownsSearchBox(box) || !resolveCore()) {
            return false;
        }
        Object manager = currentManager();
        if (manager == null) {
            return false;
        }
        // Read before the call, because NEI edits the widget in place.
        String before = box.func_146179_b();
        try {
            // A null or non-Boolean answer counts as not taken.
            boolean taken = Boolean.TRUE.equals(firstKeyTyped.invoke(manager, ch, lwjgl2Key));
            // A key NEI takes without changing the text is still reported as not handled.
            if (!taken || box.func_146179_b().equals(before)) {
                return false;
            }
            if (!typingLogged) {
                typingLogged = true;
                ControlFlexLogger.logInfo("[NEI] search box typing -> "
                        + MANAGER + "#" + FIRST_KEY_TYPED
                        + " (NEI's own route; its onTextChange filters)");
            }
            return true;
        } catch (Throwable t) {
            reportOnce(t);
            return false;
        }
    }

    /**
     * Tells NEI's search field that the box's text changed since it was last mirrored,
     * so NEI refilters its item list.
     */
    public static void mirrorSearchBox(GuiTextField box) {
        if (!ownsSearchBox(box) || !resolveSearch()) {
            return;
        }
        String text = box.func_146179_b();
        String previous = MIRRORED_TEXTS.get(box);
        // A box never mirrored counts as empty, so a first call with empty text does nothing.
        if (previous == null) {
            previous = "";
        }
        if (text.equals(previous)) {
            return;
        }
        Object field = currentSearchField();
        if (field == null) {
            return;
        }
        try {
            // onTextChange is handed the old text; the widget already holds the new one.
            onTextChange.invoke(field, previous);
            // Recorded only after NEI accepted the change, so a failed call is tried again on the
            // next mirror.
            MIRRORED_TEXTS.put(box, text);
        } catch (Throwable t) {
            reportOnce(t);
        }
    }

    /**
     * Replays a wheel movement of the given notches (capped at {@link #MAX_NOTCHES}) to
     * NEI's input handlers, falling back to the manager's {@code mouseScrolled} when the
     * handler route is unavailable.
     */
    public static boolean consumeWheel(int notches, Object window, int mouseX, int mouseY) {
        if (notches == 0 || window == null) {
            return false;
        }
        // Example: notches = -7 gives count 5 and sign -1, so five single-step scrolls downward.
        int count = Math.abs(notches);
        if (count > MAX_NOTCHES) {
            count = MAX_NOTCHES;
        }
        int sign = notches > 0 ? 1 : -1;
        if (!resolveWheel()) {
            return consumeWheelThroughManager(sign, count);
        }
        try {
            boolean consumed = false;
            for (int i = 0; i < count; i++) {
                // Non-short-circuit OR, so every notch is replayed even after one was consumed.
                consumed |= notchOnce(window, mouseX, mouseY, sign);
            }
            return consumed;
        } catch (IllegalArgumentException wrongWindow) {
            // The window is not of the type NEI's handlers accept.
            return false;
        } catch (Throwable t) {
            reportOnce(t);
            return false;
        }
    }

    /**
     * One notch: every input handler is notified through {@code onMouseScrolled}, then
     * asked through {@code mouseScrolled} until one answers true. If none does and the
     * window handles the wheel itself, it scrolls.
     */
    private static boolean notchOnce(Object window, int mouseX, int mouseY, int sign)
            throws Exception {
        // Read on every notch, and as a static field, so the list NEI holds at that moment is
        // used.
        Object handlers = inputHandlersField.get(null);
        // A value that is not Iterable skips the handlers and goes straight to the wheel host
        // check.
        if (handlers instanceof Iterable) {
            Iterable<?> list = (Iterable<?>) handlers;
            for (Object handler : list) {
                handlerOnScrolled.invoke(handler, window, mouseX, mouseY, sign);
            }
            // Walked a second time only after every handler has been notified; the first handler
            // answering true ends the notch.
            for (Object handler : list) {
                if (Boolean.TRUE.equals(handlerScrolled.invoke(handler, window, mouseX, mouseY, sign))) {
                    return true;
                }
            }
        }
        // Reached only when no handler answered true.
        if (wheelHostType.isInstance(window)) {
            wheelHostScrolled.invoke(window, sign);
            return true;
        }
        return false;
    }

    /** Scrolls through the manager's {@code mouseScrolled(int)}, once per notch. */
    private static boolean consumeWheelThroughManager(int sign, int count) {
        Object manager = currentManager();
        if (manager == null) {
            return false;
        }
        try {
            for (int i = 0; i < count; i++) {
                // Each call passes only the sign, so one call per notch.
                mouseScrolled.invoke(manager, sign);
            }
            // True whenever the calls went through, whether or not NEI scrolled anything.
            return true;
        } catch (Throwable t) {
            reportOnce(t);
            return false;
        }
    }

    /**
     * Opens the crafting (left button) or usage (right button) page for the item under
     * the pointer on NEI's item panel. Presses over a container slot are left alone.
     */
    public static boolean consumeClick(Object window, int mouseX, int mouseY, int button) {
        // Only left (0) and right (1) presses are handled; other buttons are left to the window.
        if (window == null || (button != 0 && button != 1)) {
            return false;
        }
        if (!resolveClick()) {
            return false;
        }
        try {
            // A slot under the pointer means the press belongs to the container.
            if (getSlotMouseOver.invoke(null, window) != null) {
                return false;
            }
            Object stack = getStackMouseOver.invoke(null, window);
            if (stack == null) {
                return false;
            }
            boolean crafting = button == 0;
            (crafting ? openCrafting : openUsage).invoke(null, ITEM_ID, new Object[] {stack});
            ControlFlexLogger.logInfo("[NEI] press " + button + " on the item panel at ("
                    + mouseX + ", " + mouseY + ") -> " + (crafting ? "crafting page" : "usage page"));
            return true;
        } catch (IllegalArgumentException wrongWindow) {
            // The window is not of the type NEI's lookups accept.
            return false;
        } catch (Throwable t) {
            reportOnce(t);
            return false;
        }
    }

    /**
     * Opens a page for the stack under the pointer when the binding is NEI's recipe or
     * usage key. Such a key is consumed whether a page opened or not.
     */
    public static boolean consumeKey(Object binding, Object container) {
        if (binding == null || !resolveKeys()) {
            return false;
        }
        // Compared against the bindings NEI handed out, since the keys are configurable.
        if (binding != recipeBinding && binding != usageBinding) {
            return false;
        }
        try {
            // A null container is treated like an empty pointer; the key is still consumed.
            Object stack = container == null ? null : getStackMouseOver.invoke(null, container);
            if (stack == null) {
                ControlFlexLogger.logInfo("[NEI] " + keyName(binding) + " -> nothing under the pointer");
                return true;
            }
            boolean crafting = binding == recipeBinding;
            (crafting ? openCrafting : openUsage).invoke(null, ITEM_ID, new Object[] {stack});
            ControlFlexLogger.logInfo("[NEI] " + keyName(binding) + " -> "
                    + (crafting ? "crafting page" : "usage page"));
            return true;
        } catch (Throwable t) {
            reportOnce(t);
            // The key stays consumed even when opening the page failed.
            return true;
        }
    }

    private static Object currentManager() {
        if (!resolveCore()) {
            return null;
        }
        try {
            // Fetched fresh on every use, never cached.
            return getManager.invoke(null);
        } catch (Throwable t) {
            reportOnce(t);
            return null;
        }
    }

    private static Object currentSearchField() {
        try {
            // Null until resolveSearch has found the field.
            return layoutSearchField == null ? null : layoutSearchField.get(null);
        } catch (Throwable t) {
            reportOnce(t);
            return null;
        }
    }

    /**
     * Resolves the manager's {@code getManager}, {@code firstKeyTyped(char,int)},
     * {@code mouseScrolled(int)} and {@code getStackMouseOver}.
     */
    private static boolean resolveCore() {
        if (coreProbed) {
            return managerClass != null;
        }
        coreProbed = true;
        try {
            // Each route loads its classes itself, so routes resolve independently of one another.
            Class<?> type = loadOrNull(MANAGER);
            if (type == null) {
                return false;
            }
            // A class by this name without getManager() is not NEI's manager.
            if (!isNotEnoughItems(type)) {
                return false;
            }
            // All lookups finish before any field is assigned, so a failure leaves the stored
            // methods untouched.
            Method manager = type.getMethod(GET_MANAGER);
            Method keys = type.getMethod(FIRST_KEY_TYPED, char.class, int.class);
            Method wheel = type.getMethod(MOUSE_SCROLLED, int.class);
            Method stack = methodByArity(type, GET_STACK_MOUSE_OVER, 1);
            if (stack == null) {
                // Thrown so a missing method goes through the same catch and report as the other
                // lookup failures.
                throw new NoSuchMethodException(GET_STACK_MOUSE_OVER + "(GuiContainer) on " + type.getName());
            }
            getManager = manager;
            firstKeyTyped = keys;
            mouseScrolled = wheel;
            getStackMouseOver = stack;
            // Assigned last; it is the marker resolveCore checks on later calls.
            managerClass = type;
            ControlFlexLogger.logInfo("[NEI] resolved NotEnoughItems: " + MANAGER
                    + "#" + GET_MANAGER + " / " + FIRST_KEY_TYPED + "/" + MOUSE_SCROLLED + "/" + GET_STACK_MOUSE_OVER);
            return true;
        } catch (Throwable t) {
            managerClass = null;
            reportOnce(t);
            return false;
        }
    }

    /** Whether the class carries a no-argument {@code getManager}, as NEI's manager does. */
    static boolean isNotEnoughItems(Class<?> managerType) {
        // Package-visible and static, so it can be checked against any class object.
        return managerType != null && methodByArity(managerType, GET_MANAGER, 0) != null;
    }

    /**
     * Resolves the manager's {@code inputHandlers} list, the handlers'
     * {@code onMouseScrolled}/{@code mouseScrolled} and the wheel host's
     * {@code mouseScrolled(int)}.
     */
    private static boolean resolveWheel() {
        if (wheelProbed) {
            // handlerScrolled is the success marker for this route, hence the reset in the catch.
            return handlerScrolled != null;
        }
        wheelProbed = true;
        try {
            Class<?> managerType = loadOrNull(MANAGER);
            Class<?> handlerType = loadOrNull(INPUT_HANDLER);
            Class<?> hostType = loadOrNull(WHEEL_HOST);
            // Any one type missing turns the wheel route off quietly, without a report.
            if (managerType == null || handlerType == null || hostType == null) {
                return false;
            }
            Field handlers = accessible(managerType, "inputHandlers");
            Method notify = methodByArity(handlerType, "onMouseScrolled", 4);
            Method scroll = methodByArity(handlerType, "mouseScrolled", 4);
            Method hostScroll = methodByArity(hostType, "mouseScrolled", 1);
            if (handlers == null || notify == null || scroll == null || hostScroll == null) {
                throw new NoSuchMethodException("no inputHandlers/onMouseScrolled/mouseScrolled"
                        + " on " + handlerType.getName() + " / " + hostType.getName());
            }
            inputHandlersField = handlers;
            handlerOnScrolled = notify;
            handlerScrolled = scroll;
            wheelHostType = hostType;
            wheelHostScrolled = hostScroll;
            ControlFlexLogger.logInfo("[NEI] resolved NotEnoughItems' wheel: " + INPUT_HANDLER
                    + "#onMouseScrolled/mouseScrolled(GuiContainer,int,int,int) -> " + WHEEL_HOST
                    + "#mouseScrolled(int)");
            return true;
        } catch (Throwable t) {
            handlerScrolled = null;
            reportOnce(t);
            return false;
        }
    }

    private static boolean resolveSearch() {
        if (searchProbed) {
            return textFieldField != null;
        }
        searchProbed = true;
        try {
            Class<?> layout = loadOrNull(LAYOUT);
            Class<?> textField = loadOrNull(TEXT_FIELD);
            if (layout == null || textField == null) {
                return false;
            }
            // getField only finds a public field; the search field is read statically through it.
            Field searchField = layout.getField(SEARCH_FIELD);
            Field inner = accessible(textField, INNER_FIELD);
            Method change = textField.getMethod(ON_TEXT_CHANGE, String.class);
            layoutSearchField = searchField;
            textFieldField = inner;
            onTextChange = change;
            ControlFlexLogger.logInfo("[NEI] resolved NotEnoughItems' search box: " + LAYOUT + "#" + SEARCH_FIELD
                    + " -> " + TEXT_FIELD + "#" + INNER_FIELD + "/" + ON_TEXT_CHANGE + "(String)");
            return true;
        } catch (Throwable t) {
            textFieldField = null;
            reportOnce(t);
            return false;
        }
    }

    private static boolean resolveClick() {
        if (clickProbed) {
            return clickResolved;
        }
        clickProbed = true;
        try {
            Class<?> type = loadOrNull(MANAGER);
            if (type == null) {
                return false;
            }
            // Same gate as resolveCore: a class by this name without getManager() is not NEI's.
            if (!isNotEnoughItems(type)) {
                return false;
            }
            if (managerClass == null) {
                managerClass = type;
            }
            // Reuses the method resolveCore found, if it ran first.
            Method stack = getStackMouseOver != null ? getStackMouseOver
                    : methodByArity(type, GET_STACK_MOUSE_OVER, 1);
            Method slot = methodByArity(type, GET_SLOT_MOUSE_OVER, 1);
            if (stack == null || slot == null) {
                throw new NoSuchMethodException(
                        GET_STACK_MOUSE_OVER + "/" + GET_SLOT_MOUSE_OVER + "(GuiContainer) on " + type.getName());
            }
            getStackMouseOver = stack;
            getSlotMouseOver = slot;
            // Reuses the page openers resolveKeys may already have found.
            if (openCrafting == null || openUsage == null) {
                openCrafting = openEntry(CRAFTING);
                openUsage = openEntry(USAGE);
            }
            clickResolved = true;
            ControlFlexLogger.logInfo("[NEI] resolved NotEnoughItems' click: "
                    + MANAGER + "#" + GET_STACK_MOUSE_OVER + "/" + GET_SLOT_MOUSE_OVER + " -> "
                    + CRAFTING + "/" + USAGE + "#" + OPEN_RECIPE_GUI);
            return true;
        } catch (Throwable t) {
            clickResolved = false;
            reportOnce(t);
            return false;
        }
    }

    private static boolean resolveKeys() {
        if (keysProbed) {
            return keysResolved;
        }
        keysProbed = true;
        // keysProbed is already set, so a failed core also keeps the key route off for the
        // session.
        if (!resolveCore()) {
            return false;
        }
        try {
            Class<?> keyManager = loadOrNull(KEY_MANAGER);
            if (keyManager == null) {
                return false;
            }
            Method get = keyManager.getMethod(GET_KEY_BINDING, String.class);
            recipeBinding = get.invoke(null, RECIPE_IDENT);
            usageBinding = get.invoke(null, USAGE_IDENT);
            // One binding is enough; with neither there is no key route.
            if (recipeBinding == null && usageBinding == null) {
                throw new NoSuchMethodException(GET_KEY_BINDING + "(" + RECIPE_IDENT + "/" + USAGE_IDENT + ") answered null");
            }
            // Both openers must exist even if only one binding does; a missing one fails the whole
            // key route.
            openCrafting = openEntry(CRAFTING);
            openUsage = openEntry(USAGE);
            keysResolved = true;
            ControlFlexLogger.logInfo("[NEI] resolved NotEnoughItems' keys: " + KEY_MANAGER + "#"
                    + GET_KEY_BINDING + "(" + RECIPE_IDENT + "/" + USAGE_IDENT + ") -> " + CRAFTING + "/" + USAGE + "#" + OPEN_RECIPE_GUI);
            return true;
        } catch (Throwable t) {
            keysResolved = false;
            reportOnce(t);
            return false;
        }
    }

    private static Method openEntry(String className) throws Exception {
        Class<?> type = loadOrNull(className);
        if (type == null) {
            throw new ClassNotFoundException(className);
        }
        // Looked up as openRecipeGui(String, Object...), which arrives as (String, Object[]).
        return type.getMethod(OPEN_RECIPE_GUI, String.class, Object[].class);
    }

    private static String keyName(Object binding) {
        // Any other binding value is shown through String.valueOf.
        if (binding instanceof KeyBinding) {
            return ((KeyBinding) binding).func_151464_g();
        }
        return String.valueOf(binding);
    }

    private static Class<?> loadOrNull(String name) {
        try {
            // initialize=false, so probing a class does not run NEI's static initializers. The
            // class is loaded through this class's loader.
            return Class.forName(name, false, NeiCompat.class.getClassLoader());
        } catch (Throwable t) {
            return null;
        }
    }

    /** Finds a declared field on the type or its superclasses and makes it accessible. */
    private static Field accessible(Class<?> type, String name) {
        Class<?> c = type;
        while (c != null) {
            try {
                // setAccessible opens private fields to the reflective reads above.
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
                c = c.getSuperclass();
            }
        }
        return null;
    }

    /**
     * Finds a declared method by name and parameter count on the type or its
     * superclasses, without naming the parameter types.
     */
    private static Method methodByArity(Class<?> type, String name, int arity) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == arity) {
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        return null;
    }

    private static void reportOnce(Throwable t) {
        if (reported) {
            return;
        }
        reported = true;
        // Logged at most once per session, whichever route failed first.
        ControlFlexLogger.logWarning("[NEI] NotEnoughItems' own routes could not be reached ("
                + t.getClass().getSimpleName() + ": " + t.getMessage()
                + "); its search box, item panel click, item list wheel and recipe keys are off for this session");
    }
}
