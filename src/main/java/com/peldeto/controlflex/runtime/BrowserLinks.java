package com.peldeto.controlflex.runtime;

import com.peldeto.controlflex.util.ControlFlexLogger;

import java.awt.Desktop;
import java.net.URI;
import java.util.concurrent.TimeUnit;

/**
 * Opens a link in the desktop's browser, for the help links of the degraded-mode screen. Uses
 * {@link Desktop} where it can browse, else {@code xdg-open}; reports {@code false} when neither
 * opened the link (no desktop, as on a headless machine), so the screen can say so.
 */
public final class BrowserLinks {

    /** How long xdg-open may take to hand the link over before it counts as failed. */
    private static final long XDG_WAIT_SECONDS = 5;

    private BrowserLinks() {}

    /** @return whether a browser took the link */
    public static boolean open(String url) {
        URI uri;
        try {
            uri = URI.create(url);
        } catch (IllegalArgumentException bad) {
            ControlFlexLogger.logWarning("[ControlFlex] not a link: " + url);
            return false;
        }
        try {
            // isDesktopSupported is false on a headless JVM, so the AWT desktop is never touched there.
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(uri);
                return true;
            }
        } catch (Exception | LinkageError desktopFailed) {
            ControlFlexLogger.logWarning("[ControlFlex] the desktop could not open " + url + ": " + desktopFailed);
        }
        return xdgOpen(url);
    }

    /** Linux desktops without AWT browse support: xdg-open exits 0 once a browser has the link. */
    private static boolean xdgOpen(String url) {
        try {
            Process p = new ProcessBuilder("xdg-open", url).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (p.waitFor(XDG_WAIT_SECONDS, TimeUnit.SECONDS) && p.exitValue() == 0) {
                return true;
            }
            ControlFlexLogger.logWarning("[ControlFlex] xdg-open could not open " + url);
        } catch (Exception noXdgOpen) {
            // No xdg-open on this machine: there is no browser to hand the link to.
            ControlFlexLogger.logWarning("[ControlFlex] no browser to open " + url + " (" + noXdgOpen.getMessage() + ")");
        }
        return false;
    }
}
