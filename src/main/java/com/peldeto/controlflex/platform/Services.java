package com.peldeto.controlflex.platform;

import com.peldeto.controlflex.platform.client.neoforge.NeoForgeClientLifecycle;
import com.peldeto.controlflex.platform.client.neoforge.NeoForgeCreativeTabHelper;
import com.peldeto.controlflex.platform.client.neoforge.NeoForgeFluidProbe;
import com.peldeto.controlflex.platform.client.neoforge.NeoForgeInputDispatcher;
import com.peldeto.controlflex.platform.client.neoforge.NeoForgePlatformHelper;
import com.peldeto.controlflex.platform.client.neoforge.NeoForgePlayerEvents;
import com.peldeto.controlflex.platform.client.neoforge.NeoForgeScreenEvents;
import com.peldeto.controlflex.platform.services.IClientLifecycle;
import com.peldeto.controlflex.platform.services.ICreativeTabHelper;
import com.peldeto.controlflex.platform.services.IFluidProbe;
import com.peldeto.controlflex.platform.services.IInputDispatcher;
import com.peldeto.controlflex.platform.services.IPlatformHelper;
import com.peldeto.controlflex.platform.services.IPlayerEvents;
import com.peldeto.controlflex.platform.services.IScreenEvents;

/**
 * 平台服务定位器。跨平台代码通过本类访问所有 {@code services.I*} 抽象，
 * 此处直接绑定 NeoForge 实现。
 */
public final class Services {

    /** 平台助手。 */
    public static final IPlatformHelper PLATFORM = new NeoForgePlatformHelper();

    /** 客户端生命周期钩子（tick / 渲染 / 启动 / 停止）。 */
    public static final IClientLifecycle LIFECYCLE = new NeoForgeClientLifecycle();

    /** 输入注入抽象（按键 / 鼠标 / Screen）。 */
    public static final IInputDispatcher INPUT = new NeoForgeInputDispatcher();

    /** 玩家事件抽象。 */
    public static final IPlayerEvents PLAYER = new NeoForgePlayerEvents();

    /** Screen 事件抽象。 */
    public static final IScreenEvents SCREEN = new NeoForgeScreenEvents();

    /** 创造模式物品栏切换助手（反射适配）。 */
    public static final ICreativeTabHelper CREATIVE = new NeoForgeCreativeTabHelper();

    /** 流体状态探针。 */
    public static final IFluidProbe FLUID = new NeoForgeFluidProbe();
}
