package com.peldeto.controlflex.mixin;

import com.peldeto.controlflex.util.MixinFormState;

import java.io.IOException;
import java.io.InputStream;

import org.apache.logging.log4j.LogManager;

/**
 * Mixin-config plugin for the controlflex-extras mixins, which need MixinExtras.
 *
 * <ul>
 *   <li><b>Which form applies</b> -- when this build's mixins reference the relocated
 *       (bundled) MixinExtras and the bundled copy initialises, the relocated form
 *       applies; otherwise a working provider copy selects the legacy form
 *       (mixins whose names end in {@code LegacyMixin}).</li>
 *   <li><b>Whether any applies at all</b> -- when no usable copy is found, every mixin
 *       of the config is skipped and the MixinExtras-only behaviours (radial-menu
 *       hold-use interception, real-mouse-event cursor handover) are disabled.</li>
 * </ul>
 *
 * <p>The chosen form is published through {@link MixinFormState}.
 */
public class ExtrasMixinConfigPlugin extends MixinConfigPlugin {

    private static final String PROVIDER_BOOTSTRAP =
            "com.llamalad7.mixinextras.MixinExtrasBootstrap";
    private static final String BUNDLED_BOOTSTRAP =
            "com.peldeto.controlflex.repack.mixinextras.MixinExtrasBootstrap";
    /** WrapOperation in the relocated tree -- proof that descriptors were relocated. */
    private static final String RELOCATED_DESCRIPTOR =
            "com/peldeto/controlflex/repack/mixinextras/injector/wrapoperation/WrapOperation";

    private boolean providerCopy;
    private boolean bundledCopy;
    private boolean relocatedDescriptors;
    private boolean useRelocatedForm;
    private boolean useLegacyForm;

    @Override
    public void onLoad(String mixinPackage) {
        super.onLoad(mixinPackage);
        // Both copies are initialised even when the first succeeds, so the log can report the
        // state of each.
        providerCopy = tryInit(PROVIDER_BOOTSTRAP);
        bundledCopy = tryInit(BUNDLED_BOOTSTRAP);
        relocatedDescriptors = descriptorsAreRelocated();
        // The relocated form needs both relocated descriptors and a working bundled copy.
        useRelocatedForm = relocatedDescriptors && bundledCopy;
        // At most one form is chosen. With relocated descriptors, bundled and provider both up
        // gives relocated, and provider alone gives legacy. Without relocated descriptors, the
        // provider alone decides legacy.
        useLegacyForm = relocatedDescriptors ? providerCopy && !bundledCopy : providerCopy;
        // Chat extras follow the relocated form; the use-release extras work with either form.
        MixinFormState.markChatExtras(useRelocatedForm);
        MixinFormState.markUseReleaseExtras(useRelocatedForm || useLegacyForm);
        String form = useRelocatedForm ? "relocated" : (useLegacyForm ? "legacy" : "none");
        LogManager.getLogger("ControlFlex/Mixin").info(
                "controlflex-extras: form {}.", form); //$NON-NLS-1$
        // With neither form chosen, no mixin of this config applies.
        if (!useRelocatedForm && !useLegacyForm) {
            LogManager.getLogger("ControlFlex/Mixin").info(
                    "MixinExtras is not usable on this side of the dev/prod split: {} is skipped. "
                            + "The radial-menu hold-use interception and the real-mouse-event cursor "
                            + "handover are disabled; everything else still applies. "
                            + "Bundled copy up: {} (this build's descriptors relocated: {}); provider copy up: {}.",
                    "controlflex-extras.mixins.json", bundledCopy, relocatedDescriptors, providerCopy);
        }
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // Re-asserted on every check: nothing guarantees this runs after onLoad's marks
        // took effect everywhere, and repeating them is harmless.
        MixinFormState.markChatExtras(useRelocatedForm);
        MixinFormState.markUseReleaseExtras(useRelocatedForm || useLegacyForm);
        // Names ending in LegacyMixin apply only under the legacy form; every other mixin of this
        // config applies only under the relocated form.
        return mixinClassName.endsWith("LegacyMixin") ? useLegacyForm : useRelocatedForm;
    }

    /** Whether this build's ItemUseReleaseMixin bytes carry relocated descriptors. */
    private static boolean descriptorsAreRelocated() {
        // A missing class resource counts as not relocated.
        InputStream in = ExtrasMixinConfigPlugin.class.getClassLoader()
                .getResourceAsStream("com/peldeto/controlflex/mixin/ItemUseReleaseMixin.class"); //$NON-NLS-1$
        if (in == null) {
            return false;
        }
        try {
            StringBuilder text = new StringBuilder(4096);
            byte[] chunk = new byte[8192];
            int read;
            while ((read = in.read(chunk)) != -1) {
                for (int i = 0; i < read; i++) {
                    // Each byte maps to the char of the same value, so ASCII descriptor text in
                    // the class file appears verbatim and indexOf can find it.
                    text.append((char) (chunk[i] & 0xFF));
                }
            }
            // Only the presence of the relocated WrapOperation name is tested.
            return text.indexOf(RELOCATED_DESCRIPTOR) >= 0;
        } catch (IOException e) {
            // A read failure counts as not relocated, which rules out the relocated form.
            return false;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Initialises a MixinExtras copy; true when it is present and starts up. */
    private static boolean tryInit(String bootstrapClassName) {
        try {
            // Passing true initialises the class and runs its static setup, so a broken copy can
            // fail here as well as in init.
            Class<?> bootstrap = Class.forName(bootstrapClassName, true,
                    ExtrasMixinConfigPlugin.class.getClassLoader());
            bootstrap.getMethod("init").invoke(null);
            return true;
        } catch (ClassNotFoundException | NoClassDefFoundError absent) {
            return false; // not installed
        } catch (java.lang.reflect.InvocationTargetException e) {
            // A copy is installed but broken -- the cause chain names the reason.
            logSkipChain(bootstrapClassName, e);
            return false;
        } catch (Throwable other) {
            logSkipChain(bootstrapClassName, other);
            return false;
        }
    }

    /** Walks the cause chain so the warning names the root reason, then logs it. */
    private static void logSkipChain(String name, Throwable top) {
        StringBuilder chain = new StringBuilder();
        // The 500-char cap bounds the message and also ends a looping cause chain. It is checked
        // before each append, so the last entry can run past it.
        for (Throwable t = top; t != null && chain.length() < 500; t = t.getCause()) {
            if (chain.length() > 0) chain.append(" -> ");
            chain.append(t);
        }
        LogManager.getLogger("ControlFlex/Mixin")
                .warn("MixinExtras copy '{}' is present but failed to initialise: {}", name, chain); //$NON-NLS-1$
    }
}
