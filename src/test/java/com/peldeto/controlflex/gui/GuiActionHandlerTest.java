package com.peldeto.controlflex.gui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldeto.controlflex.GameLaunch;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The GUI actions' rules the screen job's test does not reach, played on the launched game. */
class GuiActionHandlerTest {

    /** The creative inventory's tabs, in order. */
    private static final List<String> TABS = List.of("building_blocks", "colored_blocks", "natural_blocks",
            "tools_and_utilities", "combat", "food_and_drinks");

    @Test
    void backActsOncePerHoldAndTheCreativeTabsWrap() throws Exception {
        try {
            // The settings opened from the Controls screen's entry: B held goes back one screen only.
            String tick = GameLaunch.lastTick("clear", "open controls", "tick", "click 380 219", "tick",
                    "press buttonB", "tick 3", "release buttonB", "tick");
            assertTrue(tick.contains("screen=GuiControls"), tick);
            // Left past the first tab reaches the last, right past the last the first: back where it began.
            String start = GameLaunch.lastTick("open creative", "tick").replaceAll(".*tab=(\\w+).*", "$1");
            List<String> left = new ArrayList<>();
            for (int i = 0; i <= TABS.indexOf(start); i++) {
                left.addAll(List.of("press leftBumper", "tick", "release leftBumper", "tick"));
            }
            tick = GameLaunch.lastTick(left.toArray(new String[0]));
            assertTrue(tick.contains("tab=food_and_drinks"), tick);
            tick = GameLaunch.lastTick(left.stream().map(l -> l.replace("left", "right")).toArray(String[]::new));
            assertTrue(tick.contains("tab=" + start), tick);
        } finally {
            GameLaunch.play("open none", "tick");
        }
    }
}
