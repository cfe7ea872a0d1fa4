/*
 * Two checks on the degraded start. The first marks ModHealth degraded with NO_PROVIDER, opens
 * DegradedEntry's entry screen and clicks buttons found by their translated labels, reading the
 * drawn text back after each click. The second starts the game without the sponge-mixin library
 * and shows that pad input does nothing, while the K key opens MixinHealthScreen.
 */
package com.peldeto.controlflex.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldeto.controlflex.GameLaunch;
import com.peldeto.controlflex.gui.DegradedEntry;
import com.peldeto.controlflex.runtime.ModHealth.Reason;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;

import org.junit.jupiter.api.Test;

/** Degraded: the entry screen is the health screen; its text names the reason and its buttons work. */
class HealthScreenTest {

    @Test
    void theHealthScreenNamesTheReasonCopiesReportsAFailedLinkAndReturns() throws Exception {
        // The two strings swap places in the copyText call below, where the empty one comes before
        // the detail.
        ModHealth.setDegraded(Reason.NO_PROVIDER, "probe detail", "");
        Minecraft mc = Minecraft.getInstance();
        try {
            mc.setScreen(DegradedEntry.openEntryScreen(null));
            GuiScreen screen = mc.field_71462_r;
            assertTrue(drawn(screen).contains(I18n.func_135052_a(HealthText.REASON_NO_PROVIDER)));

            click(screen, I18n.func_135052_a(HealthText.COPY));
            // After the copy button, the clipboard read through func_146277_j must hold exactly
            // the report text.
            assertEquals(HealthText.copyText(Reason.NO_PROVIDER, "", "probe detail"), GuiScreen.func_146277_j());

            // Only where no browser exists (as on the build machines) can the failure be seen.
            boolean noBrowser = GraphicsEnvironment.isHeadless() && Stream.of(System.getenv("PATH").split(File.pathSeparator))
                    .noneMatch(dir -> Files.isExecutable(Path.of(dir, "xdg-open")));
            // Where a browser exists the link would really open, so the failure message is checked
            // only on a headless system with no xdg-open on PATH.
            if (noBrowser) {
                click(screen, I18n.func_135052_a(HealthText.LINK_MIXINBOOTER_MODRINTH));
                assertTrue(drawn(screen).contains(I18n.func_135052_a(HealthText.OPEN_FAILED)));
            }

            click(screen, I18n.func_135052_a("gui.done"));
            assertNull(mc.getScreen(), "Done returns to the game");
        } finally {
            // Clearing the screen and the degraded state here lets later tests see a healthy mod
            // even after a failed assertion.
            mc.setScreen(null);
            ModHealth.resetForTest();
        }
    }

    @Test
    void aStartWithoutMixinLeavesThePadOutAndItsKeyOpensTheHealthScreen() throws Exception {
        ClassLoader game = GameLaunch.gameWithout("sponge-mixin");
        // play returns one line per tick: out.get(0) follows the tick with the stick up and A
        // pressed, and out.get(1) follows the K key.
        List<String> out = GameLaunch.play(game, "axis leftStickY -1", "press buttonA", "tick", "clear", "key K", "tick");
        // Even with the stick fully up and A pressed, nothing is held and movement stays zero.
        assertTrue(out.get(0).contains("held=[] ") && out.get(0).contains("move=0.0,0.0"), out.get(0));
        assertTrue(out.get(1).contains("screen=MixinHealthScreen"), out.get(1));
    }

    /** The screen's text as one frame draws it, wrapped lines joined again. */
    private static String drawn(GuiScreen screen) {
        // The font keeps a list of the strings it draws; clearing it first leaves only this
        // frame's text.
        List<String> drawn = Minecraft.getInstance().field_71466_p.drawn();
        drawn.clear();
        screen.render(new GuiGraphics(), 0, 0, 0f);
        return String.join(" ", drawn);
    }

    private static void click(GuiScreen screen, String label) {
        GuiButton b = screen.buttons().stream().filter(x -> label.equals(x.field_146126_j)).findFirst().orElseThrow();
        // Clicking one pixel right of and below the button's x and y fields lands inside the
        // button, with button 0.
        screen.mouseClicked(b.field_146128_h + 1, b.field_146129_i + 1, 0);
    }
}
