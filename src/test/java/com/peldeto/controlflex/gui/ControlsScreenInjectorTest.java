package com.peldeto.controlflex.gui;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.peldeto.controlflex.GameLaunch;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The mod's entry goes on the Controls screen alone (the screen job's test opens the settings through it). */
class ControlsScreenInjectorTest {

    @Test
    void noEntryOnOtherScreens() throws Exception {
        try {
            List<String> out = GameLaunch.play("open pause", "tick", "show");
            assertFalse(out.get(out.size() - 1).contains("ControlFlex settings"), out.get(out.size() - 1));
        } finally {
            GameLaunch.play("open none", "tick");
        }
    }
}
