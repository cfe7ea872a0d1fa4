package com.peldeto.controlflex.runtime;

/**
 * Pure, MC-free scroll math for a scrollable list, unit-testable in isolation.
 */
public final class ScrollMath {

    private ScrollMath() {
    }

    /**
     * The maximum scrollable offset for a content of {@code contentHeight} inside a viewport of
     * {@code viewportHeight}. A non-positive viewport, or content that fits entirely, cannot scroll
     * (max is 0).
     */
    public static int maxScroll(int contentHeight, int viewportHeight) {
        if (viewportHeight <= 0) {
            return 0;
        }
        // Example: content 300, viewport 120 gives 180; content 100 in viewport 120 gives 0.
        return Math.max(0, contentHeight - viewportHeight);
    }

    /** Clamp {@code requested} into {@code [0, maxScroll(contentHeight, viewportHeight)]}. */
    public static int clamp(int requested, int contentHeight, int viewportHeight) {
        int max = maxScroll(contentHeight, viewportHeight);
        // Negative requests go to 0 even when max is 0. Example with content 300, viewport 120:
        // 250 gives 180 and -5 gives 0.
        if (requested < 0) {
            return 0;
        }
        return requested > max ? max : requested;
    }
}
