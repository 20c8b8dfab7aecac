// Stand-in for Fabric Loader's Mixin bootstrap (Knot): boots the real Mixin library and applies the mod's configs.
package standin;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import net.bytebuddy.agent.ByteBuddyAgent;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.FabricUtil;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

import standin.mixin.StandinMixinService;

public final class MixinBoot {
    private static boolean booted;

    private MixinBoot() {}

    // Boots Mixin once per JVM; a second call is a no-op (the side of the first call stays).
    public static synchronized void boot(boolean clientSide) {
        if (booted) return;
        booted = true;
        // Classes are rewritten by a Java agent installed at run time, not by a dedicated class
        // loader that defines the game's classes as in Fabric Loader.
        Instrumentation inst = ByteBuddyAgent.install();
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(clientSide ? MixinEnvironment.Side.CLIENT : MixinEnvironment.Side.SERVER);
        for (String config : Loader.mixinConfigs(clientSide)) Mixins.addConfiguration(config);
        String modId = Loader.modJson().get("id").getAsString();
        for (Config config : Mixins.getConfigs()) config.getConfig().decorate(FabricUtil.KEY_MOD_ID, modId);
        StandinMixinService.gotoPhase(MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = ((StandinMixinService) MixinService.getService()).createTransformer();
        StandinMixinService.trackLoaded(inst);
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(Module module, ClassLoader loader, String name, Class<?> redefined,
                    ProtectionDomain domain, byte[] bytes) {
                // Classes without a loader (bootstrap), redefinitions and classes loaded before
                // the agent reach Mixin unchanged, so only classes loaded after this point are
                // mixed.
                if (loader == null || redefined != null || name == null || skipped(name)) return null;
                try {
                    String dotted = name.replace('/', '.');
                    StandinMixinService.classLoading(dotted);
                    byte[] out = transformer.transformClassBytes(dotted, dotted, bytes);
                    return out == bytes ? null : out;
                } catch (Throwable t) {
                    System.err.println("Mixin failed to transform " + name + ":");
                    t.printStackTrace();
                    return new byte[1];
                }
            }
        });
    }

    private static boolean skipped(String name) {
        return name.startsWith("org/spongepowered/") || name.startsWith("org/objectweb/")
                || name.startsWith("java/") || name.startsWith("jdk/") || name.startsWith("sun/");
    }
}
