package com.peldeto.controlflex.input;

/**
 * The analog value behind a binding button id: a stick direction ({@code leftStickUp},
 * {@code rightStickLeft}, ...) reads its stick's deflection that way (0..1, 0 when pushed the
 * other way), a trigger ({@code leftTrigger}, {@code rightTrigger}) its pull. Digital buttons have
 * no analog value and read 0.
 */
public final class AxisValueResolver {

    private AxisValueResolver() {}

    /** The stick axis a direction id reads ({@code "leftStickY"} for {@code "leftStickUp"}), or null. */
    public static String axisOf(String buttonId) {
        if (buttonId == null) return null;
        return switch (buttonId) {
            case "leftStickUp", "leftStickDown" -> "leftStickY";
            case "leftStickLeft", "leftStickRight" -> "leftStickX";
            case "rightStickUp", "rightStickDown" -> "rightStickY";
            case "rightStickLeft", "rightStickRight" -> "rightStickX";
            default -> null;
        };
    }

    /** Whether the id has an analog value: a stick direction or a trigger. */
    public static boolean isAxisButton(String buttonId) {
        return axisOf(buttonId) != null || "leftTrigger".equals(buttonId) || "rightTrigger".equals(buttonId);
    }

    /** The id's analog value in the state, 0..1. */
    public static float resolve(String buttonId, ControllerState s) {
        if (buttonId == null) return 0f;
        // Up and left are the negative ends of the stick axes.
        return switch (buttonId) {
            case "leftStickUp" -> Math.max(0f, -s.leftStickY);
            case "leftStickDown" -> Math.max(0f, s.leftStickY);
            case "leftStickLeft" -> Math.max(0f, -s.leftStickX);
            case "leftStickRight" -> Math.max(0f, s.leftStickX);
            case "rightStickUp" -> Math.max(0f, -s.rightStickY);
            case "rightStickDown" -> Math.max(0f, s.rightStickY);
            case "rightStickLeft" -> Math.max(0f, -s.rightStickX);
            case "rightStickRight" -> Math.max(0f, s.rightStickX);
            case "leftTrigger" -> s.leftTrigger;
            case "rightTrigger" -> s.rightTrigger;
            default -> 0f;
        };
    }
}
