// Stand-in for Fabric Loader's launcher: a Java agent that bootstraps the real Mixin library with the
// mixin configs named in fabric.mod.json and passes every game class through Mixin as it loads.
package net.fabricmc.loader.impl;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class StandInAgent {
    private StandInAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (String config : StandInLoader.getInstance().mixinConfigs()) {
            if (ClassLoader.getSystemResource(config) == null) {
                throw new IllegalStateException("Mixin config " + config + " named in fabric.mod.json is not on the class path");
            }
            Mixins.addConfiguration(config);
        }
        // Package-private in Mixin; without it no mixin is ever applied.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        IMixinTransformer transformer = ((StandInMixinService) MixinService.getService()).transformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                    ProtectionDomain domain, byte[] bytes) {
                if (loader == null || redefined != null || className == null
                        || !(className.startsWith("net/minecraft/") || className.startsWith("com/mojang/blaze3d/"))) {
                    return null;
                }
                String name = className.replace('/', '.');
                try {
                    byte[] result = transformer.transformClassBytes(name, name, bytes);
                    return result == bytes ? null : result;
                } catch (Throwable t) {
                    // The JVM ignores a transformer's exceptions (and an empty result), so say it here and
                    // refuse the class: loading it then fails with a ClassFormatError instead of running
                    // without its mixins.
                    System.err.println("[StandInAgent] Mixin failed on " + name + "; the class will not load:");
                    t.printStackTrace();
                    return new byte[4];
                }
            }
        });
    }
}
