package com.peldeto.controlflex.keyboard;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldeto.controlflex.GameLaunch;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The on-screen keyboard's rules that the chat job's test does not reach, played on the launched
 * game's chat: wrapping at the edges, one stick step per deflection, Del, and Escape hiding the
 * keyboard before it closes the chat.
 */
class OnScreenKeyboardTest {

    /** A pad button pressed and let go, a tick each. */
    private static List<String> tap(String button) {
        return List.of("press " + button, "tick", "release " + button, "tick");
    }

    @Test
    void wrapsStepsOncePerDeflectionDeletesAndEscapeHidesItFirst() throws Exception {
        List<String> script = new ArrayList<>(List.of("clear", "open none", "tick", "pad attach", "open chat", "tick"));
        // To "2", then left twice: past the row's first key to its last, "0", typed twice.
        script.addAll(tap("dpadRight"));
        script.addAll(tap("dpadLeft"));
        script.addAll(tap("dpadLeft"));
        script.addAll(tap("buttonA"));
        script.addAll(tap("buttonA"));
        // The stick held up for two ticks steps once: up from the top row to the action row, the
        // column clamped to its last key (Send); left twice is Del.
        script.addAll(List.of("axis leftStickY -1", "tick 2", "axis leftStickY 0"));
        script.addAll(tap("dpadLeft"));
        script.addAll(tap("dpadLeft"));
        script.addAll(tap("buttonA"));
        script.addAll(List.of("key ESCAPE", "tick", "pad detach"));
        try {
            List<String> out = GameLaunch.play(script.toArray(new String[0]));
            String last = out.get(out.size() - 1);
            assertTrue(last.contains("screen=GuiChat[0]") && last.contains("chatLayout=200@1.0"),
                    "\"00\" less one by Del; Escape hid the keyboard, the chat stays: " + last);
        } finally {
            GameLaunch.play("open none", "tick");
        }
    }
}
