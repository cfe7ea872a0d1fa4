package com.peldeto.controlflex.binding.combo;

import com.peldeto.controlflex.binding.ActionBinding;
import com.peldeto.controlflex.binding.TriggerMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Turns button snapshots into per-action events, one combo per action. A combo starts on the
 * tick its last button goes down (all held, at least one newly) and lives until a button lets
 * go; DOUBLE_* combos then wait up to the tap threshold for the second press. Each combo emits
 * exactly the events its trigger mode reacts to:
 * <ul>
 * <li>PRESS / TOGGLE: PRESS on the press tick. HOLD: PRESS, then HOLD every held tick, RELEASE.</li>
 * <li>RELEASE: RELEASE when let go. TAP: TAP when let go within the tap threshold.</li>
 * <li>DELAY_* / LONG_*: DELAY / LONG_PRESS once held for the delay / long-press threshold; the
 * _HOLD forms then HOLD every tick and RELEASE when let go.</li>
 * <li>DOUBLE_*: a tap, then a second press within the tap threshold: DOUBLE_PRESS on that press
 * (DOUBLE_HOLD then HOLD and RELEASE), or DOUBLE_TAP when the second press is a tap too.</li>
 * </ul>
 * Ticks count the held ticks with the press tick included. Candidates come longest first: a
 * combo whose buttons all belong to a longer held combo does not start, so LB+A does not also
 * fire A.
 */
public final class ActiveComboManager {

    /** One action's gesture in progress. */
    public static final class Combo {
        private final ActionBinding binding;
        private boolean held = true;
        private int ticks = 1;
        /** DELAY / LONG_PRESS fired in this hold. */
        private boolean fired;
        /** This hold is the second press of a DOUBLE_* gesture. */
        private boolean second;
        /** Ticks since the first tap of a DOUBLE_* gesture ended. */
        private int gap;

        Combo(ActionBinding binding) {
            this.binding = binding;
        }

        public String getActionId() {
            return binding.getActionId();
        }
    }

    private final Map<String, Combo> combos = new LinkedHashMap<>();

    public void onTick(Map<String, Boolean> cur, Map<String, Boolean> prev, List<ActionBinding> candidates,
                       int tapTicks, int delayTicks, int longPressTicks, EventSink sink) {
        Map<String, List<Event>> out = new LinkedHashMap<>();
        for (Iterator<Combo> it = combos.values().iterator(); it.hasNext(); ) {
            Combo c = it.next();
            if (!c.held) {
                // Waiting for a second press; gives up after the tap threshold.
                if (++c.gap > tapTicks) it.remove();
            } else if (allPressed(c.binding.getControllerButtons(), cur)) {
                c.ticks++;
                onHeld(c, delayTicks, longPressTicks, out);
            } else if (!onReleased(c, tapTicks, out)) {
                it.remove();
            }
        }
        for (ActionBinding b : candidates) {
            List<String> buttons = b.getControllerButtons();
            Combo c = combos.get(b.getActionId());
            if (c != null && c.held) continue;
            if (!allPressed(buttons, cur) || !anyJustPressed(buttons, cur, prev) || coveredByLonger(buttons)) continue;
            if (c != null && c.binding.sameGesture(b)) {
                c.held = true;
                c.second = true;
                c.ticks = 1;
                TriggerMode m = b.getTriggerMode();
                if (m == TriggerMode.DOUBLE_PRESS || m == TriggerMode.DOUBLE_HOLD || m == TriggerMode.DOUBLE_TOGGLE) {
                    emit(out, c, Event.DOUBLE_PRESS);
                }
                continue;
            }
            c = new Combo(b);
            // A stale waiting combo of another gesture is replaced; re-putting moves it last.
            combos.remove(b.getActionId());
            combos.put(b.getActionId(), c);
            TriggerMode m = b.getTriggerMode();
            if (m == TriggerMode.PRESS || m == TriggerMode.HOLD || m == TriggerMode.TOGGLE) emit(out, c, Event.PRESS);
        }
        out.forEach(sink::accept);
    }

    private static void onHeld(Combo c, int delayTicks, int longPressTicks, Map<String, List<Event>> out) {
        switch (c.binding.getTriggerMode()) {
            case HOLD -> emit(out, c, Event.HOLD);
            case DELAY_PRESS, DELAY_HOLD -> thresholdHeld(c, delayTicks, Event.DELAY, out);
            case LONG_PRESS, LONG_HOLD -> thresholdHeld(c, longPressTicks, Event.LONG_PRESS, out);
            case DOUBLE_HOLD -> {
                if (c.second) emit(out, c, Event.HOLD);
            }
            default -> { }
        }
    }

    private static void thresholdHeld(Combo c, int threshold, Event event, Map<String, List<Event>> out) {
        if (c.fired) {
            if (c.binding.getTriggerMode().isHoldSustain()) emit(out, c, Event.HOLD);
        } else if (c.ticks >= threshold) {
            c.fired = true;
            emit(out, c, event);
        }
    }

    /** @return true when the combo stays, waiting for the second press of a DOUBLE_* gesture */
    private static boolean onReleased(Combo c, int tapTicks, Map<String, List<Event>> out) {
        TriggerMode m = c.binding.getTriggerMode();
        boolean tap = c.ticks <= tapTicks;
        switch (m) {
            case HOLD, RELEASE -> emit(out, c, Event.RELEASE);
            case TAP -> {
                if (tap) emit(out, c, Event.TAP);
            }
            case DELAY_HOLD, LONG_HOLD -> {
                if (c.fired) emit(out, c, Event.RELEASE);
            }
            case DOUBLE_PRESS, DOUBLE_HOLD, DOUBLE_TAP, DOUBLE_TOGGLE -> {
                if (!c.second) {
                    if (!tap) return false;
                    c.held = false;
                    c.gap = 0;
                    return true;
                }
                if (m == TriggerMode.DOUBLE_HOLD) emit(out, c, Event.RELEASE);
                if (m == TriggerMode.DOUBLE_TAP && tap) emit(out, c, Event.DOUBLE_TAP);
            }
            default -> { }
        }
        return false;
    }

    /** Destroys every combo, sending DESTROY for those still held. */
    public void destroyAll(EventSink sink) {
        destroyAllExcept(c -> false, sink);
    }

    /** Destroys every combo {@code keep} rejects, sending DESTROY for those still held. */
    public void destroyAllExcept(Predicate<Combo> keep, EventSink sink) {
        List<Combo> destroyed = new ArrayList<>();
        for (Iterator<Combo> it = combos.values().iterator(); it.hasNext(); ) {
            Combo c = it.next();
            if (keep.test(c)) continue;
            it.remove();
            if (c.held) destroyed.add(c);
        }
        // Sent after the map is settled, so a sink may start over without seeing stale combos.
        for (Combo c : destroyed) sink.accept(c.getActionId(), List.of(Event.DESTROY));
    }

    /**
     * Registers {@code binding} as a combo already held and fired, emitting nothing: the caller
     * has activated the action itself (e.g. re-pressing a still-held move after a screen), and
     * the combo only has to carry it to its HOLD ticks and RELEASE.
     */
    public void activateOneSilently(ActionBinding binding) {
        Combo c = new Combo(binding);
        c.fired = true;
        c.second = true;
        combos.put(binding.getActionId(), c);
    }

    private boolean coveredByLonger(List<String> buttons) {
        for (Combo c : combos.values()) {
            List<String> other = c.binding.getControllerButtons();
            if (c.held && other.size() > buttons.size() && other.containsAll(buttons)) return true;
        }
        return false;
    }

    private static void emit(Map<String, List<Event>> out, Combo c, Event e) {
        out.computeIfAbsent(c.getActionId(), k -> new ArrayList<>()).add(e);
    }

    private static boolean allPressed(List<String> buttons, Map<String, Boolean> states) {
        for (String b : buttons) {
            if (!Boolean.TRUE.equals(states.get(b))) return false;
        }
        return true;
    }

    private static boolean anyJustPressed(List<String> buttons, Map<String, Boolean> cur, Map<String, Boolean> prev) {
        for (String b : buttons) {
            if (Boolean.TRUE.equals(cur.get(b)) && !Boolean.TRUE.equals(prev.get(b))) return true;
        }
        return false;
    }
}
