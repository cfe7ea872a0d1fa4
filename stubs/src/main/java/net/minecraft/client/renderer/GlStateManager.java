package net.minecraft.client.renderer;

/**
 * Stand-in for the game's GL state wrapper under its 1.12-era names: only the depth of the
 * matrix stack is kept, since nothing is drawn.
 */
public final class GlStateManager {
    private static int matrixDepth;

    private GlStateManager() {}

    /** 1.12 pushMatrix. */
    public static void func_179094_E() { matrixDepth++; }

    /** 1.12 popMatrix. */
    public static void func_179121_F() { if (matrixDepth > 0) matrixDepth--; }

    /** 1.12 translate(float, float, float). */
    public static void func_179109_b(float x, float y, float z) {}

    /** 1.12 scale(float, float, float). */
    public static void func_179152_a(float x, float y, float z) {}

    /** 1.12 rotate(angle, x, y, z). */
    public static void func_179114_b(float angle, float x, float y, float z) {}
}
