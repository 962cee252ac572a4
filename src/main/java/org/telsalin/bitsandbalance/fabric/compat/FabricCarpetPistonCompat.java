/*
 * ownsGenericBlockEntityMovement checks that Carpet is loaded first, so its settings class is
 * never looked up otherwise. It then reads a static boolean through a Field that is resolved once
 * and cached. The cached outcome is kept whether resolution succeeded or failed. Missing classes,
 * fields or access failures all read as false.
 */
package org.telsalin.bitsandbalance.fabric.compat;

import java.lang.reflect.Field;

import net.fabricmc.loader.api.FabricLoader;

import org.jetbrains.annotations.Nullable;

/**
 * Reflective access to Carpet's {@code movableBlockEntities} setting. The field is resolved
 * lazily and only when Carpet is loaded.
 */
public final class FabricCarpetPistonCompat {
	private static final String CARPET_MOD_ID = "carpet";
	private static final String CARPET_SETTINGS_CLASS = "carpet.CarpetSettings";
	private static final String MOVABLE_BLOCK_ENTITIES_FIELD = "movableBlockEntities";

	/**
	 * Both are volatile, and the field is written before the flag, so a reader that sees true also
	 * sees the resolved field.
	 */
	private static volatile boolean fieldResolved;
	private static volatile @Nullable Field movableBlockEntitiesField;

	private FabricCarpetPistonCompat() {
	}

	/** True iff Carpet is loaded and its own generic block-entity movement setting is enabled. */
	public static boolean ownsGenericBlockEntityMovement() {
		if (!FabricLoader.getInstance().isModLoaded(CARPET_MOD_ID)) {
			return false;
		}
		Field field = resolveMovableBlockEntitiesField();
		if (field == null) {
			return false;
		}
		try {
			return field.getBoolean(null);
		} catch (ReflectiveOperationException | LinkageError ignored) {
			return false;
		}
	}

	private static @Nullable Field resolveMovableBlockEntitiesField() {
		if (fieldResolved) {
			return movableBlockEntitiesField;
		}
		synchronized (FabricCarpetPistonCompat.class) {
			if (fieldResolved) {
				return movableBlockEntitiesField;
			}
			try {
				// Passing false loads the class without running its static initializer, using the
				// current thread's context class loader.
				Class<?> settings = Class.forName(CARPET_SETTINGS_CLASS, false, Thread.currentThread().getContextClassLoader());
				movableBlockEntitiesField = settings.getField(MOVABLE_BLOCK_ENTITIES_FIELD);
			} catch (ReflectiveOperationException | LinkageError ignored) {
				movableBlockEntitiesField = null;
			}
			// The flag is set even when lookup failed, so a missing field is not searched for
			// again.
			fieldResolved = true;
			return movableBlockEntitiesField;
		}
	}
}
