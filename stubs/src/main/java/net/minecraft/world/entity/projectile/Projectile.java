// Stand-in for Minecraft's Projectile: an entity in flight that moves by its motion each tick, falls, and hits the first living entity or block in its path.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public Entity getOwner() {
        return owner;
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
    }

    /** Sets off in the direction at the speed (blocks per tick); the stand-in's shots are exact. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        // The game also turns the projectile to face its motion, but this stub leaves its rotation
        // unchanged.
        double length = Math.sqrt(x * x + y * y + z * z);
        setDeltaMovement(x / length * velocity, y / length * velocity, z / length * velocity);
    }

    protected double getDefaultGravity() {
        return 0.0;
    }

    @Override
    public void tick() {
        super.tick();
        Vec3 from = position();
        Vec3 motion = getDeltaMovement();
        Vec3 to = from.add(motion.x, motion.y, motion.z);
        HitResult hit = findHit(from, to);
        if (hit != null) {
            // NeoForge's hook: the impact event, which may cancel the hit.
            if (!NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit)).isCanceled()) {
                onHit(hit);
            }
            return;
        }
        setPos(to);
        // Drag is 0.99 in any medium here, while the game's thrown items and arrows slow down more
        // in water.
        setDeltaMovement(motion.x * 0.99, motion.y * 0.99 - getDefaultGravity(), motion.z * 0.99);
    }

    private HitResult findHit(Vec3 from, Vec3 to) {
        int steps = Math.max(1, (int) Math.ceil(Math.sqrt(from.distanceToSqr(to)) / 0.1));
        for (int step = 1; step <= steps; step++) {
            double t = step / (double) steps;
            Vec3 point = new Vec3(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t, from.z + (to.z - from.z) * t);
            // Only living entities are tested here, while the game can hit any entity that
            // canHitEntity allows.
            for (LivingEntity entity : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().move(point.x - getX(), point.y - getY(), point.z - getZ()), this::canHitEntity)) {
                return new EntityHitResult(entity, point);
            }
            BlockPos pos = BlockPos.containing(point.x, point.y, point.z);
            if (level().getBlockState(pos).getCollisionShape(level(), pos).toAabbs().stream().anyMatch(box -> box.move(pos.getX(), pos.getY(), pos.getZ()).contains(point))) {
                // The top face is always reported here, while the game reports the face that the
                // path entered.
                return new BlockHitResult(point, net.minecraft.core.Direction.UP, pos, false);
            }
        }
        return null;
    }

    protected boolean canHitEntity(Entity target) {
        return target != owner && target != this && target.isAlive();
    }

    protected void onHit(HitResult hit) {
        if (hit instanceof EntityHitResult entityHit) {
            onHitEntity(entityHit);
        } else if (hit instanceof BlockHitResult blockHit) {
            onHitBlock(blockHit);
        }
    }

    protected void onHitEntity(EntityHitResult hit) {
    }

    protected void onHitBlock(BlockHitResult hit) {
    }
}
