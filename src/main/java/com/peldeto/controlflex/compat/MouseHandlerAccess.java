package com.peldeto.controlflex.compat;

import org.lwjgl.input.Mouse;

/**
 * Engine-agnostic mouse-handler accessor surface.
 *
 * <p>MC 1.12.2 has no GLFW callback to invoke, so the position and velocity
 * setters are no-ops, the velocity getters answer {@code 0.0}, the position
 * getters read LWJGL2's {@code Mouse}, and the injection members only log a
 * one-time warning through {@link MouseHandlerAccessSupport}.
 */
public interface MouseHandlerAccess {

    /** Current cursor X as LWJGL2 reports it (physical pixels). */
    default double controlflex$getMouseX() {
        // The raw int from Mouse is widened to double, with no GUI scaling.
        return Mouse.getX();
    }

    /** Current cursor Y as LWJGL2 reports it (physical pixels, bottom-up). */
    default double controlflex$getMouseY() {
        // Not flipped; MousePosition.engineY() holds the top-down conversion.
        return Mouse.getY();
    }

    /** No-op by default. */
    default void controlflex$setMouseX(double xpos) {
    }

    /** No-op by default. */
    default void controlflex$setMouseY(double ypos) {
    }

    /** No-op by default. */
    default void controlflex$setXVelocity(double v) {
    }

    /** Always {@code 0.0} by default. */
    default double controlflex$getXVelocity() {
        return 0.0;
    }

    /** No-op by default. */
    default void controlflex$setYVelocity(double v) {
    }

    /** Always {@code 0.0} by default. */
    default double controlflex$getYVelocity() {
        return 0.0;
    }

    /**
     * The only abstract member, so every implementer has to supply the middle-button state.
     */
    boolean controlflex$isMiddleDown();

    /** Inject a button event — unavailable here; warns once. */
    default void controlflex$invokeOnPress(long window, int button, int action, int modifiers) {
        // Unless overridden, these only log: no event reaches the game, and repeated calls stay
        // silent after the first.
        MouseHandlerAccessSupport.warnUnavailable("mouse button injection");
    }

    /** Inject a cursor-move event — unavailable here; warns once. */
    default void controlflex$invokeOnMove(long window, double x, double y) {
        MouseHandlerAccessSupport.warnUnavailable("cursor injection");
    }

    /** Inject a scroll event — unavailable here; warns once. */
    default void controlflex$invokeOnScroll(long window, double xOffset, double yOffset) {
        MouseHandlerAccessSupport.warnUnavailable("scroll injection");
    }

}
