// Stand-in for Minecraft's RegistryDataLoader: the registries the server reads from data (enchantments here), beside the built-in ones.
package net.minecraft.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.Map;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.enchantment.Enchantment;

public final class RegistryDataLoader {
    private RegistryDataLoader() {
    }

    /**
     * Every data/NAMESPACE/enchantment/ID.json becomes the enchantment ID: its "description" (a
     * {"translate": KEY} or a plain text) and its "weight" and "max_level".
     */
    public static RegistryAccess load(ResourceManager resourceManager) {
        MappedRegistry<Enchantment> enchantments = new MappedRegistry<>(Registries.ENCHANTMENT);
        for (Map.Entry<Identifier, Resource> file : resourceManager.listResources("enchantment", id -> id.getPath().endsWith(".json")).entrySet()) {
            String path = file.getKey().getPath();
            Identifier id = Identifier.fromNamespaceAndPath(file.getKey().getNamespace(), path.substring("enchantment/".length(), path.length() - ".json".length()));
            try (Reader reader = file.getValue().openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                JsonElement description = json.get("description");
                // Only these three fields are read and every other field in the file is ignored,
                // where Minecraft decodes the whole enchantment with its codec.
                enchantments.registerValue(id, new Enchantment(
                        description.isJsonObject() ? Component.translatable(description.getAsJsonObject().get("translate").getAsString()) : Component.literal(description.getAsString()),
                        new Enchantment.EnchantmentDefinition(json.get("weight").getAsInt(), json.get("max_level").getAsInt())));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return new RegistryAccess() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
                Registry<?> registry = key.identifier().equals(Registries.ENCHANTMENT.identifier()) ? enchantments : BuiltInRegistries.REGISTRY.getValue(key.identifier());
                if (registry == null) {
                    throw new IllegalStateException("Missing registry: " + key.identifier());
                }
                return (Registry<T>) registry;
            }
        };
    }
}
