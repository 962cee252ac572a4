// Stand-in for Minecraft's Entity: a thing of a type in a level, with a position, motion, facing, a box and a tick.
package net.minecraft.world.entity;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.ChunkPos;

import com.google.common.collect.ImmutableList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private boolean onGround;
    private boolean shiftKeyDown;
    private RemovalReason removalReason;
    private UUID uuid = UUID.randomUUID();
    private int id = ENTITY_COUNTER.incrementAndGet();
    private final RandomSource random = RandomSource.create();
    public int tickCount;
    private ImmutableList<Entity> passengers = ImmutableList.of();
    private Entity vehicle;
    private Pose pose = Pose.STANDING;
    private boolean noGravity;
    private int remainingFireTicks;
    private final CompoundTag persistentData = new CompoundTag();
    protected final SynchedEntityData entityData;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    /** The entity's synced values and their defaults; called once, as the entity is made. */
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    /** Saves the entity's own values (the game adds the id, position and motion around them). */
    public void saveWithoutId(ValueOutput output) {
        addAdditionalSaveData(output);
    }

    public void load(ValueInput input) {
        readAdditionalSaveData(input);
    }

    protected void addAdditionalSaveData(ValueOutput output) {
    }

    protected void readAdditionalSaveData(ValueInput input) {
    }

    /** Takes a hit on the server; true when it was taken. The game leaves it to each entity. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    /** What pick-block on the entity gives; nothing unless the entity says. */
    public ItemStack getPickResult() {
        return null;
    }

    /** Drops the stack as an item entity where this entity is. */
    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
        level.addFreshEntity(item);
        return item;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /**
     * One game tick of this entity: a rider is placed on its vehicle, a fire block sets it alight
     * (8 seconds), and the fire burns down.
     */
    public void tick() {
        tickCount++;
        if (vehicle != null) {
            vehicle.positionRider(this);
        }
        if (level.getBlockState(blockPosition()).getBlock() instanceof BaseFireBlock) {
            igniteForSeconds(8.0F);
        }
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
        }
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    /** The height at that fraction of the entity's height: 0.5 is its middle. */
    public double getY(double fraction) {
        return position.y + type.getHeight() * fraction;
    }

    /** The id the level and its clients know the entity by. */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public RandomSource getRandom() {
        return random;
    }

    /** "entity.NAMESPACE.PATH" of the entity's type. */
    public Component getName() {
        Identifier typeId = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        return Component.translatable("entity." + typeId.getNamespace() + "." + typeId.getPath());
    }

    public Vec3 getEyePosition() {
        return position.add(0, type.getHeight() * 0.85, 0);
    }

    /** The direction the entity looks in, from its pitch and yaw. */
    public Vec3 getViewVector(float partialTick) {
        double pitch = xRot * Math.PI / 180.0;
        double yaw = -yRot * Math.PI / 180.0;
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** Moves the entity to the position in that level, turned as given. */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives, float yRot, float xRot, boolean setCamera) {
        if (level != this.level) {
            this.level.removeEntity(this);
            level.addFreshEntity(this);
        }
        teleportTo(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        return true;
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public void setPos(Vec3 position) {
        this.position = position;
    }

    /** Moves the entity within its level. */
    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    /** In water: the block at its feet holds water. */
    public boolean isInWater() {
        return level.getFluidState(blockPosition()).getType() == Fluids.WATER;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position.x, position.y, position.z);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    /** The box of the entity's size, standing at its position. */
    public AABB getBoundingBox() {
        double halfWidth = type.getWidth() / 2.0;
        return new AABB(position.x - halfWidth, position.y, position.z - halfWidth, position.x + halfWidth, position.y + type.getHeight(), position.z + halfWidth);
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos(blockPosition());
    }

    public double distanceToSqr(double x, double y, double z) {
        return position.distanceToSqr(new Vec3(x, y, z));
    }

    public float getEyeHeight() {
        return 0.0F;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    /** The horizontal direction the entity faces. */
    public Direction getDirection() {
        return Direction.fromYRot(yRot);
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public void remove(RemovalReason reason) {
        this.removalReason = reason;
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, CHANGED_DIMENSION
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public EntityDimensions getDimensions(Pose pose) {
        return new EntityDimensions(type.getWidth(), type.getHeight());
    }

    public Pose getPose() {
        return pose;
    }

    public void setPose(Pose pose) {
        this.pose = pose;
    }

    public boolean isSwimming() {
        return false;
    }

    public boolean isInLava() {
        return level.getFluidState(blockPosition()).is(net.minecraft.world.level.material.Fluids.LAVA);
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /** NeoForge's extension: data of mods kept on the entity. */
    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setRemainingFireTicks(int remainingFireTicks) {
        this.remainingFireTicks = remainingFireTicks;
    }

    public void igniteForSeconds(float seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, Math.round(seconds * 20.0F));
    }

    public void clearFire() {
        remainingFireTicks = 0;
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0;
    }

    /** A player uses this entity (right-click); nothing happens unless a subclass says so. */
    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public List<Entity> getPassengers() {
        return passengers;
    }

    public Entity getFirstPassenger() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    public boolean hasPassenger(Entity entity) {
        return passengers.contains(entity);
    }

    public boolean isVehicle() {
        return !passengers.isEmpty();
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public boolean startRiding(Entity vehicle) {
        return startRiding(vehicle, false, true);
    }

    /** Gets on the vehicle, unless it takes no more passengers (force skips that check). */
    public boolean startRiding(Entity vehicle, boolean force, boolean sendEventAndTriggers) {
        if (vehicle == this.vehicle || vehicle == this || (!force && !vehicle.canAddPassenger(this))) {
            return false;
        }
        if (isPassenger()) {
            stopRiding();
        }
        setPose(Pose.STANDING);
        this.vehicle = vehicle;
        vehicle.addPassenger(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            Entity old = vehicle;
            vehicle = null;
            old.removePassenger(this);
        }
    }

    protected boolean canAddPassenger(Entity passenger) {
        return passengers.isEmpty();
    }

    protected void addPassenger(Entity passenger) {
        passengers = ImmutableList.<Entity>builder().addAll(passengers).add(passenger).build();
    }

    protected void removePassenger(Entity passenger) {
        passengers = passengers.stream().filter(entity -> entity != passenger).collect(ImmutableList.toImmutableList());
    }

    /** Where the passenger sits: the attachment point, turned with this entity, from its position. */
    public Vec3 getPassengerRidingPosition(Entity passenger) {
        return position().add(getPassengerAttachmentPoint(passenger, getDimensions(pose), 1.0F));
    }

    /** Passengers sit on top of the box. */
    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float scale) {
        return new Vec3(0.0, dimensions.height() * scale, 0.0);
    }

    public final void positionRider(Entity passenger) {
        positionRider(passenger, Entity::setPos);
    }

    protected void positionRider(Entity passenger, MoveFunction moveFunction) {
        if (hasPassenger(passenger)) {
            Vec3 position = getPassengerRidingPosition(passenger);
            moveFunction.accept(passenger, position.x, position.y, position.z);
        }
    }

    @FunctionalInterface
    public interface MoveFunction {
        void accept(Entity entity, double x, double y, double z);
    }
}
