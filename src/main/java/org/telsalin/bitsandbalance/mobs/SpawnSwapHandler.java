/*
 * Replaces some naturally spawned overworld spiders with cave spiders when they spawn where the
 * sky cannot be seen. During spawn finalisation it cancels the spider and spawns a cave spider at
 * the same block, at a chance set in the config.
 */
package org.telsalin.bitsandbalance.mobs;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;

import org.telsalin.bitsandbalance.Config;

public final class SpawnSwapHandler {
    @SubscribeEvent
    public static void onFinalizeSpawn(FinalizeSpawnEvent event) {
        if (!Config.enableCaveSpidersInCaves) {
            return;
        }
        // The type, not instanceof: a CaveSpider is a Spider, and the swapped-in one fires this event again.
        if (event.getEntity().getType() != EntityType.SPIDER) {
            return;
        }
        // Only natural spawns are swapped, so spawners, eggs and commands keep their spiders.
        if (event.getSpawnType() != MobSpawnType.NATURAL) {
            return;
        }
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        ResourceKey<Level> dimension = level.dimension();
        if (!dimension.equals(Level.OVERWORLD)) {
            return;
        }

        // The double coordinates are floored to the block that holds the spawn point.
        BlockPos pos = BlockPos.containing(event.getX(), event.getY(), event.getZ());

        // A spot that sees the sky, even through water above it, counts as the surface and keeps
        // the spider.
        if (level.canSeeSkyFromBelowWater(pos)) {
            return;
        }

        // nextDouble returns a value in [0, 1), so a chance of 0.25 swaps about one spider in
        // four, 0 swaps none and 1 swaps every one.
        if (level.random.nextDouble() >= Config.caveSpiderReplacementChance) {
            return;
        }
        event.setSpawnCancelled(true);
        // The cave spider reuses the spider's spawn type and block position.
        EntityType.CAVE_SPIDER.spawn(level, pos, event.getSpawnType());
    }
}
