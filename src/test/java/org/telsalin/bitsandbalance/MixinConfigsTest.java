/*
 * Checks that each mixin class listed in the loaders' mixin config files applies to its target
 * classes when those classes load. The top-level test takes config names from the Fabric mod
 * JSON's "mixins" array. The nested NeoForge test takes them from the "config" key of each
 * "mixins" table in the NeoForge TOML. Both pass the names to applyAll, which parses each JSON
 * config and reads each listed mixin's class file with ASM to find its @Mixin targets. It then
 * initialises each target through the test class loader, so a mixin that fails to apply fails the
 * test.
 */
package org.telsalin.bitsandbalance;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

/** Every mixin listed in a config that the loader names applies to its target, as that loader's start loads it. */
class MixinConfigsTest {
    /**
     * All resources, mixin class files and target classes are looked up through this one loader,
     * so the targets load the same way the game would load them.
     */
    private static final ClassLoader LOADER = MixinConfigsTest.class.getClassLoader();

    @Test
    void everyMixinOfFabricsConfigsAppliesToItsTarget() throws Exception {
        // LinkedHashSet keeps the file's order and drops a config named twice, so no config is
        // applied twice.
        Set<String> configs = new LinkedHashSet<>();
        for (JsonElement config : json("fabric.mod.json").getAsJsonArray("mixins")) {
            configs.add(config.getAsString());
        }
        // Beyond the failures raised inside applyAll, the result must hold this Fabric-side pair,
        // which catches a config list that is empty or points at the wrong loader.
        assertTrue(applyAll(configs).contains("org.telsalin.bitsandbalance.fabric.mixin.PaleOakBlockItemPlaceMixin -> net.minecraft.world.item.BlockItem"));
    }

    /** The tests of the NeoForge start run with its configs alone. */
    @Nested
    @Tag("neoforge")
    class NeoForge {
        @Test
        void everyMixinOfNeoForgesConfigsAppliesToItsTarget() throws Exception {
            Set<String> configs = new LinkedHashSet<>();
            Config toml = TomlFormat.instance().createParser().parse(LOADER.getResource("META-INF/neoforge.mods.toml"));
            // Each entry of the TOML "mixins" array is a table whose "config" key names one JSON
            // mixin config resource.
            for (Config mixin : toml.<List<Config>>get("mixins")) {
                configs.add(mixin.get("config"));
            }
            assertTrue(applyAll(configs).contains("org.telsalin.bitsandbalance.mixin.StepDestroyBlockMixin -> net.minecraft.server.level.ServerPlayerGameMode"));
        }
    }

    /** Loads the target of every mixin the configs list ("mixin -> target"), failing on the first that throws. */
    private static List<String> applyAll(Set<String> configs) throws IOException {
        List<String> applied = new ArrayList<>();
        for (String configName : configs) {
            JsonObject config = json(configName);
            // Entries in the side arrays are simple names relative to this package. A config
            // without "package" makes get return null, and getAsString then throws.
            String mixinPackage = config.get("package").getAsString();
            // Client and server arrays are loaded here alongside the common one; a config that
            // lacks a side simply skips it.
            for (String side : List.of("mixins", "client", "server")) {
                if (!config.has(side)) {
                    continue;
                }
                for (JsonElement mixin : config.getAsJsonArray(side)) {
                    String mixinClass = mixinPackage + "." + mixin.getAsString();
                    ClassNode node = classNode(mixinClass);
                    // A mixin whose class file carries no @Mixin target fails here instead of
                    // passing with nothing checked.
                    assertFalse(targets(node).isEmpty(), mixinClass + " names no target");
                    for (String target : targets(node)) {
                        try {
                            // Initialising the target runs it through the agent; a failed mixin makes it throw.
                            Class.forName(target, true, LOADER);
                            applied.add(mixinClass + " -> " + target);
                        } catch (ClassNotFoundException absent) {
                            if (!hasAnnotation(node, "Lorg/spongepowered/asm/mixin/Pseudo;")) {
                                fail(mixinClass + " targets a missing class " + target);
                            }
                        } catch (Throwable failure) {
                            fail(mixinClass + " failed on " + target + ": " + failure);
                        }
                    }
                }
            }
        }
        // Because applyAll itself requires this pair, every caller, Fabric or NeoForge, must list
        // the config holding AutoWaterloggingBlockStateMixin. On failure, the message prints the
        // whole applied list.
        assertTrue(applied.contains("org.telsalin.bitsandbalance.mixin.AutoWaterloggingBlockStateMixin -> net.minecraft.world.level.block.DoorBlock"), applied.toString());
        return applied;
    }

    private static JsonObject json(String resource) throws IOException {
        try (InputStream in = LOADER.getResourceAsStream(resource)) {
            // A null stream fails with the resource's name instead of a NullPointerException
            // inside the reader.
            assertTrue(in != null, "missing " + resource);
            // The root must be a JSON object; an array or primitive root makes getAsJsonObject
            // throw.
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static ClassNode classNode(String className) throws IOException {
        // A dotted class name becomes a class-file path, e.g. "a.b.C" becomes "a/b/C.class".
        try (InputStream in = LOADER.getResourceAsStream(className.replace('.', '/') + ".class")) {
            assertTrue(in != null, "missing mixin class " + className);
            ClassNode node = new ClassNode();
            // SKIP_CODE leaves out method bodies; only class-level annotations are read.
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
            return node;
        }
    }

    private static boolean hasAnnotation(ClassNode node, String descriptor) {
        // Mixin annotations are kept in the class file but not at run time, so they sit in
        // invisibleAnnotations. ASM leaves that list null when there are none.
        return node.invisibleAnnotations != null && node.invisibleAnnotations.stream().anyMatch(a -> a.desc.equals(descriptor));
    }

    /** The classes of @Mixin's value and the names of its targets. */
    private static List<String> targets(ClassNode node) {
        List<String> targets = new ArrayList<>();
        for (AnnotationNode annotation : node.invisibleAnnotations == null ? List.<AnnotationNode>of() : node.invisibleAnnotations) {
            if (!annotation.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;") || annotation.values == null) {
                continue;
            }
            // ASM stores annotation values as a flat list that alternates name and value, so i
            // steps by two: index i is the element name and i + 1 its value.
            for (int i = 0; i < annotation.values.size(); i += 2) {
                if (!List.of("value", "targets").contains(annotation.values.get(i))) {
                    continue;
                }
                for (Object value : (List<?>) annotation.values.get(i + 1)) {
                    // "value" holds class literals as ASM Type objects, converted to dotted names.
                    // "targets" holds strings that may use slashes, e.g. "a/b/C" becomes "a.b.C".
                    targets.add(value instanceof Type type ? type.getClassName() : ((String) value).replace('/', '.'));
                }
            }
        }
        return targets;
    }
}
