package com.peldeto.controlflex.binding.combo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.peldeto.controlflex.binding.ActionBinding;
import com.peldeto.controlflex.binding.TriggerMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** Trigger modes and combos over tick sequences; thresholds: tap 3, delay 2, long 4 ticks. */
class ActiveComboManagerTest {

    private final ActiveComboManager manager = new ActiveComboManager();
    private Map<String, Boolean> prev = new HashMap<>();

    private static ActionBinding b(String id, TriggerMode mode, String... buttons) {
        return new ActionBinding(id, List.of(buttons), mode);
    }

    /** One tick with {@code held} down; returns "action:EVENT" in emission order. */
    private List<String> tick(Set<String> held, ActionBinding... candidates) {
        Map<String, Boolean> cur = new HashMap<>();
        for (String button : List.of("buttonA", "buttonB", "leftBumper")) cur.put(button, held.contains(button));
        RecordingEventSink sink = new RecordingEventSink();
        manager.onTick(cur, prev, List.of(candidates), 3, 2, 4, sink);
        DoubleHoldInterrupt.apply(sink.emissions(), id -> {
            for (ActionBinding c : candidates) if (c.getActionId().equals(id)) return c;
            throw new AssertionError(id);
        });
        prev = cur;
        List<String> out = new ArrayList<>();
        sink.replay((id, events) -> events.forEach(e -> out.add(id + ":" + e)));
        return out;
    }

    /** Runs the held-sets in turn and joins each tick's events, ticks separated by "|". */
    private String run(List<Set<String>> ticks, ActionBinding... candidates) {
        List<String> all = new ArrayList<>();
        for (Set<String> held : ticks) all.add(String.join(",", tick(held, candidates)));
        return String.join("|", all);
    }

    private static final Set<String> A = Set.of("buttonA");
    private static final Set<String> NONE = Set.of();

    @Test
    void singleButtonModesFireOnTheirEdgesAndThresholds() {
        ActionBinding[] modes = {
                b("hold", TriggerMode.HOLD, "buttonA"), b("press", TriggerMode.PRESS, "buttonA"),
                b("release", TriggerMode.RELEASE, "buttonA"), b("tap", TriggerMode.TAP, "buttonA"),
                b("delay", TriggerMode.DELAY_HOLD, "buttonA"), b("long", TriggerMode.LONG_PRESS, "buttonA")};
        // A 2-tick press: a tap; the delay (2) is reached on its second tick, so the delay-hold ends on release.
        assertEquals("hold:PRESS,press:PRESS|hold:HOLD,delay:DELAY|hold:RELEASE,release:RELEASE,tap:TAP,delay:RELEASE",
                run(List.of(A, A, NONE), modes));
        // A long hold (5 ticks): no tap; the long press fires once on tick 4.
        assertEquals("hold:PRESS,press:PRESS|hold:HOLD,delay:DELAY|hold:HOLD,delay:HOLD|hold:HOLD,delay:HOLD,long:LONG_PRESS"
                        + "|hold:HOLD,delay:HOLD|hold:RELEASE,release:RELEASE,delay:RELEASE",
                run(List.of(A, A, A, A, A, NONE), modes));
    }

    @Test
    void doubleModesNeedASecondPressWithinTheTapWindow() {
        ActionBinding dp = b("dp", TriggerMode.DOUBLE_PRESS, "buttonA");
        ActionBinding dt = b("dt", TriggerMode.DOUBLE_TAP, "buttonA");
        assertEquals("|||dp:DOUBLE_PRESS|dt:DOUBLE_TAP|", run(List.of(A, NONE, NONE, A, NONE, NONE), dp, dt));
        // The gap ran past the tap threshold (3): the second press starts over.
        assertEquals("||||||", run(List.of(A, NONE, NONE, NONE, NONE, A, NONE), dp, dt));
    }

    @Test
    void longerComboTakesItsButtonsAndDoubleHoldInterruptsTheSingle() {
        ActionBinding combo = b("combo", TriggerMode.PRESS, "leftBumper", "buttonA");
        ActionBinding single = b("single", TriggerMode.PRESS, "buttonA");
        assertEquals("|combo:PRESS|", run(List.of(Set.of("leftBumper"), Set.of("leftBumper", "buttonA"), NONE),
                combo, single));

        ActionBinding sneak = b("sneak", TriggerMode.HOLD, "buttonB");
        ActionBinding sprint = b("sprint", TriggerMode.DOUBLE_HOLD, "buttonB");
        Set<String> bb = Set.of("buttonB");
        // The second press is sprint's alone; sneak's hold goes on silently to its release.
        assertEquals("sneak:PRESS|sneak:RELEASE|sprint:DOUBLE_PRESS|sprint:HOLD,sneak:HOLD|sprint:RELEASE,sneak:RELEASE",
                run(List.of(bb, NONE, bb, bb, NONE), sneak, sprint));
    }

    @Test
    void destroyAndSilentActivation() {
        ActionBinding hold = b("hold", TriggerMode.HOLD, "buttonA");
        ActionBinding kept = b("kept", TriggerMode.HOLD, "buttonB");
        tick(Set.of("buttonA", "buttonB"), hold, kept);
        List<String> destroyed = new ArrayList<>();
        manager.destroyAllExcept(c -> c.getActionId().equals("kept"), (id, ev) -> destroyed.add(id + ":" + ev));
        assertEquals(List.of("hold:[DESTROY]"), destroyed);
        // The destroyed hold does not restart while its button stays down; the kept one goes on.
        assertEquals(List.of("kept:HOLD"), tick(Set.of("buttonA", "buttonB"), hold, kept));

        manager.destroyAll((id, ev) -> { });
        manager.activateOneSilently(hold);
        assertEquals("hold:HOLD|hold:RELEASE", run(List.of(A, NONE), hold));
    }
}
