/*
 * Moves the creative inventory screen one tab forward or back through the list from
 * class_7706.method_47335, wrapping at both ends. It selects the new tab through a mixin accessor
 * and then plays a sound.
 */
package com.peldeto.controlflex.platform.client.fabric;

import com.peldeto.controlflex.platform.client.fabric.mixin.CreativeModeInventoryScreenAccessor;
import com.peldeto.controlflex.platform.services.ICreativeTabHelper;

import java.util.List;

import net.minecraft.class_1109;
import net.minecraft.class_1761;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_481;
import net.minecraft.class_7706;

/**
 * Fabric 创造物品栏选项卡切换实现
 */
public class FabricCreativeTabHelper implements ICreativeTabHelper {

    @Override
    public void cycleTab(class_481 screen, boolean next) {
        var accessor = (CreativeModeInventoryScreenAccessor) screen;
        // The selected tab is read through a static accessor method, not from the screen instance.
        // If that tab is not in the list, index 0 is used as the starting point.
        class_1761 currentTab = CreativeModeInventoryScreenAccessor
                .controlflex$getSelectedTab();
        List<class_1761> allTabs = class_7706.method_47335();

        int currentIndex = allTabs.indexOf(currentTab);
        if (currentIndex < 0) currentIndex = 0;

        // Wrap example with 12 tabs: next from index 11 gives 12, which resets to 0; previous from
        // index 0 gives -1, which becomes 11.
        int newIndex = currentIndex + (next ? 1 : -1);

        if (newIndex >= allTabs.size()) {
            newIndex = 0;
        } else if (newIndex < 0) {
            newIndex = allTabs.size() - 1;
        }

        // With an empty list the wrapped index ends up 0 or -1, so this check skips both the
        // selection and the sound.
        if (newIndex >= 0 && newIndex < allTabs.size()) {
            class_1761 newTab = allTabs.get(newIndex);
            accessor.controlflex$invokeSelectTab(newTab);
            class_310.method_1551().method_1483().method_4873(
                    class_1109.method_47978(class_3417.field_15015, 1.0F));
        }
    }

}
