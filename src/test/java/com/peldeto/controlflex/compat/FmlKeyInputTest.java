/*
 * Checks that ActionDispatcher.dispatchForgeKeyEvents posts an FML KeyInputEvent for each
 * controller key it is given. While each post runs, LWJGL2's Keyboard reports that key as its
 * current event, and the real keyboard event is put back once the posts are done.
 */
package com.peldeto.controlflex.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.peldeto.controlflex.binding.ActionDispatcher;
import com.peldeto.controlflex.binding.BindingRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;

import org.lwjgl.input.Keyboard;
import org.junit.jupiter.api.Test;

/** The controller's keys reach FML's KeyInputEvent listeners as LWJGL2's current keyboard event. */
public class FmlKeyInputTest {

    /** A mod's listener: what the keyboard's current event says while the event is posted. */
    public static final class Listener {
        /**
         * Each entry is the LWJGL key code followed by " down" or " up", as read from Keyboard
         * during the post.
         */
        final List<String> seen = new ArrayList<>();

        @SubscribeEvent
        public void onKey(InputEvent.KeyInputEvent event) {
            seen.add(Keyboard.getEventKey() + (Keyboard.getEventKeyState() ? " down" : " up"));
        }
    }

    @Test
    void injectedKeysAreTheCurrentEventDuringThePostAndTheRealOneAfter() {
        Listener listener = new Listener();
        MinecraftForge.EVENT_BUS.register(listener);
        // A real key event (code 30, 'a') is made current first, so the restore afterwards can be
        // checked.
        Keyboard.deliver(30, 'a', true);
        InputCompat.Input j = InputCompat.Type.KEYSYM.getOrMakeInput('J');
        InputCompat.Input k = InputCompat.Type.KEYSYM.getOrMakeInput('K');

        // j goes in the first set and k in the second. The expected order below shows that the
        // second set is posted as releases and goes out first.
        new ActionDispatcher(new BindingRegistry()).dispatchForgeKeyEvents(Set.of(j), Set.of(k));

        assertEquals(List.of("37 up", "36 down"), listener.seen, "releases first, in LWJGL2 codes");
        assertEquals(30, Keyboard.getEventKey(), "the keyboard's own event is put back");
        assertEquals('a', Keyboard.getEventCharacter());
        // Lets key 30 go up again, so the real key does not stay down after this test.
        Keyboard.deliver(30, false);
    }
}
