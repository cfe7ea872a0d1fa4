package mezz.jei;

import mezz.jei.input.InputHandler;
import mezz.jei.runtime.JeiRuntime;

/**
 * Stand-in for JEI's holder of its live parts (JEI itself is outside code that can't be had): the
 * runtime and the handler JEI's input goes to, both null while JEI is not loaded.
 */
public final class Internal {

    static JeiRuntime runtime;
    static InputHandler inputHandler;

    private Internal() {}

    public static JeiRuntime getRuntime() { return runtime; }
}
