// Stand-in for the loader's mixin class transformation: a java agent that applies the mods' mixin configs at class load.
package net.fabricmc.loader.launch.agent;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.ISyntheticClassInfo;
import org.spongepowered.asm.service.ISyntheticClassRegistry;

/**
 * Applies, with Mixin and MixinExtras, the mixin configs that the starting loader's mod files on the class path
 * name, to each class as the JVM loads it (client side): a Fabric start those of {@code fabric.mod.json}, a NeoForge
 * start those of {@code META-INF/neoforge.mods.toml}, never both, as each real loader does. The loader is the agent's
 * argument ({@code fabric} or {@code neoforge}), else the one whose launcher is the main class.
 * Start: {@code java -javaagent:stubs/target/bitsandbalance-stubs-VERSION.jar[=LOADER] -cp ... MainClass}.
 * A class whose mixins fail to apply keeps its members, but its static initialiser throws the failure.
 */
public final class MixinAgent implements ClassFileTransformer {
    private static final String[] SKIPPED = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "org/objectweb/asm/", "com/llamalad7/mixinextras/", MixinAgent.class.getPackageName().replace('.', '/') + "/"};
    private static final int CONSTANT_CLASS = 7;

    private final IMixinTransformer transformer;
    private final Method defineClass;
    private final Set<String> syntheticDefined = new HashSet<>();

    private MixinAgent(IMixinTransformer transformer, Method defineClass) {
        this.transformer = transformer;
        this.defineClass = defineClass;
    }

    public static void premain(String args, Instrumentation inst) throws Exception {
        // Named before the bootstrap: else Mixin's service lookup meets the jar's LaunchWrapper/ModLauncher services.
        System.setProperty("mixin.service", MixinAgentService.class.getName());
        MixinBootstrap.init();
        // Every config before the first class is transformed: Mixin takes no new ones after that.
        for (String config : configNames(loader(args))) {
            Mixins.addConfiguration(config);
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        IMixinTransformer transformer = MixinAgentService.transformerFactory().createTransformer();
        MixinExtrasBootstrap.init();
        // Mixin's synthetic classes (the Args of @ModifyArgs) are defined through ClassLoader.defineClass.
        inst.redefineModule(Object.class.getModule(), Set.of(), Map.of(),
                Map.of("java.lang", Set.of(MixinAgent.class.getModule())), Set.of(), Map.of());
        Method defineClass = ClassLoader.class.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class);
        defineClass.setAccessible(true);
        inst.addTransformer(new MixinAgent(transformer, defineClass));
    }

    /** The loader named by the agent's argument, else NeoForge when its launcher is the main class, else Fabric. */
    static String loader(String args) {
        if (args != null && !args.isBlank()) {
            return args.trim();
        }
        return System.getProperty("sun.java.command", "").startsWith("net.neoforged.") ? "neoforge" : "fabric";
    }

    /** The mixin configs named by the loader's mod files on the class path: fabric.mod.json or META-INF/neoforge.mods.toml. */
    static Set<String> configNames(String loader) throws IOException {
        Set<String> names = new LinkedHashSet<>();
        String modFile = switch (loader) {
            case "fabric" -> "fabric.mod.json";
            case "neoforge" -> "META-INF/neoforge.mods.toml";
            default -> throw new IllegalArgumentException("Unknown loader " + loader + ": fabric or neoforge");
        };
        for (URL url : Collections.list(ClassLoader.getSystemResources(modFile))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                if (loader.equals("fabric")) {
                    JsonElement mixins = JsonParser.parseReader(reader).getAsJsonObject().get("mixins");
                    for (JsonElement entry : mixins == null ? List.<JsonElement>of() : mixins.getAsJsonArray().asList()) {
                        names.add(entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString());
                    }
                } else {
                    for (Config table : new TomlParser().parse(reader).<List<Config>>getOrElse("mixins", List.of())) {
                        names.add(table.get("config"));
                    }
                }
            }
        }
        return names;
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (loader == null || className == null || redefined != null || skipped(className)) {
            return null;
        }
        try {
            byte[] result = transformer.transformClass(MixinEnvironment.getCurrentEnvironment(), className.replace('/', '.'), bytes);
            if (result == null || result == bytes) {
                return null;
            }
            defineSyntheticClasses(loader, result);
            return result;
        } catch (Throwable failure) {
            // The JVM would swallow it and load the class without its mixins.
            StringBuilder message = new StringBuilder("Mixins failed on ").append(className.replace('/', '.'));
            for (Throwable cause = failure; cause != null; cause = cause.getCause()) {
                message.append(cause == failure ? ": " : "; caused by ").append(cause);
            }
            System.err.println(message);
            failure.printStackTrace();
            return failingClass(bytes, message.length() > 8000 ? message.substring(0, 8000) : message.toString());
        }
    }

    private static boolean skipped(String className) {
        for (String prefix : SKIPPED) {
            if (className.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** Defines in the loader the synthetic classes (the Args of @ModifyArgs) that a class refers to, and theirs. */
    private synchronized void defineSyntheticClasses(ClassLoader loader, byte[] bytes) throws ReflectiveOperationException {
        ISyntheticClassRegistry registry = transformer.getExtensions().getSyntheticClassRegistry();
        ClassReader reader = new ClassReader(bytes);
        char[] buffer = new char[reader.getMaxStringLength()];
        for (int item = 1; item < reader.getItemCount(); item++) {
            int offset = reader.getItem(item);
            if (offset == 0 || reader.readByte(offset - 1) != CONSTANT_CLASS) {
                continue;
            }
            ISyntheticClassInfo info = registry.findSyntheticClass(reader.readUTF8(offset, buffer));
            if (info != null && syntheticDefined.add(info.getName())) {
                byte[] synthetic = transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), info.getClassName());
                defineClass.invoke(loader, info.getClassName(), synthetic, 0, synthetic.length);
                defineSyntheticClasses(loader, synthetic);
            }
        }
    }

    /** The class as read, its static initialiser replaced by one that throws an Error with the message. */
    private static byte[] failingClass(byte[] bytes, String message) {
        ClassReader reader = new ClassReader(bytes);
        ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
        reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
            @Override
            public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                return name.equals("<clinit>") ? null : super.visitMethod(access, name, descriptor, signature, exceptions);
            }

            @Override
            public void visitEnd() {
                MethodVisitor init = super.visitMethod(Opcodes.ACC_STATIC, "<clinit>", "()V", null, null);
                init.visitCode();
                init.visitTypeInsn(Opcodes.NEW, "java/lang/Error");
                init.visitInsn(Opcodes.DUP);
                init.visitLdcInsn(message);
                init.visitMethodInsn(Opcodes.INVOKESPECIAL, "java/lang/Error", "<init>", "(Ljava/lang/String;)V", false);
                init.visitInsn(Opcodes.ATHROW);
                init.visitMaxs(0, 0);
                init.visitEnd();
                super.visitEnd();
            }
        }, 0);
        return writer.toByteArray();
    }
}
