/*
 * Turns living entities that carry a bioluminescence effect into moving point lights on the client
 * and blends them into packed lightmap values during rendering. Each client tick, tickClient
 * observes the rendered entities, the player and the camera entity. For each one it derives a
 * light level and range from the remaining effect ticks and the amplifier, and keeps one
 * TrackedLightSource per entity id. When a source appears, moves, changes or disappears beyond a
 * threshold, the sections around its old and new positions are scheduled for rebuild and immutable
 * arrays (sources, snapshots, bounds, revision) are republished in volatile fields. Render-side
 * queries read only those arrays. When the lambdynlights mod is loaded, rebuild scheduling is
 * skipped, change detection uses zero thresholds, and a bridge class is reset and ticked
 * alongside.
 */
package org.telsalin.bitsandbalance.common.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LightLayer;

import org.telsalin.bitsandbalance.common.mechanics.BioluminescenceFadeHelper;
import org.telsalin.bitsandbalance.common.mechanics.BioluminescenceLightManager;
import org.telsalin.bitsandbalance.common.mechanics.GlowGooRuntime;

public final class BioluminescenceClientLightManager {

	/**
	 * Minimum per-axis movement in blocks (1/40 = 0.025) that counts as a change when precise
	 * tracking is off; smaller jitter keeps the stored source and schedules no rebuild.
	 */
	private static final double UPDATE_THRESHOLD = 1.0 / 40.0;
	/**
	 * Minimum change in light level or range (1/64, about 0.0156) that counts as a change when
	 * precise tracking is off.
	 */
	private static final double LIGHT_LEVEL_UPDATE_THRESHOLD = 1.0 / 64.0;
	/**
	 * Subtracted from a snapshot's range in bounds(); a range of 10 leaves a core radius of 2.25,
	 * and any range up to 7.75 leaves none.
	 */
	private static final double LAMB_DYNAMIC_LIGHTS_MAX_RADIUS = 8.0 - 0.25;
	/**
	 * Low 20 bits of a packed lightmap int; the new block-light value is written here while the
	 * upper bits pass through unchanged.
	 */
	private static final int LIGHTMAP_BLOCK_MASK = 0xFFFFF;

	/**
	 * Mutable map keyed by entity id, changed only by the tick and observe paths; render-side
	 * readers use the published arrays instead.
	 */
	private static final Map<Integer, TrackedLightSource> TRACKED_SOURCES = new HashMap<>();
	/**
	 * Server-synced effect state per entity id; entries leave when their expiry tick passes, when
	 * a non-positive duration arrives, or when tracking is cleared.
	 */
	private static final Map<Integer, SyncedBioluminescenceState> SYNCED_BIOLUMINESCENCE = new HashMap<>();
	/**
	 * Published copy of the TRACKED_SOURCES values, replaced as a whole by refreshActiveSources so
	 * readers iterate a stable array.
	 */
	private static volatile TrackedLightSource[] ACTIVE_SOURCES = new TrackedLightSource[0];
	private static volatile LightSourceSnapshot[] ACTIVE_SOURCE_SNAPSHOTS = new LightSourceSnapshot[0];
	private static volatile ActiveLightBounds ACTIVE_SOURCE_BOUNDS = ActiveLightBounds.EMPTY;
	/**
	 * Incremented on every publish or clear, so callers can detect that the source set changed.
	 */
	private static volatile long ACTIVE_SOURCE_REVISION;
	/**
	 * Level seen on the previous tick; a different instance means the world changed, and all
	 * tracking is dropped.
	 */
	private static ClientLevel trackedLevel;

	private BioluminescenceClientLightManager() {
	}

	/**
	 * Must run once per client tick. The order matters: reset on a level change, expire synced
	 * states, observe entities (which may add sources), then re-check every tracked entry so that
	 * removed or moved ones rebuild their area.
	 */
	public static void tickClient() {
		Minecraft client = Minecraft.getInstance();
		ClientLevel level = client.level;
		// With no level or renderer there is nothing to light, so all state and the bridge
		// registration are reset.
		if (level == null || client.levelRenderer == null) {
			clearTrackedSources();
			BioluminescenceLambDynamicLightsBridge.resetRegistration();
			trackedLevel = null;
			return;
		}

		if (trackedLevel != level) {
			clearTrackedSources();
			BioluminescenceLambDynamicLightsBridge.resetRegistration();
			trackedLevel = level;
		}

		// Expiring first ensures that the light values computed below see no lapsed synced
		// duration.
		expireSyncedBioluminescence(level.getGameTime());

		// Observing with scheduleRebuilds true makes new or moved sources rebuild their sections
		// immediately.
		for (Entity entity : level.entitiesForRendering()) {
			observeEntity(entity, true);
		}
		// The player and the camera entity are observed explicitly; observing an id a second time
		// in the same tick finds no change and does nothing.
		if (client.player != null) {
			observeEntity(client.player, true);
		}

		if (client.getCameraEntity() instanceof LivingEntity cameraLiving && cameraLiving != client.player) {
			observeEntity(cameraLiving, true);
		}

		boolean preciseDynamicLightTracking = shouldUsePreciseDynamicLightTracking();

		// Second pass catches entries whose entity was unloaded or lost its glow without being
		// observed this tick.
		Iterator<Map.Entry<Integer, TrackedLightSource>> iterator = TRACKED_SOURCES.entrySet().iterator();
		boolean sourcesChanged = false;
		while (iterator.hasNext()) {
			Map.Entry<Integer, TrackedLightSource> entry = iterator.next();
			Entity entity = level.getEntity(entry.getKey());
			// The entity is gone from the level, so its old area is rebuilt to erase the light and
			// the entry is dropped.
			if (!(entity instanceof LivingEntity livingEntity)) {
				scheduleSectionsForSource(entry.getValue().x, entry.getValue().y, entry.getValue().z, entry.getValue().range);
				iterator.remove();
				sourcesChanged = true;
				continue;
			}

			TrackedLightValues lightValues = getTrackedLightValues(livingEntity);
			if (lightValues.lightLevel <= 0.0 || lightValues.range <= 0.0) {
				scheduleSectionsForSource(entry.getValue().x, entry.getValue().y, entry.getValue().z, entry.getValue().range);
				iterator.remove();
				sourcesChanged = true;
				continue;
			}

			TrackedLightSource previous = entry.getValue();
			TrackedLightSource updated = new TrackedLightSource(
				livingEntity.getX(),
				livingEntity.getY(0.5),
				livingEntity.getZ(),
				lightValues.lightLevel,
				lightValues.range
			);

			// Below the thresholds the stored source stays, so small movement triggers no rebuild.
			if (!previous.hasChanged(
				updated.x,
				updated.y,
				updated.z,
				updated.lightLevel,
				updated.range,
				preciseDynamicLightTracking
			)) {
				continue;
			}

			// Both areas are rebuilt: the old one to clear light left behind and the new one to
			// show it.
			scheduleSectionsForSource(previous.x, previous.y, previous.z, previous.range);
			entry.setValue(updated);
			scheduleSectionsForSource(updated.x, updated.y, updated.z, updated.range);
			sourcesChanged = true;
		}
		// Publishes once after the loop rather than once per changed entry.
		if (sourcesChanged) {
			refreshActiveSources();
		}
		BioluminescenceLambDynamicLightsBridge.tick();
	}

	/**
	 * Entry point for observations made outside the tick; it updates and publishes tracking but
	 * schedules no section rebuilds.
	 */
	public static void observeEntity(Entity entity) {
		observeEntity(entity, false);
	}

	/**
	 * Adds, updates or removes one entity's source; every actual change republishes the active
	 * arrays immediately, while rebuilds happen only when scheduleRebuilds is true.
	 */
	private static void observeEntity(Entity entity, boolean scheduleRebuilds) {
		if (!(entity instanceof LivingEntity livingEntity)) {
			return;
		}

		int entityId = entity.getId();
		TrackedLightValues lightValues = getTrackedLightValues(livingEntity);
		if (lightValues.lightLevel <= 0.0 || lightValues.range <= 0.0) {
			TrackedLightSource removed = TRACKED_SOURCES.remove(entityId);
			if (removed != null) {
				if (scheduleRebuilds) {
					scheduleSectionsForSource(removed.x, removed.y, removed.z, removed.range);
				}
				refreshActiveSources();
			}
			return;
		}

		double x = entity.getX();
		double y = entity.getY(0.5);
		double z = entity.getZ();

		boolean preciseDynamicLightTracking = shouldUsePreciseDynamicLightTracking();
		TrackedLightSource tracked = TRACKED_SOURCES.get(entityId);
		if (tracked == null) {
			TRACKED_SOURCES.put(entityId, new TrackedLightSource(x, y, z, lightValues.lightLevel, lightValues.range));
			if (scheduleRebuilds) {
				scheduleSectionsForSource(x, y, z, lightValues.range);
			}
			refreshActiveSources();
			return;
		}

		if (!tracked.hasChanged(x, y, z, lightValues.lightLevel, lightValues.range, preciseDynamicLightTracking)) {
			return;
		}

		if (scheduleRebuilds) {
			scheduleSectionsForSource(tracked.x, tracked.y, tracked.z, tracked.range);
		}
		TrackedLightSource updated = new TrackedLightSource(x, y, z, lightValues.lightLevel, lightValues.range);
		TRACKED_SOURCES.put(entityId, updated);
		if (scheduleRebuilds) {
			scheduleSectionsForSource(updated.x, updated.y, updated.z, updated.range);
		}
		refreshActiveSources();
	}

	/**
	 * Samples at the block centre.
	 */
	public static int getLightmapWithDynamicLight(BlockPos pos, int lightmap) {
		return getLightmapWithDynamicLight(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, lightmap);
	}

	public static int getLightmapWithDynamicLight(BlockAndTintGetter level, BlockPos pos, int lightmap) {
		return getLightmapWithDynamicLight(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, lightmap);
	}

	public static int getLightmapWithDynamicLight(double sampleX, double sampleY, double sampleZ, int lightmap) {
		return getLightmapWithDynamicLight(null, sampleX, sampleY, sampleZ, lightmap);
	}

	public static int getLightmapWithDynamicLight(BlockAndTintGetter level, double sampleX, double sampleY, double sampleZ, int lightmap) {
		return getLightmapWithDynamicLight(level, sampleX, sampleY, sampleZ, null, lightmap);
	}

	/**
	 * Raises the block-light part of a packed lightmap to the strongest dynamic light at the
	 * sample point and never lowers it. Example: dynamic level 9.6 over existing block light 7
	 * gives luminance (int)(9.6*16) = 153, which is above 7<<4 = 112, so the low bits become 153
	 * and the upper bits stay.
	 */
	public static int getLightmapWithDynamicLight(BlockAndTintGetter level, double sampleX, double sampleY, double sampleZ, Direction faceDirection, int lightmap) {
		double dynamicLightLevel = getDynamicLightLevel(sampleX, sampleY, sampleZ);
		if (dynamicLightLevel <= 0.0) {
			return lightmap;
		}

		int existingBlockLight = getExistingBlockLightLevel(level, sampleX, sampleY, sampleZ, faceDirection, lightmap);
		// Comparing the fractional level with the integer existing level first returns early in
		// the common case.
		if (dynamicLightLevel <= existingBlockLight) {
			return lightmap;
		}

		// The 240 cap equals 15<<4, the highest level in its shifted position.
		int luminance = Mth.clamp((int) (dynamicLightLevel * 16.0), 0, 240);
		int existingLuminance = existingBlockLight << 4;
		if (luminance <= existingLuminance) {
			return lightmap;
		}
		return (lightmap & ~LIGHTMAP_BLOCK_MASK) | (luminance & LIGHTMAP_BLOCK_MASK);
	}

	/**
	 * Takes the largest block light among the lightmap's own field and, when a level is given, the
	 * sample block and the blocks just either side of the face. Light that is already present
	 * across a face boundary is then not undercut.
	 */
	private static int getExistingBlockLightLevel(
		BlockAndTintGetter level,
		double sampleX,
		double sampleY,
		double sampleZ,
		Direction faceDirection,
		int lightmap
	) {
		// Bits 4 to 7 hold the block level; for example, 0x70 gives 7.
		int existing = (lightmap >> 4) & 0xF;
		if (level == null) {
			return existing;
		}

		BlockPos samplePos = BlockPos.containing(sampleX, sampleY, sampleZ);
		existing = Math.max(existing, level.getBrightness(LightLayer.BLOCK, samplePos));
		if (faceDirection == null) {
			return existing;
		}

		// A 0.001 nudge along the face normal tips a sample lying exactly on a block boundary into
		// the block on each side.
		double offsetX = faceDirection.getStepX() * 0.001;
		double offsetY = faceDirection.getStepY() * 0.001;
		double offsetZ = faceDirection.getStepZ() * 0.001;
		BlockPos outsidePos = BlockPos.containing(sampleX + offsetX, sampleY + offsetY, sampleZ + offsetZ);
		BlockPos insidePos = BlockPos.containing(sampleX - offsetX, sampleY - offsetY, sampleZ - offsetZ);
		existing = Math.max(existing, level.getBrightness(LightLayer.BLOCK, outsidePos));
		return Math.max(existing, level.getBrightness(LightLayer.BLOCK, insidePos));
	}

	public static double getDynamicLightLevel(BlockPos pos) {
		return getDynamicLightLevel(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
	}

	/**
	 * The brightest single source wins, and lights do not add up. The result is 0 when no sources
	 * are published or the feature is switched off at runtime.
	 */
	public static double getDynamicLightLevel(double sampleX, double sampleY, double sampleZ) {
		// The volatile field is read once, so the loop uses one consistent array even if a tick
		// republishes meanwhile.
		TrackedLightSource[] sources = ACTIVE_SOURCES;
		if (sources.length == 0 || !GlowGooRuntime.enabled || !GlowGooRuntime.bioluminescenceEnabled) {
			return 0.0;
		}

		double brightest = 0.0;
		for (TrackedLightSource source : sources) {
			double lightLevel = getLightAt(source, sampleX, sampleY, sampleZ);
			if (lightLevel > brightest) {
				brightest = lightLevel;
			}
		}

		return Mth.clamp(brightest, 0.0, 15.0);
	}

	static long getActiveSourceRevision() {
		return ACTIVE_SOURCE_REVISION;
	}

	static ActiveLightBounds getActiveSourceBounds() {
		return ACTIVE_SOURCE_BOUNDS;
	}

	static LightSourceSnapshot[] getActiveSourceSnapshots() {
		return ACTIVE_SOURCE_SNAPSHOTS;
	}

	public static int getEntityLuminance(Entity entity) {
		if (!(entity instanceof LivingEntity livingEntity)) {
			return 0;
		}
		return getEntityLuminance(livingEntity);
	}

	/**
	 * Rounds up so any fractional glow gives at least 1; for example, 0.2 becomes 1 and 14.1
	 * becomes 15.
	 */
	public static int getEntityLuminance(LivingEntity entity) {
		return Mth.clamp(Mth.ceil(getEntityDynamicLuminance(entity)), 0, 15);
	}

	public static double getEntityDynamicLuminance(LivingEntity entity) {
		return getTrackedLightValues(entity).lightLevel;
	}

	/**
	 * Converts the relative duration into an absolute expiry game tick, so later reads need no
	 * further updates. A non-positive duration removes the entry, negative amplifiers are stored
	 * as 0, and nothing happens without a level.
	 */
	public static void syncClientBioluminescence(int entityId, int remainingTicks, int amplifier) {
		ClientLevel level = Minecraft.getInstance().level;
		if (level == null) {
			return;
		}

		if (remainingTicks <= 0) {
			SYNCED_BIOLUMINESCENCE.remove(entityId);
			return;
		}

		SYNCED_BIOLUMINESCENCE.put(entityId, new SyncedBioluminescenceState(level.getGameTime() + remainingTicks, Math.max(0, amplifier)));
	}

	/**
	 * Reads trackedLevel, so the result is 0 until tickClient has seen a level.
	 */
	public static int getSyncedRemainingDuration(int entityId) {
		ClientLevel level = trackedLevel;
		if (level == null) {
			return 0;
		}
		SyncedBioluminescenceState syncedState = SYNCED_BIOLUMINESCENCE.get(entityId);
		if (syncedState == null) {
			return 0;
		}
		// Example: expiry 1200 at game time 1150 gives 50; past expiry the result is clamped to 0.
		return Math.max(0, (int) (syncedState.expiryTick - level.getGameTime()));
	}

	public static int getSyncedAmplifier(int entityId) {
		SyncedBioluminescenceState syncedState = SYNCED_BIOLUMINESCENCE.get(entityId);
		return syncedState != null ? syncedState.amplifier : 0;
	}

	/**
	 * Linear falloff, with full lightLevel at the source and zero at distance range. Example:
	 * level 12, range 8 and distance 2 give 12*(1-0.25) = 9.
	 */
	private static double getLightAt(TrackedLightSource source, double sampleX, double sampleY, double sampleZ) {
		if (source.lightLevel <= 0.0 || source.range <= 0.0) {
			return 0.0;
		}

		double deltaX = sampleX - source.x;
		double deltaY = sampleY - source.y;
		double deltaZ = sampleZ - source.z;
		double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
		if (distance >= source.range) {
			return 0.0;
		}

		return source.lightLevel * (1.0 - distance / source.range);
	}

	private static double getDesiredLightLevel(int remainingDurationTicks) {
		return BioluminescenceFadeHelper.getDesiredLightLevel(remainingDurationTicks, GlowGooRuntime.bioluminescenceLightLevel);
	}

	private static double getDesiredLightRange(int remainingDurationTicks, int amplifier) {
		// Range grows with the amplifier: a configured level of 10 with amplifier 1 gives a base
		// of 20, which is then passed with the remaining ticks to BioluminescenceFadeHelper.
		double baseRange = GlowGooRuntime.bioluminescenceLightLevel * (1.0 + Math.max(0, amplifier));
		return BioluminescenceFadeHelper.getDesiredValue(remainingDurationTicks, baseRange);
	}

	/**
	 * Increments the revision so consumers notice the emptied set.
	 */
	private static void clearTrackedSources() {
		TRACKED_SOURCES.clear();
		SYNCED_BIOLUMINESCENCE.clear();
		ACTIVE_SOURCES = new TrackedLightSource[0];
		ACTIVE_SOURCE_SNAPSHOTS = new LightSourceSnapshot[0];
		ACTIVE_SOURCE_BOUNDS = ActiveLightBounds.EMPTY;
		ACTIVE_SOURCE_REVISION++;
	}

	private static void expireSyncedBioluminescence(long gameTime) {
		SYNCED_BIOLUMINESCENCE.entrySet().removeIf(entry -> entry.getValue().expiryTick <= gameTime);
	}

	/**
	 * Builds fresh arrays from the map before assigning them. Snapshots carry revision+1, which is
	 * the value ACTIVE_SOURCE_REVISION holds after the final increment, so snapshots and revision
	 * agree.
	 */
	private static void refreshActiveSources() {
		TrackedLightSource[] sources = new TrackedLightSource[TRACKED_SOURCES.size()];
		LightSourceSnapshot[] snapshots = new LightSourceSnapshot[TRACKED_SOURCES.size()];
		int index = 0;
		for (Map.Entry<Integer, TrackedLightSource> entry : TRACKED_SOURCES.entrySet()) {
			TrackedLightSource source = entry.getValue();
			sources[index] = source;
			snapshots[index] = new LightSourceSnapshot(entry.getKey(), source.x, source.y, source.z, source.lightLevel, source.range, ACTIVE_SOURCE_REVISION + 1L);
			index++;
		}
		ACTIVE_SOURCES = sources;
		ACTIVE_SOURCE_SNAPSHOTS = snapshots;
		ACTIVE_SOURCE_BOUNDS = ActiveLightBounds.from(sources);
		ACTIVE_SOURCE_REVISION++;
	}

	/**
	 * Schedules a rebuild for every render section the light sphere may touch, padded by one
	 * section each way. Example: x = 5 and range 3.2 give radius 4, blocks 1..9 and section 0, so
	 * sections -1..1 along X.
	 */
	private static void scheduleSectionsForSource(double x, double y, double z, double range) {
		if (isLambDynamicLightsLoaded()) {
			return;
		}
		Minecraft client = Minecraft.getInstance();
		if (client.level == null || !(client.levelRenderer instanceof BioluminescenceLevelRendererAccess access) || range <= 0.0) {
			return;
		}

		int radius = Math.max(1, Mth.ceil(range));
		int minSectionX = SectionPos.blockToSectionCoord(Mth.floor(x - radius)) - 1;
		int maxSectionX = SectionPos.blockToSectionCoord(Mth.floor(x + radius)) + 1;
		// The Y span is clamped to the level's height so that no section outside it is scheduled.
		int minSectionY = Math.max(
			SectionPos.blockToSectionCoord(getLevelMinY(client.level)),
			SectionPos.blockToSectionCoord(Mth.floor(y - radius)) - 1
		);
		int maxSectionY = Math.min(
			SectionPos.blockToSectionCoord(getLevelMaxY(client.level) - 1),
			SectionPos.blockToSectionCoord(Mth.floor(y + radius)) + 1
		);
		int minSectionZ = SectionPos.blockToSectionCoord(Mth.floor(z - radius)) - 1;
		int maxSectionZ = SectionPos.blockToSectionCoord(Mth.floor(z + radius)) + 1;

		for (int sectionX = minSectionX; sectionX <= maxSectionX; sectionX++) {
			for (int sectionY = minSectionY; sectionY <= maxSectionY; sectionY++) {
				for (int sectionZ = minSectionZ; sectionZ <= maxSectionZ; sectionZ++) {
					access.bitsandbalance$scheduleChunkRebuild(sectionX, sectionY, sectionZ, true);
				}
			}
		}
	}

	/**
	 * Any runtime failure while querying the loader counts as not loaded.
	 */
	private static boolean isLambDynamicLightsLoaded() {
		try {
			return FabricLoader.getInstance().isModLoaded("lambdynlights");
		} catch (RuntimeException ignored) {
			return false;
		}
	}

	/**
	 * With lambdynlights loaded the thresholds become zero, so every movement or value change is
	 * reported.
	 */
	private static boolean shouldUsePreciseDynamicLightTracking() {
		return isLambDynamicLightsLoaded();
	}

	/**
	 * Returns NONE unless the feature is enabled with a positive configured level, the entity has
	 * positive remaining ticks and is alive and not removed, and the computed level and range are
	 * both positive.
	 */
	private static TrackedLightValues getTrackedLightValues(LivingEntity entity) {
		if (!GlowGooRuntime.enabled || !GlowGooRuntime.bioluminescenceEnabled || GlowGooRuntime.bioluminescenceLightLevel <= 0) {
			return TrackedLightValues.NONE;
		}

		int remainingDurationTicks = BioluminescenceLightManager.getBioluminescenceRemainingTicks(entity);
		if (remainingDurationTicks <= 0 || entity.isRemoved() || !entity.isAlive()) {
			return TrackedLightValues.NONE;
		}

		int amplifier = BioluminescenceLightManager.getBioluminescenceAmplifier(entity);
		double lightLevel = getDesiredLightLevel(remainingDurationTicks);
		double range = getDesiredLightRange(remainingDurationTicks, amplifier);
		if (lightLevel <= 0.0 || range <= 0.0) {
			return TrackedLightValues.NONE;
		}

		return new TrackedLightValues(lightLevel, range);
	}

	/**
	 * Looks up getMinY and then getMinBuildHeight by reflection, whichever the level class
	 * exposes, and falls back to -64.
	 */
	private static int getLevelMinY(Object level) {
		Integer value = invokeIntNoArgs(level, "getMinY");
		if (value != null) {
			return value;
		}
		value = invokeIntNoArgs(level, "getMinBuildHeight");
		return value != null ? value : -64;
	}

	/**
	 * Same lookup for the top of the level, using getMaxY and then getMaxBuildHeight, with 320 as
	 * the fallback.
	 */
	private static int getLevelMaxY(Object level) {
		Integer value = invokeIntNoArgs(level, "getMaxY");
		if (value != null) {
			return value;
		}
		value = invokeIntNoArgs(level, "getMaxBuildHeight");
		return value != null ? value : 320;
	}

	/**
	 * Returns null when the owner is null, the method is absent or inaccessible, or the result is
	 * not a Number.
	 */
	private static Integer invokeIntNoArgs(Object owner, String methodName) {
		if (owner == null) {
			return null;
		}
		try {
			Object value = owner.getClass().getMethod(methodName).invoke(owner);
			return value instanceof Number number ? number.intValue() : null;
		} catch (ReflectiveOperationException ignored) {
			return null;
		}
	}

	/**
	 * NONE (0, 0) marks an entity that should give no light.
	 */
	private record TrackedLightValues(double lightLevel, double range) {
		private static final TrackedLightValues NONE = new TrackedLightValues(0.0, 0.0);
	}

	private static final class TrackedLightSource {
		private final double x;
		private final double y;
		private final double z;
		private final double lightLevel;
		private final double range;

		private TrackedLightSource(double x, double y, double z, double lightLevel, double range) {
			this.x = x;
			this.y = y;
			this.z = z;
			this.lightLevel = lightLevel;
			this.range = range;
		}

		/**
		 * Reports a change when an axis, the light level or the range differs by strictly more
		 * than its threshold; a difference exactly equal to the threshold is no change.
		 */
		private boolean hasChanged(double x, double y, double z, double lightLevel, double range, boolean preciseTracking) {
			double positionThreshold = preciseTracking ? 0.0 : UPDATE_THRESHOLD;
			double lightThreshold = preciseTracking ? 0.0 : LIGHT_LEVEL_UPDATE_THRESHOLD;
			return Math.abs(this.x - x) > positionThreshold
				|| Math.abs(this.y - y) > positionThreshold
				|| Math.abs(this.z - z) > positionThreshold
				|| Math.abs(this.lightLevel - lightLevel) > lightThreshold
				|| Math.abs(this.range - range) > lightThreshold;
		}
	}

	/**
	 * Integer block box covering every source's sphere; EMPTY is the zero box used when no sources
	 * exist.
	 */
	record ActiveLightBounds(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
		private static final ActiveLightBounds EMPTY = new ActiveLightBounds(0, 0, 0, 0, 0, 0);

		/**
		 * Floors the minima and ceils the maxima so the box covers each fractional sphere.
		 * Example: a source at x 3.4 with range 2 spans 1..6.
		 */
		private static ActiveLightBounds from(TrackedLightSource[] sources) {
			if (sources.length == 0) {
				return EMPTY;
			}

			int minX = Integer.MAX_VALUE;
			int minY = Integer.MAX_VALUE;
			int minZ = Integer.MAX_VALUE;
			int maxX = Integer.MIN_VALUE;
			int maxY = Integer.MIN_VALUE;
			int maxZ = Integer.MIN_VALUE;

			for (TrackedLightSource source : sources) {
				double range = Math.max(0.0, source.range);
				minX = Math.min(minX, Mth.floor(source.x - range));
				minY = Math.min(minY, Mth.floor(source.y - range));
				minZ = Math.min(minZ, Mth.floor(source.z - range));
				maxX = Math.max(maxX, Mth.ceil(source.x + range));
				maxY = Math.max(maxY, Mth.ceil(source.y + range));
				maxZ = Math.max(maxZ, Mth.ceil(source.z + range));
			}

			return new ActiveLightBounds(minX, minY, minZ, maxX, maxY, maxZ);
		}
	}

	/**
	 * Immutable per-entity copy published for render-side consumers and tagged with the revision
	 * it belongs to.
	 */
	record LightSourceSnapshot(int entityId, double x, double y, double z, double lightLevel, double range, long revision) {
		/**
		 * Uses the same linear falloff as getLightAt, measured from the block centre and clamped
		 * to 0..15.
		 */
		double lightAt(BlockPos pos, double falloffRatio) {
			// falloffRatio is accepted but not used; falloff is linear over the full range.
			if (lightLevel <= 0.0 || range <= 0.0) {
				return 0.0;
			}

			double deltaX = pos.getX() + 0.5 - x;
			double deltaY = pos.getY() + 0.5 - y;
			double deltaZ = pos.getZ() + 0.5 - z;
			double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
			if (distance >= range) {
				return 0.0;
			}
			return Mth.clamp(lightLevel * (1.0 - distance / range), 0.0, 15.0);
		}

		/**
		 * Box around only the part of the range beyond LAMB_DYNAMIC_LIGHTS_MAX_RADIUS, but never
		 * smaller than the source's own block. Example: range 10 at x 4.5 gives core 2.25 and X
		 * 2..7, while range 6 gives X floor(x)..floor(x)+1.
		 */
		ActiveLightBounds bounds() {
			double indexedCoreRadius = Math.max(0.0, range - LAMB_DYNAMIC_LIGHTS_MAX_RADIUS);
			int blockX = Mth.floor(x);
			int blockY = Mth.floor(y);
			int blockZ = Mth.floor(z);
			return new ActiveLightBounds(
				Mth.floor(x - indexedCoreRadius),
				Mth.floor(y - indexedCoreRadius),
				Mth.floor(z - indexedCoreRadius),
				Math.max(blockX + 1, Mth.ceil(x + indexedCoreRadius)),
				Math.max(blockY + 1, Mth.ceil(y + indexedCoreRadius)),
				Math.max(blockZ + 1, Mth.ceil(z + indexedCoreRadius))
			);
		}
	}

	/**
	 * expiryTick is the absolute game tick at or after which expireSyncedBioluminescence removes
	 * the entry.
	 */
	private static final class SyncedBioluminescenceState {
		private final long expiryTick;
		private final int amplifier;

		private SyncedBioluminescenceState(long expiryTick, int amplifier) {
			this.expiryTick = expiryTick;
			this.amplifier = amplifier;
		}
	}
}
