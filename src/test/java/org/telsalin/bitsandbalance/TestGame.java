package org.telsalin.bitsandbalance;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.NeoForgeLauncher;

/** The tests' game: a start of either loader, then a server with a stone floor and a player standing on it. */
public final class TestGame {
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = server.overworld();
    public final ServerPlayer player = new ServerPlayer(server, level, "Steve");

    /** A stone floor at y 63 over x and z from -radius to radius; the player joins (the client with it) at (0.5, 64, 0.5). */
    public TestGame(int radius) {
        Minecraft.getInstance().disconnect();
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), 2);
            }
        }
        player.setPos(0.5, 64, 0.5);
        server.getPlayerList().placeNewPlayer(player);
    }

    public static void startFabric(Path configDir) {
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
        FabricLauncher.main(new String[0]);
    }

    public static void startNeoForge(Path configDir) throws Exception {
        System.setProperty(NeoForgeLauncher.CONFIG_DIR_PROPERTY, configDir.toString());
        NeoForgeLauncher.main(new String[0]);
    }

    public static Holder<Potion> potion(String path) {
        return BuiltInRegistries.POTION.get(Identifier.fromNamespaceAndPath("bitsandbalance", path)).orElseThrow();
    }

    public static ItemStack potionItem(String path) {
        return PotionContents.createItemStack(Items.POTION, potion(path));
    }

    /** Server and client ticks, as the game runs them. */
    public void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.tickServer(() -> true);
            Minecraft.getInstance().tick();
        }
    }

    /** The player eats or drinks the stack: takes it in hand, uses it, and the use runs its time. */
    public void consume(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.gameMode.useItem(player, level, stack, InteractionHand.MAIN_HAND);
        ticks(stack.getUseDuration(player));
    }
}
