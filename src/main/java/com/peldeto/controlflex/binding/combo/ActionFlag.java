package com.peldeto.controlflex.binding.combo;

public enum ActionFlag {
    /** GLFW 兼容动作 */
    GLFW_COMPAT,
    /** Phase-persistent 动作 */
    PHASE_PERSISTENT;

    /**
     * Bit mask from ordinal: GLFW_COMPAT is 1, PHASE_PERSISTENT is 2. Reordering the constants
     * changes every mask.
     */
    public int bit() { return 1 << ordinal(); }
}
