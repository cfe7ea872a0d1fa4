/*
 * Moves the creative inventory to the previous or next tab among those visible on the screen's
 * current page, wrapping at both ends, and plays the UI click sound after a switch. The screen's
 * currentPage field, its static selectedTab field and its selectTab method are looked up by name
 * once, when the class loads, and made accessible. Every later access goes through these handles
 * and rethrows reflection failures unchecked.
 */
package com.peldeto.controlflex.platform.client.neoforge;

import com.peldeto.controlflex.platform.services.ICreativeTabHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.neoforge.client.gui.CreativeTabsScreenPage;

/**
 * NeoForge 创造模式物品栏切换助手（反射方案）。
 * <p>
 * 通过反射读取 {@link CreativeModeInventoryScreen} 的 currentPage 字段与私有静态字段 selectedTab，
 * 并调用 selectTab 方法，在当前页的可见标签间循环切换。
 */
public class NeoForgeCreativeTabHelper implements ICreativeTabHelper {

    /**
     * A missing field or method throws from the static initializer, so the class fails to load
     * rather than failing on the first cycle.
     */
    private static final Field F_CURRENT_PAGE = field(CreativeModeInventoryScreen.class, "currentPage");
    private static final Field F_SELECTED_TAB = field(CreativeModeInventoryScreen.class, "selectedTab");
    private static final Method M_SELECT_TAB =
            method(CreativeModeInventoryScreen.class, "selectTab", CreativeModeTab.class);

    @Override
    public void cycleTab(CreativeModeInventoryScreen screen, boolean next) {
        CreativeTabsScreenPage currentPage = getCurrentPage(screen);

        List<CreativeModeTab> visibleTabs = currentPage.getVisibleTabs();

        CreativeModeTab currentTab = getSelectedTab();
        int currentIndex = visibleTabs.indexOf(currentTab);

        // A selected tab that is not on the current page counts as index 0, so "next" jumps to the
        // second visible tab and "previous" to the last.
        if (currentIndex < 0) {
            currentIndex = 0;
        }

        // Example with 5 visible tabs: index 4 with next gives 5, which wraps to 0; index 0 with
        // previous gives -1, which wraps to 4.
        int newIndex = currentIndex + (next ? 1 : -1);
        if (newIndex >= visibleTabs.size()) {
            newIndex = 0;
        } else if (newIndex < 0) {
            newIndex = visibleTabs.size() - 1;
        }

        // This is false only for an empty tab list: with size 0, either direction ends at 0 or -1,
        // so no tab is selected and no sound plays.
        if (newIndex >= 0 && newIndex < visibleTabs.size()) {
            CreativeModeTab newTab = visibleTabs.get(newIndex);
            invokeSelectTab(screen, newTab);

            Minecraft.getInstance().getSoundManager().play(
                    SimpleSoundInstance.forUI(Holder.direct(SoundEvents.UI_BUTTON_CLICK.value()), 1.0f)
            );
        }
    }

    private static CreativeTabsScreenPage getCurrentPage(CreativeModeInventoryScreen screen) {
        try {
            return (CreativeTabsScreenPage) F_CURRENT_PAGE.get(screen);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 通过反射获取 [CreativeModeInventoryScreen] 的静态 selectedTab 字段
     */
    private static CreativeModeTab getSelectedTab() {
        try {
            // selectedTab is static, so the field is read with a null receiver.
            return (CreativeModeTab) F_SELECTED_TAB.get(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 通过反射调用 selectTab 方法
     */
    private static void invokeSelectTab(CreativeModeInventoryScreen screen, CreativeModeTab tab) {
        try {
            M_SELECT_TAB.invoke(screen, tab);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Field field(Class<?> owner, String name) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new RuntimeException("Field not found: " + owner.getName() + "." + name, e);
        }
    }

    private static Method method(Class<?> owner, String name, Class<?>... paramTypes) {
        try {
            Method m = owner.getDeclaredMethod(name, paramTypes);
            m.setAccessible(true);
            return m;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Method not found: " + owner.getName() + "." + name, e);
        }
    }
}
