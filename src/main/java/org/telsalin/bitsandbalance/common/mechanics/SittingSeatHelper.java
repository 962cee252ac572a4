/*
 * Seats a server player on a freshly spawned seat entity and removes that entity again on
 * dismount. mount reports true when the player already sits on a seat, false when riding anything
 * else, and otherwise spawns a gravity-free seat at the player's position and rides it. dismount
 * acts only when the current vehicle is a seat, stopping the ride before discarding it. Any
 * exception while checking the vehicle is treated as not mounted.
 */
package org.telsalin.bitsandbalance.common.mechanics;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.telsalin.bitsandbalance.common.entity.SeatEntity;

public final class SittingSeatHelper {
    private SittingSeatHelper() {
    }

    public static boolean isMountedOnSeat(Entity entity) {
        try {
            return entity != null && entity.isPassenger() && isSeat(entity.getVehicle());
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean isSeat(Entity entity) {
        return entity instanceof SeatEntity;
    }

    public static boolean mount(ServerPlayer player, EntityType<? extends SeatEntity> seatType) {
        if (player == null || seatType == null) {
            return false;
        }
        if (isMountedOnSeat(player)) {
            return true;
        }

        try {
            if (player.isPassenger()) {
                return false;
            }
        } catch (Throwable ignored) {
            return false;
        }

        if (!(player.level() instanceof ServerLevel level)) {
            return false;
        }

        SeatEntity seat = new SeatEntity(seatType, level);
        seat.setPos(player.getX(), player.getY(), player.getZ());
        seat.setYRot(player.getYRot());
        // The seat takes the player's yaw with zero pitch.
        seat.setXRot(0F);
        seat.setNoGravity(true);
        level.addFreshEntity(seat);

        boolean mounted = player.startRiding(seat, true, true);
        // Discarding on failure keeps an empty seat from staying in the world.
        if (!mounted) {
            seat.discard();
        }
        return mounted;
    }

    public static void dismount(ServerPlayer player) {
        if (player == null) {
            return;
        }

        Entity vehicle = null;
        try {
            vehicle = player.getVehicle();
        } catch (Throwable ignored) {
        }

        if (isSeat(vehicle)) {
            try {
                // Each step is caught on its own, so a failure in stopRiding still lets the seat
                // be discarded.
                player.stopRiding();
            } catch (Throwable ignored) {
            }
            try {
                vehicle.discard();
            } catch (Throwable ignored) {
            }
        }
    }
}
