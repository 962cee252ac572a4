package org.telsalin.bitsandbalance.mechanics;

import net.minecraft.world.entity.player.Player;

public final class Validation {
    private Validation() {}

    /**
     * Return true if the player is in a sittable state.
     */
    public static boolean testSit(Player player) {
        if (player == null) return false;

        // Quick hard fails
        try {
            if (player.isRemoved() || player.isDeadOrDying()) return false;
        } catch (Throwable ignored) {}

        try {
            if (player.isPassenger()) return false;
        } catch (Throwable ignored) {}

        try {
            if (player.isSleeping()) return false;
        } catch (Throwable ignored) {}

        try {
            if (player.isSwimming()) return false;
        } catch (Throwable ignored) {}

        try {
            if (player.isFallFlying()) return false;
        } catch (Throwable ignored) {}

        try {
            if (player.getPose() == net.minecraft.world.entity.Pose.SWIMMING) return false;
        } catch (Throwable ignored) {}

        // Block sitting from submerged states
        try {
            if (player.isInLava() || player.isInWater()) return false;
        } catch (Throwable ignored) {}

        // Crawling prohibits sitting
        try {
            // A missing key reads as false, so players without the flag are not blocked here.
            if (player.getPersistentData().getBooleanOr("bitsandbalance_crawling", false)) return false;
        } catch (Throwable ignored) {}

        // Make sure there is a block below the player, unless we're
        // already on ground. Prefer player's current on-ground state when
        // available.
        boolean onGround = false;
        try { onGround = player.onGround(); } catch (Throwable ignored) {}

        if (!onGround) {
            // Fallback: ensure a non-air block directly below player's feet
            try {
                // For feet at y = 64.0 this floors 63.999 to 63, then steps below, so block y = 62
                // is tested.
                net.minecraft.core.BlockPos below = net.minecraft.core.BlockPos.containing(player.getX(), Math.floor(player.getY() - 0.001), player.getZ()).below();
                net.minecraft.world.level.block.state.BlockState s = player.level().getBlockState(below);
                if (s.isAir()) return false;
            } catch (Throwable t) {
                return false;
            }
        }

        // Collision check: reduce effective bounding box height and then test
        try {
            net.minecraft.world.phys.AABB bb = player.getBoundingBox();
            double reduce = 0.5;
            // Keeps the lower part of the box: a 1.8 tall box tests 1.3, and anything under 0.8
            // tall is clamped to 0.3.
            net.minecraft.world.phys.AABB reduced = new net.minecraft.world.phys.AABB(bb.minX, bb.minY, bb.minZ, bb.maxX, bb.minY + Math.max(0.3, (bb.maxY - bb.minY) - reduce), bb.maxZ);
            if (player.level() instanceof net.minecraft.server.level.ServerLevel) {
                // On the server the player is passed in as the entity for the test.
                return ((net.minecraft.server.level.ServerLevel) player.level()).noCollision(player, reduced);
            } else {
                return player.level().noCollision(reduced);
            }
        } catch (Throwable t) {
            // Conservative fallback: if collision checks fail, allow sit.
            return true;
        }
    }
}
