/*
 * Moves mobs that are leashed to a server player along with that player when the player teleports.
 * Followers are found by scanning a box around the player for mobs whose leash holder is that
 * player, skipping blacklisted types and stopping at the configured cap. Callers either teleport
 * them at once, or capture their ids before the player moves and teleport them by id later. Each
 * follower gets a collision-free spot on a spiral around the destination, or the destination
 * itself if none is found. Every limit is read from the static settings in LeashedTeleportRuntime.
 */
package org.telsalin.bitsandbalance.common.mechanics;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class LeashedTeleportFollowers {
    private LeashedTeleportFollowers() {
    }

    /**
     * Scans and teleports in one call, so the scan is centred on the player's bounding box at call
     * time; mobs left near an earlier position fall outside it.
     */
    public static void queueFollowerTeleport(ServerPlayer player, Vec3 destinationPos) {
        if (player == null || destinationPos == null || !LeashedTeleportRuntime.enabled) {
            return;
        }

        teleportFollowers(player, findLeashedFollowers(player), destinationPos);
    }

    /**
     * Returns an immutable list that can be held across the player's own teleport and later passed
     * to teleportCapturedFollowers; it is empty when the feature is disabled or the player is
     * null.
     */
    public static List<UUID> captureLeashedFollowerIds(ServerPlayer player) {
        if (player == null || !LeashedTeleportRuntime.enabled) {
            return List.of();
        }
        return List.copyOf(findLeashedFollowers(player));
    }

    /**
     * Does not rescan: ids whose entity is not found in the player's current level, or is not a
     * Mob, are skipped one by one.
     */
    public static void teleportCapturedFollowers(ServerPlayer player, List<UUID> followerIds, Vec3 destinationPos) {
        if (player == null || destinationPos == null || followerIds == null || followerIds.isEmpty() || !LeashedTeleportRuntime.enabled) {
            return;
        }

        teleportFollowers(player, followerIds, destinationPos);
    }

    /**
     * Returns a block-centred position, or null when every try fails; callers must handle null.
     */
    public static Vec3 findSafePlacement(ServerLevel level, Vec3 playerPos, Mob mob) {
        double baseRadius = LeashedTeleportRuntime.baseRadius;
        double maxRadius = LeashedTeleportRuntime.maxRadius;
        int maxTries = LeashedTeleportRuntime.safePlacementTries;

        // Spiral outward from playerPos
        for (int attempt = 0; attempt < maxTries; attempt++) {
            // With base 2.5, max 5.0 and 16 tries, attempt 0 uses radius 2.5 at angle 0, attempt 8
            // uses 3.75 at angle pi, and attempt 15 uses 4.84375, so maxRadius itself is never
            // reached and the angles make one full turn.
            double radius = baseRadius + (maxRadius - baseRadius) * (attempt / (double) maxTries);
            double angle = attempt * 2 * Math.PI / maxTries;
            double x = playerPos.x + radius * Math.cos(angle);
            double z = playerPos.z + radius * Math.sin(angle);
            double y = playerPos.y;

            // Try y through y+3 for vertical placement
            for (int yOffset = 0; yOffset <= 3; yOffset++) {
                // Lower offsets are tried first, so the first free spot from y to y+3 wins.
                double testY = y + yOffset;
                BlockPos testPos = BlockPos.containing(x, testY, z);
                if (isSafePosition(level, testPos, mob)) {
                    // X and Z are moved to the block centre and Y to the block floor, matching the
                    // box tested in isSafePosition.
                    return new Vec3(testPos.getX() + 0.5, testPos.getY(), testPos.getZ() + 0.5);
                }
            }
        }
        return null;
    }

    private static List<UUID> findLeashedFollowers(ServerPlayer player) {
        List<UUID> followerIds = new ArrayList<>();
        if (!(player.level() instanceof ServerLevel serverLevel)) {
            return followerIds;
        }

        // Grows the player's box by scanRadius on every side; a radius of 0 searches only the
        // player's own box.
        AABB searchArea = player.getBoundingBox().inflate(LeashedTeleportRuntime.scanRadius);
        List<Mob> nearbyMobs = serverLevel.getEntitiesOfClass(Mob.class, searchArea);

        for (Mob mob : nearbyMobs) {
            if (!mob.isLeashed() || mob.getLeashHolder() != player) {
                continue;
            }
            if (LeashedTeleportRuntime.isBlacklisted(mob.getType())) {
                continue;
            }
            // The cap is checked before adding, so at most maxFollowers ids are kept, in the order
            // getEntitiesOfClass returned them.
            if (followerIds.size() >= LeashedTeleportRuntime.maxFollowers) {
                break;
            }
            followerIds.add(mob.getUUID());
        }
        return followerIds;
    }

    private static void teleportFollowers(ServerPlayer player, List<UUID> followerIds, Vec3 destinationPos) {
        try {
            if (!(player.level() instanceof ServerLevel serverLevel) || followerIds.isEmpty()) {
                return;
            }
            for (UUID followerId : followerIds) {
                // The inner catch keeps one failing follower from stopping the rest; the outer
                // catch covers the level check and the loop.
                try {
                    Entity entity = serverLevel.getEntity(followerId);
                    if (!(entity instanceof Mob mob)) {
                        continue;
                    }
                    // Followers are looked up in the player's level at teleport time, so this runs
                    // after the player has arrived.
                    Vec3 safePos = findSafePlacement(serverLevel, destinationPos, mob);
                    if (safePos == null) {
                        safePos = destinationPos;
                    }
                    mob.teleportTo(safePos.x, safePos.y, safePos.z);
                    // Reattach the leash to the player after teleporting
                    if (LeashedTeleportRuntime.postTeleportLeash) {
                        mob.setLeashedTo(player, true);
                    }
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable ignored) {
        }
    }

    private static boolean isSafePosition(ServerLevel level, BlockPos pos, Mob mob) {
        // Rejects any block below the level's lower build limit.
        if (!level.getWorldBorder().isWithinBounds(pos) || pos.getY() < level.getMinY()) {
            return false;
        }
        // Shifts the mob's current box so its bottom centre sits at the block's centre and floor,
        // then asks whether that box collides.
        AABB mobAABB = mob.getBoundingBox().move(pos.getX() + 0.5 - mob.getX(), pos.getY() - mob.getY(), pos.getZ() + 0.5 - mob.getZ());
        return level.noCollision(mobAABB);
    }
}
