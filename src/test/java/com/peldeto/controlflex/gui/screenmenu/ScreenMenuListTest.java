/*
 * Runs ScreenMenuList without the game. reset(n) gives n rows with row 0 selected, step moves the
 * selection with or without wrap, and tickHeld and scrollByStick turn held inputs and timings into
 * steps, with top() following the selection.
 */
package com.peldeto.controlflex.gui.screenmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Screen-menu selection: steps at the ends with and without wrap, and repeat timing. */
class ScreenMenuListTest {

    @Test
    void stepsWrapOrStopAtTheEndsAndTheWindowFollows() {
        ScreenMenuList list = new ScreenMenuList();
        list.reset(10);
        list.step(-1);
        assertEquals(9, list.selected(), "wrap: up from the first row goes to the last");
        // Moving the selection from 0 to 9 by wrapping also scrolls the window so the last row is
        // visible.
        assertEquals(2, list.top(), "the last row is on view");
        list.step(1);
        assertEquals(0, list.selected());
        assertEquals(0, list.top());

        list.setWrap(false);
        list.step(-1);
        assertEquals(0, list.selected(), "no wrap: stops at the first row");
        // 0 + 12 would wrap to row 2, but with wrap off the step clamps at row 9.
        list.step(12);
        assertEquals(9, list.selected(), "no wrap: stops at the last row");
    }

    @Test
    void heldWheelStepsThenRepeatsEveryRepeatMsAndTheStickAfterItsDelay() {
        ScreenMenuList list = new ScreenMenuList();
        list.reset(20);
        // tickHeld takes up held, down held and the repeat in ms. The press steps at once, the
        // second held tick does not and the third does, which fits 50 ms game ticks against a 100
        // ms repeat.
        list.tickHeld(false, true, 100);
        assertEquals(1, list.selected(), "the press steps at once");
        list.tickHeld(false, true, 100);
        assertEquals(1, list.selected());
        list.tickHeld(false, true, 100);
        assertEquals(2, list.selected(), "then one step per 100 ms held");
        // A 25 ms repeat fits twice into one tick, so a single call moves the selection from 2 to
        // 4.
        list.tickHeld(false, true, 25);
        assertEquals(4, list.selected(), "a repeat shorter than a tick steps several times");
        // With both held, up is taken and treated as a new press, so it steps at once, from 4 to
        // 3.
        list.tickHeld(true, true, 100);
        assertEquals(3, list.selected(), "up wins over down, as a new press");
        list.tickHeld(false, false, 0);
        list.tickHeld(false, false, 0);
        assertEquals(3, list.selected(), "released: no steps");

        // scrollByStick takes the deflection and the current time in ms. It steps at once, waits
        // STICK_DELAY_MS, then steps once more every STICK_REPEAT_MS.
        list.scrollByStick(0.8f, 0);
        assertEquals(4, list.selected(), "deflection steps at once");
        list.scrollByStick(0.8f, ScreenMenuList.STICK_DELAY_MS - 1);
        assertEquals(4, list.selected());
        list.scrollByStick(0.8f, ScreenMenuList.STICK_DELAY_MS);
        list.scrollByStick(0.8f, ScreenMenuList.STICK_DELAY_MS + ScreenMenuList.STICK_REPEAT_MS);
        assertEquals(6, list.selected(), "then repeats");
        // 0.2 counts as centred, which resets the delay, so the upward 0.9 a millisecond later
        // steps at once, from 6 to 5.
        list.scrollByStick(0.2f, 1000);
        list.scrollByStick(-0.9f, 1001);
        assertEquals(5, list.selected(), "back in the centre, the next deflection steps at once");
    }
}
