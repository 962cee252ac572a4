/*
 * An entity with no synced data and no saved fields that refuses all damage. On the server, each
 * tick discards it once it carries no passenger.
 */
package org.telsalin.bitsandbalance.common.entity;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The invisible entity a sitting player rides. It goes away once nobody sits on it.
 */
public class SeatEntity extends Entity {
    public SeatEntity(EntityType<? extends SeatEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Returning false means no hit can hurt or destroy the seat.
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        // This runs after super.tick() on every server tick, so the rider must be added before the
        // seat's first tick; a seat left unridden until then is discarded at once.
        if (!level().isClientSide() && !isVehicle()) {
            discard();
        }
    }
}
