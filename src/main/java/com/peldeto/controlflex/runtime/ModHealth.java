package com.peldeto.controlflex.runtime;

/**
 * Process-global mod health state. Written when a degradation is detected and read to
 * render the blocking status surface. Pure JVM / MC-free so it is unit-testable.
 */
public final class ModHealth {

    /** Why the client could not run normally. {@link #NONE} == healthy. */
    public enum Reason {
        NONE,
        NO_PROVIDER,
        NO_ENVIRONMENT,
        CONFIG_NOT_REGISTERED,
        MIXINS_NOT_APPLIED,
        TOO_OLD
    }

    /**
     * Each field is volatile but written separately. A reader on another thread may briefly pair a
     * new reason with the old detail or version.
     */
    private static volatile Reason reason = Reason.NONE;
    private static volatile String detail = "";
    private static volatile String version = "";

    private ModHealth() {
    }

    /** Clear any degradation (a healthy boot). */
    public static void setHealthy() {
        reason = Reason.NONE;
        detail = "";
        version = "";
    }

    /**
     * Record a degradation. A missing {@code reason} becomes {@code NO_ENVIRONMENT}; missing
     * {@code detail}/{@code version} collapse to {@code ""}.
     */
    public static void setDegraded(Reason reason, String detail, String version) {
        // setDegraded(NONE, ...) stores NONE, so isDegraded() then returns false. Only a null
        // reason is forced to NO_ENVIRONMENT.
        ModHealth.reason = reason == null ? Reason.NO_ENVIRONMENT : reason;
        ModHealth.detail = detail == null ? "" : detail;
        ModHealth.version = version == null ? "" : version;
    }

    public static boolean isDegraded() {
        return reason != Reason.NONE;
    }

    public static Reason reason() {
        return reason;
    }

    public static String detail() {
        return detail;
    }

    public static String version() {
        return version;
    }

    /** Test-only: restore the healthy default. */
    static void resetForTest() {
        reason = Reason.NONE;
        detail = "";
        version = "";
    }
}
