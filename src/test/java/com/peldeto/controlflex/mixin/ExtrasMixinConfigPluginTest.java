/*
 * Tests how ExtrasMixinConfigPlugin chooses its mixin form from the MixinExtras bootstrap copies
 * that start. For each case, form builds a PluginLoader that redefines the plugin package and
 * MixinFormState from the test's class files. It answers the two bootstrap names with ASM-built
 * classes whose static init returns or throws, or with ClassNotFoundException. form then runs
 * onLoad, asks shouldApplyMixin about the relocated and legacy mixins, and reads
 * chatExtrasEffective. Each case therefore sees only its own bootstraps and fresh static state.
 */
package com.peldeto.controlflex.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;

/**
 * The extras plugin's choice of form, from which MixinExtras copies start: each case loads the
 * plugin afresh beside stand-in bootstraps that start, fail or are absent.
 */
class ExtrasMixinConfigPluginTest {

    /**
     * The copy under the mod's own repack package; the cases show the relocated form follows it.
     */
    private static final String BUNDLED = "com.peldeto.controlflex.repack.mixinextras.MixinExtrasBootstrap";
    /**
     * The copy under MixinExtras' own package; the legacy form is chosen when only this one
     * starts.
     */
    private static final String PROVIDER = "com.llamalad7.mixinextras.MixinExtrasBootstrap";

    /** A bootstrap copy: starts, fails in init, or is not there. */
    private enum Copy { UP, BROKEN, ABSENT }

    @Test
    void theFormFollowsTheCopiesThatStart() throws Exception {
        // [ItemUseReleaseMixin applies, MouseHandlerCursorLegacyMixin applies, chat extras effective]
        assertEquals(List.of(true, false, true), form(Copy.UP, Copy.UP), "both up: relocated");
        // Once the bundled copy starts, the provider's state makes no difference.
        assertEquals(List.of(true, false, true), form(Copy.UP, Copy.ABSENT), "bundled alone: relocated");
        assertEquals(List.of(false, true, false), form(Copy.BROKEN, Copy.UP), "bundled broken: legacy");
        assertEquals(List.of(false, true, false), form(Copy.ABSENT, Copy.UP), "provider alone: legacy");
        // The bundled copy is absent and the provider's init throws, so neither mixin applies and
        // chat extras stay off.
        assertEquals(List.of(false, false, false), form(Copy.ABSENT, Copy.BROKEN), "none usable: none");
    }

    private static List<Boolean> form(Copy bundled, Copy provider) throws Exception {
        // A new loader for each call keeps static state in the plugin and in MixinFormState from
        // leaking between cases.
        ClassLoader loader = new PluginLoader(bundled, provider);
        IMixinConfigPlugin plugin = (IMixinConfigPlugin) loader
                .loadClass(ExtrasMixinConfigPlugin.class.getName()).getConstructor().newInstance();
        // onLoad runs before any shouldApplyMixin, the order in which Mixin calls a config plugin.
        plugin.onLoad("com.peldeto.controlflex.mixin");
        // MixinFormState must come from the same loader as the plugin; the test loader's class
        // would be a separate class with its own static state.
        Class<?> state = loader.loadClass("com.peldeto.controlflex.util.MixinFormState");
        return List.of(plugin.shouldApplyMixin("t", "com.peldeto.controlflex.mixin.ItemUseReleaseMixin"),
                plugin.shouldApplyMixin("t", "com.peldeto.controlflex.mixin.MouseHandlerCursorLegacyMixin"),
                (Boolean) state.getMethod("chatExtrasEffective").invoke(null));
    }

    /**
     * Defines the plugin, its base and the form state anew (so each case starts unmarked) and
     * serves the two bootstraps as asked; everything else comes from the test's loader.
     */
    private static final class PluginLoader extends ClassLoader {
        private final Copy bundled;
        private final Copy provider;

        PluginLoader(Copy bundled, Copy provider) {
            super(ExtrasMixinConfigPluginTest.class.getClassLoader());
            this.bundled = bundled;
            this.provider = provider;
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            // The per-name lock stops two threads from defining the same name twice, which
            // defineClass rejects with a LinkageError.
            synchronized (getClassLoadingLock(name)) {
                Class<?> done = findLoadedClass(name);
                // A class already defined here is returned, keeping one definition per name.
                if (done != null) return done;
                // Only the two bootstrap names get a Copy; every other name maps to null and goes
                // through ownBytes.
                Copy copy = name.equals(BUNDLED) ? bundled : name.equals(PROVIDER) ? provider : null;
                // ABSENT throws before the parent is asked, so no parent copy can stand in for the
                // missing one.
                if (copy == Copy.ABSENT) throw new ClassNotFoundException(name);
                byte[] bytes = copy != null ? bootstrap(name, copy == Copy.BROKEN) : ownBytes(name);
                // Names that ownBytes declines go to ClassLoader's usual parent-first lookup.
                return bytes == null ? super.loadClass(name, resolve) : defineClass(name, bytes, 0, bytes.length);
            }
        }

        private static byte[] ownBytes(String name) throws ClassNotFoundException {
            // Everything outside the plugin package and MixinFormState, including
            // IMixinConfigPlugin, comes from the parent, which keeps the cast in form valid.
            if (!name.startsWith("com.peldeto.controlflex.mixin.") && !name.equals("com.peldeto.controlflex.util.MixinFormState")) {
                return null;
            }
            try (InputStream in = ExtrasMixinConfigPluginTest.class.getClassLoader()
                    .getResourceAsStream(name.replace('.', '/') + ".class")) {
                return in.readAllBytes();
            } catch (IOException | NullPointerException e) {
                throw new ClassNotFoundException(name, e);
            }
        }

        /** A bootstrap class whose static init() returns, or throws when broken. */
        private static byte[] bootstrap(String name, boolean broken) {
            // With COMPUTE_FRAMES and COMPUTE_MAXS, ASM works out the frames and stack sizes, so
            // visitMaxs(0, 0) below only marks the end of the method's code.
            ClassWriter out = new ClassWriter(ClassWriter.COMPUTE_FRAMES | ClassWriter.COMPUTE_MAXS);
            // A public Java 8 class extending Object, with no constructor, since only its static
            // init() is called.
            out.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC, name.replace('.', '/'), null, "java/lang/Object", null);
            MethodVisitor init = out.visitMethod(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC, "init", "()V", null, null);
            init.visitCode();
            if (broken) {
                // The broken form builds a new IllegalStateException, duplicates the reference,
                // calls the no-argument constructor and throws it.
                init.visitTypeInsn(Opcodes.NEW, "java/lang/IllegalStateException");
                init.visitInsn(Opcodes.DUP);
                init.visitMethodInsn(Opcodes.INVOKESPECIAL, "java/lang/IllegalStateException", "<init>", "()V", false);
                init.visitInsn(Opcodes.ATHROW);
            } else {
                init.visitInsn(Opcodes.RETURN);
            }
            init.visitMaxs(0, 0);
            init.visitEnd();
            out.visitEnd();
            return out.toByteArray();
        }
    }
}
