package com.peldeto.controlflex.compat;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.renderer.GlStateManager;

/**
 * The version-neutral face of the 1.12.2 render transform stack. Every
 * push/pop/translate/scale/rotate drives both the GL matrix stack
 * (GlStateManager) and this class's mirror {@link Track}, so the 2D transform
 * can be read back without touching GL.
 *
 * <p>The track models translate and scale; a rotate is not simulated but marks
 * the current frame unreliable, so {@link #affine2D()} answers null for it.
 */
public final class PoseStack {
    /**
     * Mirrors only calls made through this instance. GL changes made elsewhere are not tracked.
     */
    private final Track track = new Track();

    public void pushPose() {
        GlStateManager.func_179094_E();
        track.push();
    }

    public void popPose() {
        GlStateManager.func_179121_F();
        track.pop();
    }

    public void translate(final double x, final double y, final double z) {
        GlStateManager.func_179109_b((float) x, (float) y, (float) z);
        // z goes to GL but is not tracked; the mirror is 2D only.
        track.translate(x, y);
    }

    public void scale(final float x, final float y, final float z) {
        GlStateManager.func_179152_a(x, y, z);
        track.scale(x, y);
    }

    public void rotate(final float angleDegrees, final float x, final float y, final float z) {
        GlStateManager.func_179114_b(angleDegrees, x, y, z);
        track.rotate();
    }

    /** The tracked [scaleX, scaleY, translateX, translateY], or null after a rotate. */
    public float[] affine2D() {
        return track.affine2D();
    }

    /**
     * The mirrored 2D transform state plus a reliability flag: {@link #affine2D()}
     * is null once a rotate has been applied to the current frame.
     */
    public static final class Track {
        private final Deque<float[]> pushed = new ArrayDeque<float[]>();
        // [scaleX, scaleY, translateX, translateY, reliable]
        private float[] current = identity2D();

        public void push() {
            // Pushing the array itself is enough, because every mutation below allocates a new
            // array instead of writing into current.
            this.pushed.push(this.current);
        }

        public void pop() {
            // Popping an empty stack resets to identity instead of throwing.
            this.current = this.pushed.isEmpty() ? identity2D() : this.pushed.pop();
        }

        public void translate(final double x, final double y) {
            // The offset is scaled by the current scale, matching GL's post-multiply. Example:
            // scale 2 then translate 5 adds 10.
            this.current = new float[] {this.current[0], this.current[1],
                    this.current[2] + (float) (x * this.current[0]),
                    this.current[3] + (float) (y * this.current[1]),
                    this.current[4]};
        }

        public void scale(final float x, final float y) {
            this.current = new float[] {this.current[0] * x, this.current[1] * y,
                    this.current[2], this.current[3], this.current[4]};
        }

        public void rotate() {
            // Once cleared, the flag survives later translate and scale calls. Only a pop to an
            // earlier frame restores it.
            this.current = new float[] {this.current[0], this.current[1],
                    this.current[2], this.current[3], 0.0F};
        }

        /** [scaleX, scaleY, translateX, translateY] — or null once a rotate made the frame non-affine. */
        public float[] affine2D() {
            // Index 4 is 1 while reliable and 0 once rotated.
            if (this.current[4] == 0.0F) {
                return null;
            }
            return new float[] {this.current[0], this.current[1], this.current[2], this.current[3]};
        }

        private static float[] identity2D() {
            return new float[] {1.0F, 1.0F, 0.0F, 0.0F, 1.0F};
        }
    }
}
