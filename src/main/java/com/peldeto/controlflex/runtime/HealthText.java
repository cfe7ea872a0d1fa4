package com.peldeto.controlflex.runtime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Pure localized text keys for the {@link ModHealth} blocking screen, so the user reads one page
 * in their Minecraft language without leaving the game.
 *
 * <p>Tiered wording:
 * <ul>
 *   <li>{@code NO_PROVIDER} — bootstrapper-missing line + install hint + restart hint.</li>
 *   <li>{@code TOO_OLD} — bootstrapper-too-old line (interpolates the detected version) + install
 *       hint + restart hint.</li>
 *   <li>{@code CONFIG_NOT_REGISTERED} / {@code MIXINS_NOT_APPLIED} — reason line + a
 *       reinstall-will-not-help line + a support line pointing at the log.</li>
 *   <li>{@code NO_ENVIRONMENT} and any other value — internal incompatibility wording + the same
 *       two support lines.</li>
 * </ul>
 * Every tier also shows the keyboard/touch-OK line so the user knows the core still works.
 */
public final class HealthText {

    /** Title (shared by all tiers). */
    public static final String TITLE = "controlflex.health.title";
    /** The core keyboard/touch UI is still functional. */
    public static final String KBM_OK = "controlflex.health.kbm_ok";
    /** Mixin bootstrapper missing / not loaded. */
    public static final String REASON_NO_PROVIDER = "controlflex.health.reason.no_provider";
    /** Internal incompatibility message, NOT the "install Mixin" hint. */
    public static final String REASON_NO_ENVIRONMENT = "controlflex.health.reason.no_environment";
    /** The Mixin config was not registered. */
    public static final String REASON_CONFIG_NOT_REGISTERED = "controlflex.health.reason.config_not_registered";
    /** The mixins were not applied. */
    public static final String REASON_MIXINS_NOT_APPLIED = "controlflex.health.reason.mixins_not_applied";
    /** Mixin bootstrapper version below the supported minimum ({@code MixinVersion.MIN_SUPPORTED}). */
    public static final String REASON_TOO_OLD = "controlflex.health.reason.too_old";
    /** Install hint. */
    public static final String INSTALL_HINT = "controlflex.health.install_hint";
    /** Restart-after-install hint. */
    public static final String RESTART_HINT = "controlflex.health.restart_hint";
    /** Support line for the non-bootstrapper tiers: point at the log. */
    public static final String SUPPORT_SEE_LOG = "controlflex.health.support.see_log";
    /**
     * For the tiers that are NOT a missing/outdated Mixin bootstrapper: state plainly that
     * reinstall/restart cannot fix it, shown ABOVE the {@link #SUPPORT_SEE_LOG} line.
     */
    public static final String SUPPORT_NO_REINSTALL = "controlflex.health.support.no_reinstall";
    /**
     * Explanatory line above the raw {@code detail} exception text, so that text reads as technical
     * detail under a translated line.
     */
    public static final String DETAIL_HEADER = "controlflex.health.detail_header";

    /** Labels for the clickable provider links. */
    public static final String LINK_MIXINBOOTSTRAP_MODRINTH = "controlflex.health.link.mixinbootstrap_modrinth";
    public static final String LINK_MIXINBOOTSTRAP_CURSEFORGE = "controlflex.health.link.mixinbootstrap_curseforge";
    public static final String LINK_MIXINBOOTER_MODRINTH = "controlflex.health.link.mixinbooter_modrinth";
    public static final String LINK_MIXINBOOTER_CURSEFORGE = "controlflex.health.link.mixinbooter_curseforge";
    /** Copy-to-clipboard button + its brief confirmation. */
    public static final String COPY = "controlflex.health.copy";
    public static final String COPIED = "controlflex.health.copied";
    /** Shown when a link cannot be opened. */
    public static final String OPEN_FAILED = "controlflex.health.open_failed";

    // Provider URLs (fixed, not localized).
    public static final String URL_MIXINBOOTSTRAP_MODRINTH = "https://modrinth.com/mod/mixinbootstrap";
    public static final String URL_MIXINBOOTSTRAP_CURSEFORGE = "https://www.curseforge.com/minecraft/mc-mods/mixinbootstrap";
    public static final String URL_MIXINBOOTER_MODRINTH = "https://modrinth.com/mod/mixinbooter";
    public static final String URL_MIXINBOOTER_CURSEFORGE = "https://www.curseforge.com/minecraft/mc-mods/mixin-booter";

    /** An ordered body line: a lang key plus its format args. */
    public static final class Line {
        private final String key;
        private final Object[] args;

        Line(String key, Object... args) {
            this.key = key;
            // Null varargs become an empty array, so args() never returns null.
            this.args = args == null ? new Object[0] : args;
        }

        public String key() {
            return key;
        }

        public Object[] args() {
            // Returns a shallow copy: callers cannot change the stored array, but the elements are
            // shared.
            return args.clone();
        }
    }

    /** A clickable (or copyable) provider link: a lang-keyed label + its URL. */
    public static final class Link {
        private final String labelKey;
        private final String url;

        Link(String labelKey, String url) {
            this.labelKey = labelKey;
            this.url = url;
        }

        public String labelKey() {
            return labelKey;
        }

        public String url() {
            return url;
        }
    }

    private HealthText() {
    }

    /**
     * The install/upgrade links for a {@link ModHealth.Reason}: the two providers on
     * {@code NO_PROVIDER} / {@code TOO_OLD}, and empty for every other reason.
     */
    public static List<Link> links(ModHealth.Reason reason) {
        if (reason == ModHealth.Reason.NO_PROVIDER || reason == ModHealth.Reason.TOO_OLD) {
            // Fixed-size list: MixinBootstrap before MixinBooter, Modrinth before CurseForge. A
            // null reason falls through to the empty list.
            return Arrays.asList(
                    new Link(LINK_MIXINBOOTSTRAP_MODRINTH, URL_MIXINBOOTSTRAP_MODRINTH),
                    new Link(LINK_MIXINBOOTSTRAP_CURSEFORGE, URL_MIXINBOOTSTRAP_CURSEFORGE),
                    new Link(LINK_MIXINBOOTER_MODRINTH, URL_MIXINBOOTER_MODRINTH),
                    new Link(LINK_MIXINBOOTER_CURSEFORGE, URL_MIXINBOOTER_CURSEFORGE));
        }
        return Collections.emptyList();
    }

    /**
     * Bug-report text: reason + mixin version + the {@code logs/latest.log} locator + the raw
     * {@code detail} text + the provider links above, when the reason has any.
     */
    public static String copyText(ModHealth.Reason reason, String version, String detail) {
        StringBuilder out = new StringBuilder();
        // The enum name is printed as-is; a null reason prints "null".
        out.append("ControlFlex degraded: ").append(reason).append('\n');
        // ModHealth stores "" for a missing version, so that case prints "unknown" too. Example:
        // TOO_OLD, "0.7.9", "" gives the three header lines, a blank line, then the two provider
        // lines.
        out.append("Mixin version: ").append(version == null || version.isEmpty() ? "unknown" : version).append('\n');
        out.append("Log: logs/latest.log\n");
        // Detail is set off by a blank line and always ends with a newline, so the links block
        // starts on its own line.
        if (detail != null && !detail.isEmpty()) {
            out.append('\n').append(detail);
            if (!detail.endsWith("\n")) {
                out.append('\n');
            }
        }
        List<Link> links = links(reason);
        if (!links.isEmpty()) {
            // links() only decides whether this block appears. The URLs come straight from the
            // constants, so reordering links() does not change this text.
            out.append('\n').append("MixinBootstrap: ").append(URL_MIXINBOOTSTRAP_MODRINTH)
                    .append(" | ").append(URL_MIXINBOOTSTRAP_CURSEFORGE).append('\n');
            out.append("MixinBooter: ").append(URL_MIXINBOOTER_MODRINTH)
                    .append(" | ").append(URL_MIXINBOOTER_CURSEFORGE).append('\n');
        }
        return out.toString();
    }

    /** The ordered body lines for {@code reason}, with {@code version} baked into {@code too_old}. */
    public static List<Line> lines(ModHealth.Reason reason, String version) {
        List<Line> out = new ArrayList<>();
        // Every tier starts with the title and the keyboard/touch-OK line, in that order.
        out.add(new Line(TITLE));
        out.add(new Line(KBM_OK));
        // A null reason throws NullPointerException here. setDegraded never stores null, but
        // direct callers must not pass it.
        switch (reason) {
            case NO_PROVIDER:
                out.add(new Line(REASON_NO_PROVIDER));
                out.add(new Line(INSTALL_HINT));
                out.add(new Line(RESTART_HINT));
                break;
            case TOO_OLD:
                // A null version becomes "", so the too_old key always gets exactly one format
                // arg.
                out.add(new Line(REASON_TOO_OLD, version == null ? "" : version));
                out.add(new Line(INSTALL_HINT));
                out.add(new Line(RESTART_HINT));
                break;
            case CONFIG_NOT_REGISTERED:
                out.add(new Line(REASON_CONFIG_NOT_REGISTERED));
                out.add(new Line(SUPPORT_NO_REINSTALL));
                out.add(new Line(SUPPORT_SEE_LOG));
                break;
            case MIXINS_NOT_APPLIED:
                out.add(new Line(REASON_MIXINS_NOT_APPLIED));
                out.add(new Line(SUPPORT_NO_REINSTALL));
                out.add(new Line(SUPPORT_SEE_LOG));
                break;
            case NO_ENVIRONMENT:
            default:
                // NO_ENVIRONMENT (and any other value, including NONE) renders as the
                // internal-incompatibility message.
                out.add(new Line(REASON_NO_ENVIRONMENT));
                out.add(new Line(SUPPORT_NO_REINSTALL));
                out.add(new Line(SUPPORT_SEE_LOG));
                break;
        }
        // The raw diagnostic detail (if any) follows under a header — caller appends the text.
        out.add(new Line(DETAIL_HEADER));
        // Read-only view over a list no one else holds, so callers get a fixed result.
        return Collections.unmodifiableList(out);
    }
}
