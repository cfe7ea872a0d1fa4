package com.peldeto.controlflex.keyboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldeto.controlflex.compat.ScreenClickAccess;
import com.peldeto.controlflex.input.ControllerState;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.gui.GuiControls;
import net.minecraft.client.settings.GameSettings;

import org.junit.jupiter.api.Test;

/** The on-screen keyboard on the chat screen: key picking by navigation, typing, deleting, sending. */
class OnScreenKeyboardTest {

    /** The chat screen with the key invoker the ScreenClickAccessor mixin gives every screen. */
    static class InvokableChat extends GuiChat implements ScreenClickAccess {
        @Override public void controlflex$mouseClicked(int x, int y, int button) throws IOException { func_73864_a(x, y, button); }
        @Override public void controlflex$mouseReleased(int x, int y, int button) { func_146286_b(x, y, button); }
        @Override public void controlflex$keyTyped(char c, int key) throws IOException { func_73869_a(c, key); }
        String text() { return field_146415_a.func_146179_b(); }
    }

    private final ControllerState state = new ControllerState();
    private Map<String, Boolean> prev = new HashMap<>();

    /** One GUI tick with only {@code held} down, as BindingMapper runs the keyboard. */
    private void tick(String... held) {
        Map<String, Boolean> cur = new HashMap<>();
        for (String id : held) cur.put(id, true);
        OnScreenKeyboardSession.tickChatVisibility(Minecraft.func_71410_x().field_71462_r);
        OnScreenKeyboardSession.tickNavigation(state, cur, prev);
        KeyboardBindingCapture.tick(cur, prev);
        prev = cur;
    }

    /** A press and a release of {@code id}, {@code times} over. */
    private void tap(String id, int times) {
        for (int i = 0; i < times; i++) {
            tick(id);
            tick();
        }
    }

    @Test
    void navigatesTypesDeletesAndSendsOnTheChat() {
        InvokableChat chat = new InvokableChat();
        Minecraft.func_71410_x().func_147108_a(chat);
        OnScreenKeyboardGate.get().setControllerEnabled(true);
        OnScreenKeyboardGate.get().markGamepadUi();
        tick();
        assertSame(chat, ChatKeyboardHost.active().screen(), "a pad-driven chat gets the keyboard");
        assertTrue(ChatKeyboardHost.bottomExtra() > 0 && ChatFonts.chatLogMultiplier() < 1f, "the chat log is lifted and fits");
        assertTrue(OnScreenKeyboardSession.ownsButton("buttonA") && OnScreenKeyboardSession.blocksCursor());
        assertFalse(OnScreenKeyboardSession.blocksGuiAction("delete_text", List.of("buttonA")), "delete_text still edits");

        tap("dpadRight", 2);
        tap("dpadDown", 1);
        tap("buttonA", 1); // row 1, column 2
        tap("dpadLeft", 3);
        tap("buttonA", 1); // left of the row's first key wraps to its last
        state.leftStickY = -0.9f; // one step up per deflection, however long it is held
        tick();
        tick();
        state.leftStickY = 0f;
        tap("buttonA", 1);
        assertEquals("ep0", chat.text());

        tap("dpadUp", 1); // up from the top row wraps to the action row, the column clamped to it
        assertEquals(OnScreenKeyboardSession.SEND, OnScreenKeyboardSession.selectedKey());
        tap("dpadLeft", 2);
        tap("buttonA", 1);
        assertEquals("ep", chat.text(), "Del deletes the last character");

        tap("buttonStart", 1);
        assertNull(Minecraft.func_71410_x().field_71462_r, "sending closes the chat");
        List<String> log = Minecraft.func_71410_x().field_71456_v.func_146158_b().lines();
        assertEquals("<Player> ep", log.get(log.size() - 1));
        assertNull(ChatKeyboardHost.active(), "the keyboard goes with its screen, though no GUI tick follows");
        assertEquals(0, ChatKeyboardHost.bottomExtra(), "the chat in game is not lifted");
    }

    @Test
    void capturesTheSelectedKeyForAWaitingKeyBinding() {
        GameSettings settings = Minecraft.func_71410_x().field_71474_y;
        GuiControls controls = new GuiControls(null, settings);
        Minecraft.func_71410_x().func_147108_a(controls);
        OnScreenKeyboardGate.get().setControllerEnabled(true);
        OnScreenKeyboardGate.get().markGamepadUi();
        tick();
        assertNull(OnScreenKeyboardSession.screen(), "no keyboard while no binding waits");
        controls.field_146491_f = settings.field_74314_A;
        tick();
        tap("dpadDown", 1);
        tap("buttonA", 1);
        assertEquals('Q', settings.field_74314_A.getKey().getValue(), "jump is bound to the key Q (GLFW code)");
        assertNull(controls.field_146491_f, "the wait is over");
        tick();
        assertNull(OnScreenKeyboardSession.screen());
        settings.field_74314_A.setToDefault();
        Minecraft.func_71410_x().func_147108_a(null);
    }

    @Test
    void gateTellsPhysicalMouseFromSyntheticAndEscHidesTheKeyboard() {
        assertTrue(OnScreenKeyboardGate.isPhysicalMousePress(0, true, false));
        assertFalse(OnScreenKeyboardGate.isPhysicalMousePress(0, true, true), "the virtual KBM's press");
        assertFalse(OnScreenKeyboardGate.isPhysicalMousePress(0, false, false), "a release");
        assertFalse(OnScreenKeyboardGate.isPhysicalMousePress(-1, true, false), "a move or wheel event");

        Minecraft.func_71410_x().func_147108_a(new InvokableChat());
        OnScreenKeyboardGate.get().setControllerEnabled(true);
        OnScreenKeyboardGate.get().markGamepadUi();
        tick();
        assertFalse(KeyboardLayer.keyPressed(65, 1), "other keys reach the screen");
        assertTrue(KeyboardLayer.keyPressed(256, 1), "Esc closes the keyboard first");
        tick();
        assertNull(ChatKeyboardHost.active(), "and it stays closed until the pad is used");
        OnScreenKeyboardGate.get().markGamepadUi();
        OnScreenKeyboardGate.get().setControllerEnabled(false);
        tick();
        assertNull(ChatKeyboardHost.active(), "not with the controller switched off");
        OnScreenKeyboardGate.get().setControllerEnabled(true);
        tick();
        assertTrue(ChatKeyboardHost.active() != null);
        Minecraft.func_71410_x().func_147108_a(null);
        tick();
    }
}
