/*
 * Keeps the slab materials of this mod's step, vertical slab and quad blocks when Create moves
 * them, and serves those materials back for rendering and collision. On the server, captureSlots
 * reads them from saved data, a block entity or the piston hooks. They travel in the block tag
 * under TAG_MATERIALS and go back into EnhancedSlabMaterialSavedData at the new position. On the
 * client, slots are cached per render level object, and contraption internals are reached by
 * reflection, with lookups cached per class and name. An attached-block check is also offered to
 * the optional Simulated mod through a dynamic proxy.
 */
package org.telsalin.bitsandbalance.common.mechanics;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.blockentity.QuadStepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.QuadVerticalStepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.SlabStateTagHelper;
import org.telsalin.bitsandbalance.common.blockentity.StepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.VerticalSlabBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.VerticalStepBlockEntity;
import org.telsalin.bitsandbalance.common.blocks.FixedStepBlock;
import org.telsalin.bitsandbalance.common.blocks.FixedVerticalSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.FixedVerticalStepBlock;
import org.telsalin.bitsandbalance.common.blocks.MixedSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.QuadStepBlock;
import org.telsalin.bitsandbalance.common.blocks.QuadVerticalStepBlock;
import org.telsalin.bitsandbalance.common.compat.SableCompat;

public final class EnhancedSlabCreateCompat {
	/**
	 * Key of the compound inside a moved block's tag that holds the Slot0 to Slot3 entries written
	 * by saveSlots and read by loadSlots.
	 */
	public static final String TAG_MATERIALS = "BitsAndBalanceEnhancedSlabMaterials";
	private static final String TAG_SLOT_PREFIX = "Slot";
	/**
	 * Caps every slot array: copySlots truncates to this length, saveSlots writes at most this
	 * many entries, and loadSlots always returns an array of exactly this length.
	 */
	private static final int MAX_SLOTS = 4;
	/**
	 * Field names tried in this order by unwrapWrappedLevel; the first that exists on the class is
	 * used even when its value is null.
	 */
	private static final String[] WRAPPED_LEVEL_FIELDS = new String[]{"wrapped", "level", "world", "delegate"};
	/**
	 * Render level object to (local BlockPos.asLong to slots). Weak keys let entries go once a
	 * render level is no longer referenced elsewhere; the outer map is synchronized, but the inner
	 * HashMaps are not.
	 */
	private static final Map<Object, Map<Long, BlockState[]>> CLIENT_RENDER_LEVEL_SLOTS = Collections.synchronizedMap(new WeakHashMap<>());
	/**
	 * Holds both hits and the MissingNoArgMethod sentinel, so a class without the method is
	 * scanned only once.
	 */
	private static final Map<NoArgMethodKey, Method> NO_ARG_METHOD_CACHE = new ConcurrentHashMap<>();
	private static final Map<FieldKey, Field> FIELD_CACHE = new ConcurrentHashMap<>();
	/**
	 * Guarded by the synchronized register method and set only after a successful registration, so
	 * a failed attempt is retried on the next call.
	 */
	private static boolean simulatedMovementRegistered;

	private EnhancedSlabCreateCompat() {
	}

	/**
	 * Null gives false; otherwise the block must be one of the four fixed or mixed block classes,
	 * or a state the piston hooks accept.
	 */
	public static boolean supports(@Nullable BlockState state) {
		if (state == null) return false;
		return state.getBlock() instanceof FixedStepBlock
			|| state.getBlock() instanceof FixedVerticalSlabBlock
			|| state.getBlock() instanceof FixedVerticalStepBlock
			|| state.getBlock() instanceof MixedSlabBlock
			|| EnhancedSlabPistonHooks.supports(state);
	}

	/** What Create may move along with its materials: the blocks this class carries. */
	public static boolean supportsMovement(@Nullable BlockState state) {
		return supports(state);
	}

	/**
	 * The slots of a block moved from sourceState to targetState, in the target's order: a quad
	 * step's or quad vertical step's slot follows its quarter through the turn. The turn is the
	 * transform's rotation (a Rotation, or a "rotation" field or getRotation() giving one, as
	 * Create's StructureTransform has); a transform turning about another axis than Y keeps the
	 * order. Without a rotation a quad step whose axis changed counts as turned clockwise. Other
	 * blocks keep their slots, which follow their own facing.
	 */
	@Nullable
	public static BlockState[] transformMovedSlots(@Nullable BlockState sourceState, @Nullable BlockState targetState, @Nullable BlockState[] slots, @Nullable Object transform) {
		// A null array stays null; in every other case the caller gets a fresh array of at most
		// four entries, never the input.
		if (slots == null) return null;
		BlockState[] copy = copySlots(slots);
		if (sourceState == null || targetState == null || isEmpty(slots)) return copy;

		Rotation rotation = rotationOf(transform);
		boolean quadSteps = sourceState.getBlock() instanceof QuadStepBlock && targetState.getBlock() instanceof QuadStepBlock;
		// Without a usable rotation, a quad step whose axis property differs between source and
		// target counts as CLOCKWISE_90; any other pair counts as NONE.
		if (rotation == null) {
			rotation = quadSteps && sourceState.getValue(QuadStepBlock.AXIS) != targetState.getValue(QuadStepBlock.AXIS)
				? Rotation.CLOCKWISE_90 : Rotation.NONE;
		}
		if (rotation == Rotation.NONE) return copy;

		// Always four long even if copy is shorter; indices no source slot lands on stay null.
		BlockState[] moved = new BlockState[MAX_SLOTS];
		if (quadSteps) {
			Direction.Axis targetAxis = targetState.getValue(QuadStepBlock.AXIS);
			for (int i = 0; i < copy.length; i++) {
				// The slot's side under the source axis is turned. For example, CLOCKWISE_90 turns
				// NORTH into EAST, so a Z-axis slot needs a target on the X axis.
				Direction side = rotation.rotate(QuadStepBlock.sideForIndex(sourceState.getValue(QuadStepBlock.AXIS), i));
				// A target whose axis does not match the turn keeps the source order.
				if (side.getAxis() != targetAxis) return copy;
				// The top or bottom half is kept from the source index; only the
				// positive-or-negative side comes from the turned direction.
				moved[QuadStepBlock.toIndex(side.getAxisDirection() == Direction.AxisDirection.POSITIVE, QuadStepBlock.isTop(i))] = copy[i];
			}
			return moved;
		}
		if (sourceState.getBlock() instanceof QuadVerticalStepBlock && targetState.getBlock() instanceof QuadVerticalStepBlock) {
			for (int i = 0; i < copy.length; i++) {
				// The quarter is the pair of sides it touches; both turn.
				Direction xSide = rotation.rotate(QuadVerticalStepBlock.isEast(i) ? Direction.EAST : Direction.WEST);
				Direction zSide = rotation.rotate(QuadVerticalStepBlock.isSouth(i) ? Direction.SOUTH : Direction.NORTH);
				// After a Y turn, one of the two turned sides lies on X and the other on Z, so
				// each flag checks both. For example, under CLOCKWISE_90 the south-east quarter
				// turns EAST to SOUTH and SOUTH to WEST, which gives east false and south true:
				// the south-west quarter.
				moved[QuadVerticalStepBlock.toIndex(xSide == Direction.EAST || zSide == Direction.EAST,
					xSide == Direction.SOUTH || zSide == Direction.SOUTH)] = copy[i];
			}
			return moved;
		}
		return copy;
	}

	@Nullable
	private static Rotation rotationOf(@Nullable Object transform) {
		if (transform == null) return null;
		if (transform instanceof Rotation rotation) return rotation;
		if (findFieldValue(transform, "rotationAxis") instanceof Direction.Axis axis && axis != Direction.Axis.Y) {
			return Rotation.NONE;
		}
		Object rotation = findFieldValue(transform, "rotation");
		if (!(rotation instanceof Rotation)) {
			rotation = invokeNoArg(transform, "getRotation");
		}
		return rotation instanceof Rotation found ? found : null;
	}

	@Nullable
	public static CompoundTag withCapturedMaterials(Level level, BlockPos pos, BlockState state, @Nullable CompoundTag existingTag) {
		BlockState[] slots = captureSlots(level, pos, state);
		if (isEmpty(slots)) return existingTag;

		CompoundTag tag = existingTag == null ? new CompoundTag() : existingTag.copy();
		tag.put(TAG_MATERIALS, saveSlots(slots));
		return tag;
	}

	@Nullable
	public static BlockState[] captureMaterialSlots(Level level, BlockPos pos, BlockState state) {
		BlockState[] slots = captureSlots(level, pos, state);
		return isEmpty(slots) ? null : copySlots(slots);
	}

	/**
	 * Client levels are ignored; materials are stored by absolute position, replacing what
	 * remember keeps there.
	 */
	public static void restoreMaterialSlots(Level level, BlockPos pos, BlockState state, @Nullable BlockState[] slots) {
		if (level == null || level.isClientSide() || pos == null || !supports(state) || isEmpty(slots)) return;
		EnhancedSlabMaterialSavedData.remember(level, pos.asLong(), slots);
	}

	public static boolean hasMaterialSlots(@Nullable BlockState[] slots) {
		return !isEmpty(slots);
	}

	/**
	 * True when the block's occupied shape reaches the face toward direction and the neighbour
	 * does too. A neighbour this class does not support counts as attached as soon as this block
	 * reaches the face.
	 */
	public static boolean isAttachedTowards(@Nullable BlockState state, @Nullable Level level, @Nullable BlockPos pos, @Nullable Direction direction) {
		if (state == null || level == null || pos == null || direction == null || !supports(state)) return false;
		if (!touchesOccupiedFace(state, level, pos, direction)) return false;

		BlockPos neighborPos = pos.relative(direction);
		BlockState neighborState = level.getBlockState(neighborPos);
		return !supports(neighborState) || touchesOccupiedFace(neighborState, level, neighborPos, direction.getOpposite());
	}

	/**
	 * Classes are loaded without initialising them; a missing Simulated class leaves the flag
	 * false.
	 */
	public static synchronized void registerSimulatedMovementChecks() {
		if (simulatedMovementRegistered) return;

		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			Class<?> checksClass = Class.forName("dev.simulated_team.simulated.index.SimBlockMovementChecks", false, loader);
			Class<?> attachedCheckClass = Class.forName("dev.simulated_team.simulated.index.SimBlockMovementChecks$AttachedCheck", false, loader);
			Class<?> resultClass = Class.forName("com.simibubi.create.api.contraption.BlockMovementChecks$CheckResult", false, loader);
			Object success = Enum.valueOf(resultClass.asSubclass(Enum.class), "SUCCESS");
			Object fail = Enum.valueOf(resultClass.asSubclass(Enum.class), "FAIL");
			Object pass = Enum.valueOf(resultClass.asSubclass(Enum.class), "PASS");

			// The proxy stands for Simulated's AttachedCheck interface and answers with Create's
			// CheckResult constants found above.
			Object proxy = Proxy.newProxyInstance(loader, new Class<?>[]{attachedCheckClass}, (ignoredProxy, method, args) -> {
				if (method.getDeclaringClass() == Object.class) {
					return method.invoke(EnhancedSlabCreateCompat.class, args);
				}
				// Calls with another argument shape, or for blocks this class does not support,
				// get PASS.
				if (args == null || args.length != 4
					|| !(args[0] instanceof BlockState state)
					|| !(args[1] instanceof Level level)
					|| !(args[2] instanceof BlockPos pos)
					|| !(args[3] instanceof BlockPos offset)
					|| !supports(state)) {
					return pass;
				}

				Direction direction = directionFromOffset(offset);
				// An offset that is not along exactly one axis gives FAIL for a supported block.
				if (direction == null) return fail;
				return isAttachedTowards(state, level, pos, direction) ? success : fail;
			});

			checksClass.getMethod("registerAttachedCheck", attachedCheckClass).invoke(null, proxy);
			simulatedMovementRegistered = true;
		} catch (ClassNotFoundException ignored) {
			// Simulated is optional.
		} catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
			// Keep startup resilient if Simulated changes its movement API.
		}
	}

	/**
	 * Server-only counterpart of restoreMaterialSlots that decodes the slots from the moved
	 * block's tag first.
	 */
	public static void restoreMovedSlots(Level level, BlockPos pos, BlockState state, @Nullable CompoundTag blockTag) {
		if (level == null || level.isClientSide() || !supports(state)) return;

		BlockState[] slots = loadSlots(blockTag);
		if (isEmpty(slots)) return;

		EnhancedSlabMaterialSavedData.remember(level, pos.asLong(), slots);
	}

	public static void rememberRenderSlots(Object renderLevel, BlockPos localPos, BlockState state, @Nullable CompoundTag blockTag) {
		rememberRenderSlots(renderLevel, localPos, state, blockTag, null);
	}

	/**
	 * Slots from the tag win; fallbackSlots are used only when the tag yields none. Each level in
	 * the chain gets its own copy.
	 */
	public static void rememberRenderSlots(Object renderLevel, BlockPos localPos, BlockState state, @Nullable CompoundTag blockTag, @Nullable BlockState[] fallbackSlots) {
		if (renderLevel == null || localPos == null || !supports(state)) return;

		BlockState[] slots = loadSlots(blockTag);
		if (isEmpty(slots) && !isEmpty(fallbackSlots)) {
			slots = fallbackSlots;
		}
		if (isEmpty(slots)) return;

		// Store the slots on the render level and on each wrapper it wraps, but not on the
		// innermost level, which other contraptions may share.
		Object current = renderLevel;
		// At most four levels. The render level itself is always stored, even when it wraps
		// nothing; a deeper level is stored only when it also wraps something.
		for (int depth = 0; depth < 4 && current != null; depth++) {
			Object wrapped = unwrapWrappedLevel(current);
			if (depth > 0 && (wrapped == null || wrapped == current)) return;
			Map<Long, BlockState[]> byPos = CLIENT_RENDER_LEVEL_SLOTS.computeIfAbsent(current, ignored -> new HashMap<>());
			byPos.put(localPos.asLong(), copySlots(slots));

			if (wrapped == null || wrapped == current) return;
			current = wrapped;
		}
	}

	/**
	 * Prefers the contraption's getBlocks() result over its blocks field. Blocks that are not
	 * supported are filtered out by rememberRenderSlots.
	 */
	public static void seedRenderSlots(Object renderLevel, Object contraption) {
		if (renderLevel == null || contraption == null) return;

		try {
			Object blocksObject = invokeNoArg(contraption, "getBlocks");
			if (!(blocksObject instanceof Map<?, ?>)) {
				blocksObject = findFieldValue(contraption, "blocks");
			}
			if (!(blocksObject instanceof Map<?, ?> contraptionBlocks)) return;

			// Each entry's own tag is tried first, then client saved data near the contraption's
			// anchor.
			for (Object value : contraptionBlocks.values()) {
				if (!(value instanceof StructureTemplate.StructureBlockInfo info)) continue;
				BlockPos localPos = info.pos();
				rememberRenderSlots(renderLevel, localPos, info.state(), info.nbt(), clientFallbackSlots(contraption, localPos));
			}
		} catch (RuntimeException ignored) {
			// Ignore contraptions whose internals do not match the expected layout.
		}
	}

	@Nullable
	public static BlockState[] getRenderSlots(Object level, BlockPos pos) {
		if (level == null || pos == null) return null;
		BlockState[] sableSlots = SableCompat.enhancedSlabMaterials(level, pos);
		if (!isEmpty(sableSlots)) return copySlots(sableSlots);

		Object current = level;
		for (int depth = 0; depth < 4 && current != null; depth++) {
			Map<Long, BlockState[]> byPos = CLIENT_RENDER_LEVEL_SLOTS.get(current);
			if (byPos != null) {
				BlockState[] slots = byPos.get(pos.asLong());
				if (slots != null) return copySlots(slots);
			}

			Object wrapped = unwrapWrappedLevel(current);
			if (wrapped == null || wrapped == current) return null;
			current = wrapped;
		}
		return null;
	}

	@Nullable
	public static BlockState[] getContraptionSlots(Object level, BlockPos pos, @Nullable BlockState state) {
		if (level == null || pos == null || !supports(state)) return null;

		BlockState[] sableSlots = SableCompat.enhancedSlabMaterials(level, pos);
		if (!isEmpty(sableSlots)) return copySlots(sableSlots);

		// The identity set stops the search from looping when a level and its contraption refer to
		// each other.
		BlockState[] slots = contraptionSlots(level, pos, state, new IdentityHashMap<>());
		if (!isEmpty(slots)) return copySlots(slots);

		if (isCreateLike(level)) {
			slots = getRenderSlots(level, pos);
			if (!isEmpty(slots)) return copySlots(slots);
		}

		return null;
	}

	/**
	 * Only quad steps and quad vertical steps get a shape, built from the quarters that hold a
	 * slot; every other case is empty.
	 */
	public static VoxelShape getContraptionCollisionShape(Object contraption, BlockGetter level, BlockPos pos, @Nullable BlockState state) {
		if (pos == null || state == null) return Shapes.empty();

		BlockState[] slots = getContraptionSlots(contraption, pos, state);
		if (isEmpty(slots)) return Shapes.empty();

		if (state.getBlock() instanceof QuadStepBlock) {
			return QuadStepBlock.bitsandbalance$occupiedShape(state.getValue(QuadStepBlock.AXIS), slots);
		}
		if (state.getBlock() instanceof QuadVerticalStepBlock) {
			return QuadVerticalStepBlock.bitsandbalance$occupiedShape(slots);
		}
		return Shapes.empty();
	}

	@Nullable
	public static Vector3dc getSableCenterOfMass(@Nullable BlockGetter level, @Nullable BlockState state) {
		if (state == null || !supports(state)) return null;

		VoxelShape shape;
		try {
			// Shape is taken at the origin; with no level the empty getter is used.
			shape = state.getCollisionShape(level == null ? EmptyBlockGetter.INSTANCE : level, BlockPos.ZERO);
		} catch (RuntimeException ignored) {
			// If the shape cannot be computed, the full block is used.
			shape = Shapes.block();
		}
		if (shape.isEmpty()) return new Vector3d(0.5, 0.5, 0.5);

		try {
			AABB bounds = shape.bounds().intersect(new AABB(0.0D, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D));
			if (bounds.getXsize() <= 0.0D || bounds.getYsize() <= 0.0D || bounds.getZsize() <= 0.0D) {
				return new Vector3d(0.5, 0.5, 0.5);
			}
			Vec3 center = bounds.getCenter();
			return new Vector3d(center.x, center.y, center.z);
		} catch (RuntimeException ignored) {
			return new Vector3d(0.5, 0.5, 0.5);
		}
	}

	/**
	 * A shape touches a face when it overlaps the thin slice at that face. For example, a bottom
	 * slab reaches DOWN but not UP, since its top at 0.5 is below 0.9999.
	 */
	private static boolean touchesFace(VoxelShape shape, Direction direction) {
		if (shape == null || shape.isEmpty()) return false;
		return Shapes.joinIsNotEmpty(shape, faceSlice(direction), BooleanOp.AND);
	}

	/**
	 * The level is passed as both the contraption and the getter, so the slot-based shape is tried
	 * first; then the collision shape, then the support shape.
	 */
	private static boolean touchesOccupiedFace(BlockState state, Level level, BlockPos pos, Direction direction) {
		VoxelShape shape = getContraptionCollisionShape(level, level, pos, state);
		if (shape.isEmpty()) {
			shape = state.getCollisionShape(level, pos);
		}
		if (shape.isEmpty()) {
			shape = state.getBlockSupportShape(level, pos);
		}
		return touchesFace(shape, direction);
	}

	private static VoxelShape faceSlice(Direction direction) {
		// The slice lies inside the unit cube against the face, so shapes that merely end short of
		// the face do not count.
		double thickness = 0.0001D;
		AABB box = switch (direction) {
			case DOWN -> new AABB(0.0D, 0.0D, 0.0D, 1.0D, thickness, 1.0D);
			case UP -> new AABB(0.0D, 1.0D - thickness, 0.0D, 1.0D, 1.0D, 1.0D);
			case NORTH -> new AABB(0.0D, 0.0D, 0.0D, 1.0D, 1.0D, thickness);
			case SOUTH -> new AABB(0.0D, 0.0D, 1.0D - thickness, 1.0D, 1.0D, 1.0D);
			case WEST -> new AABB(0.0D, 0.0D, 0.0D, thickness, 1.0D, 1.0D);
			case EAST -> new AABB(1.0D - thickness, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D);
		};
		return Shapes.create(box);
	}

	@Nullable
	private static Direction directionFromOffset(BlockPos offset) {
		int x = Integer.compare(offset.getX(), 0);
		int y = Integer.compare(offset.getY(), 0);
		int z = Integer.compare(offset.getZ(), 0);
		int axes = Math.abs(x) + Math.abs(y) + Math.abs(z);
		if (axes != 1) return null;

		if (x > 0) return Direction.EAST;
		if (x < 0) return Direction.WEST;
		if (y > 0) return Direction.UP;
		if (y < 0) return Direction.DOWN;
		if (z > 0) return Direction.SOUTH;
		return Direction.NORTH;
	}

	@Nullable
	private static Object unwrapWrappedLevel(Object candidate) {
		for (String fieldName : WRAPPED_LEVEL_FIELDS) {
			Field field = findField(candidate.getClass(), fieldName);
			if (field == null) continue;
			try {
				return field.get(candidate);
			} catch (ReflectiveOperationException | RuntimeException ignored) {
				return null;
			}
		}
		return null;
	}

	@Nullable
	private static BlockState[] clientFallbackSlots(Object contraption, BlockPos localPos) {
		if (localPos == null) return null;

		Object anchorObject = findFieldValue(contraption, "anchor");
		if (anchorObject instanceof BlockPos anchor) {
			BlockState[] anchored = EnhancedSlabMaterialSavedData.getClient(anchor.offset(localPos).asLong());
			if (!isEmpty(anchored)) return anchored;
		}

		BlockState[] local = EnhancedSlabMaterialSavedData.getClient(localPos.asLong());
		return isEmpty(local) ? null : local;
	}

	@Nullable
	private static BlockState[] contraptionSlots(Object target, BlockPos localPos, @Nullable BlockState state, IdentityHashMap<Object, Boolean> visited) {
		if (target == null || localPos == null || visited.containsKey(target)) return null;
		visited.put(target, Boolean.TRUE);

		BlockState[] direct = slotsFromContraption(target, localPos);
		if (!isEmpty(direct)) return direct;

		Object contraption = findFieldValue(target, "contraption");
		BlockState[] fromContraption = contraptionSlots(contraption, localPos, state, visited);
		if (!isEmpty(fromContraption)) return fromContraption;

		Object getterContraption = invokeNoArg(target, "getContraption");
		BlockState[] fromGetter = contraptionSlots(getterContraption, localPos, state, visited);
		if (!isEmpty(fromGetter)) return fromGetter;

		Object wrapped = unwrapWrappedLevel(target);
		BlockState[] fromWrapped = contraptionSlots(wrapped, localPos, state, visited);
		return isEmpty(fromWrapped) ? null : fromWrapped;
	}

	@Nullable
	private static BlockState[] slotsFromContraption(Object target, BlockPos localPos) {
		if (target == null || localPos == null) return null;

		Map<?, ?> updateTags = findMapFieldValue(target, "updateTags");
		CompoundTag updateTag = tagFor(updateTags, localPos);
		BlockState[] updateSlots = loadSlots(updateTag);
		if (!isEmpty(updateSlots)) return updateSlots;

		Object blocksObject = invokeNoArg(target, "getBlocks");
		if (!(blocksObject instanceof Map<?, ?>)) {
			blocksObject = findFieldValue(target, "blocks");
		}
		if (!(blocksObject instanceof Map<?, ?> contraptionBlocks)) return null;

		StructureTemplate.StructureBlockInfo info = structureInfoAt(contraptionBlocks, localPos);
		if (info == null || !supports(info.state())) return null;

		BlockState[] blockSlots = loadSlots(renderTag(info.nbt(), updateTag));
		if (!isEmpty(blockSlots)) return blockSlots;

		BlockState[] fallbackSlots = clientFallbackSlots(target, localPos);
		return isEmpty(fallbackSlots) ? null : fallbackSlots;
	}

	@Nullable
	private static StructureTemplate.StructureBlockInfo structureInfoAt(Map<?, ?> blocks, BlockPos localPos) {
		Object direct = blocks.get(localPos);
		if (direct instanceof StructureTemplate.StructureBlockInfo info) {
			return info;
		}

		for (Map.Entry<?, ?> entry : blocks.entrySet()) {
			if (!(entry.getValue() instanceof StructureTemplate.StructureBlockInfo info)) continue;
			if (localPos.equals(info.pos()) || localPos.equals(entry.getKey())) {
				return info;
			}
		}
		return null;
	}

	@Nullable
	private static CompoundTag renderTag(@Nullable CompoundTag blockTag, @Nullable CompoundTag updateTag) {
		if (containsCompound(blockTag, TAG_MATERIALS)) {
			return blockTag;
		}
		return updateTag;
	}

	@Nullable
	private static CompoundTag tagFor(@Nullable Map<?, ?> tags, BlockPos pos) {
		if (tags == null || pos == null) return null;
		Object tag = tags.get(pos);
		return tag instanceof CompoundTag compound ? compound : null;
	}

	@Nullable
	private static Map<?, ?> findMapFieldValue(Object target, String name) {
		Object value = findFieldValue(target, name);
		return value instanceof Map<?, ?> map ? map : null;
	}

	/**
	 * Heuristic: a class name containing "create" or "contraption" in any case, or any of the
	 * three fields Create contraptions carry.
	 */
	private static boolean isCreateLike(Object target) {
		if (target == null) return false;
		String className = target.getClass().getName().toLowerCase(Locale.ROOT);
		if (className.contains("create") || className.contains("contraption")) return true;
		return findFieldValue(target, "contraption") != null
			|| findMapFieldValue(target, "blocks") != null
			|| findMapFieldValue(target, "updateTags") != null;
	}

	@Nullable
	private static Object invokeNoArg(Object target, String name) {
		Method method = findNoArgMethod(target.getClass(), name);
		if (method == null) return null;

		try {
			return method.invoke(target);
		} catch (ReflectiveOperationException | RuntimeException ignored) {
			return null;
		}
	}

	@Nullable
	private static Method findNoArgMethod(Class<?> owner, String name) {
		NoArgMethodKey key = new NoArgMethodKey(owner, name);
		Method cached = NO_ARG_METHOD_CACHE.get(key);
		if (cached != null) {
			return cached == MissingNoArgMethod.INSTANCE ? null : cached;
		}

		for (Class<?> type = owner; type != null; type = type.getSuperclass()) {
			for (Method method : type.getDeclaredMethods()) {
				if (method.getParameterCount() != 0 || !method.getName().equals(name)) continue;
				method.setAccessible(true);
				NO_ARG_METHOD_CACHE.put(key, method);
				return method;
			}
		}

		NO_ARG_METHOD_CACHE.put(key, MissingNoArgMethod.INSTANCE);
		return null;
	}

	@Nullable
	private static Object findFieldValue(Object target, String name) {
		if (target == null) return null;
		Field field = findField(target.getClass(), name);
		if (field == null) return null;

		try {
			return field.get(target);
		} catch (ReflectiveOperationException | RuntimeException ignored) {
			return null;
		}
	}

	@Nullable
	private static Field findField(Class<?> owner, String name) {
		FieldKey key = new FieldKey(owner, name);
		Field cached = FIELD_CACHE.get(key);
		if (cached != null) {
			return cached == MissingField.INSTANCE ? null : cached;
		}

		for (Class<?> type = owner; type != null; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				if (!field.getName().equals(name)) continue;
				field.setAccessible(true);
				FIELD_CACHE.put(key, field);
				return field;
			}
		}

		FIELD_CACHE.put(key, MissingField.INSTANCE);
		return null;
	}

	@Nullable
	private static BlockState[] captureSlots(Level level, BlockPos pos, BlockState state) {
		if (level == null || pos == null || !supports(state)) return null;

		BlockState[] stored = EnhancedSlabMaterialSavedData.get(level, pos.asLong());
		if (!isEmpty(stored)) return stored;

		BlockEntity blockEntity = level.getBlockEntity(pos);
		if (blockEntity instanceof VerticalSlabBlockEntity verticalSlab) {
			// A vertical slab yields two entries, facing then opposite; the single steps below
			// yield one.
			return new BlockState[]{verticalSlab.getFacingSlab(), verticalSlab.getOppositeSlab()};
		}
		if (blockEntity instanceof StepBlockEntity step) {
			return new BlockState[]{step.getSlabState()};
		}
		if (blockEntity instanceof VerticalStepBlockEntity verticalStep) {
			return new BlockState[]{verticalStep.getSlabState()};
		}
		if (blockEntity instanceof QuadStepBlockEntity quadStep) {
			return quadStep.getAllSlabs();
		}
		if (blockEntity instanceof QuadVerticalStepBlockEntity quadVerticalStep) {
			return quadVerticalStep.getAllSlabs();
		}

		EnhancedSlabPistonData pistonData = EnhancedSlabPistonHooks.capture(level, pos);
		return pistonData == null ? null : pistonData.copySlabs();
	}

	private static CompoundTag saveSlots(BlockState[] slots) {
		CompoundTag tag = new CompoundTag();
		// Keys keep the slot index, so gaps survive: slots {null, A} are written only as Slot1.
		for (int i = 0; i < Math.min(MAX_SLOTS, slots.length); i++) {
			BlockState slot = slots[i];
			if (slot != null && slot.getBlock() instanceof SlabBlock) {
				tag.put(TAG_SLOT_PREFIX + i, SlabStateTagHelper.saveSlabState(slot, Blocks.OAK_SLAB));
			}
		}
		return tag;
	}

	@Nullable
	private static BlockState[] loadSlots(@Nullable CompoundTag blockTag) {
		if (blockTag == null || !containsCompound(blockTag, TAG_MATERIALS)) return null;

		CompoundTag tag = blockTag.getCompoundOrEmpty(TAG_MATERIALS);
		BlockState[] slots = new BlockState[MAX_SLOTS];
		boolean any = false;
		for (int i = 0; i < MAX_SLOTS; i++) {
			String key = TAG_SLOT_PREFIX + i;
			if (!containsCompound(tag, key)) continue;
			slots[i] = SlabStateTagHelper.loadOptionalStoredSlabState(tag.getCompoundOrEmpty(key), Blocks.OAK_SLAB);
			any |= slots[i] != null;
		}
		return any ? slots : null;
	}

	private static boolean containsCompound(CompoundTag tag, String key) {
		// A key holding a tag of another type counts as absent.
		return tag != null && tag.get(key) instanceof CompoundTag;
	}

	/**
	 * Null and all-null arrays both count as empty.
	 */
	private static boolean isEmpty(@Nullable BlockState[] slots) {
		if (slots == null) return true;
		for (BlockState slot : slots) {
			if (slot != null) return false;
		}
		return true;
	}

	/**
	 * Truncates to MAX_SLOTS; the BlockState references themselves are shared with the input.
	 */
	private static BlockState[] copySlots(BlockState[] slots) {
		BlockState[] copy = new BlockState[Math.min(MAX_SLOTS, slots.length)];
		System.arraycopy(slots, 0, copy, 0, copy.length);
		return copy;
	}

	/**
	 * Cache key: equality by the runtime class and the method name.
	 */
	private record NoArgMethodKey(Class<?> owner, String name) {
	}

	// Sentinel cached for lookups that found no matching method.
	private static final class MissingNoArgMethod {
		/**
		 * A real Method object is needed as the marker because ConcurrentHashMap cannot hold null
		 * values.
		 */
		private static final Method INSTANCE = missing();

		private static Method missing() {
			try {
				return MissingNoArgMethod.class.getDeclaredMethod("missing");
			} catch (NoSuchMethodException e) {
				throw new ExceptionInInitializerError(e);
			}
		}
	}

	private record FieldKey(Class<?> owner, String name) {
	}

	// Sentinel cached for lookups that found no matching field.
	private static final class MissingField {
		/**
		 * The marker is the Field object of INSTANCE itself, used for the same reason as the
		 * method sentinel.
		 */
		private static final Field INSTANCE = missing();

		private static Field missing() {
			try {
				return MissingField.class.getDeclaredField("INSTANCE");
			} catch (NoSuchFieldException e) {
				throw new ExceptionInInitializerError(e);
			}
		}
	}
}
