/*
 * Rewrites a quad's per-vertex lightmap values with BioluminescenceLightManager's dynamic-light
 * result, reaching the pipeline, quad and light-data objects only through reflection. apply reads
 * the int array from the light data, finds a level through several fallbacks and picks a face
 * direction. Then, for up to four vertices, it samples the block position plus each vertex offset
 * and writes the result back into the same array. Every reflective lookup swallows failures and
 * returns null or a default, so a missing member degrades quietly instead of throwing.
 */
package org.telsalin.bitsandbalance.common.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.telsalin.bitsandbalance.common.mechanics.BioluminescenceLightManager;

public final class BioluminescenceSodiumLightPipelineHelper {

	private BioluminescenceSodiumLightPipelineHelper() {
	}

	/**
	 * Edits the array in place, so the caller's light data sees the new values; leaves it
	 * unchanged when the quad, position or array is missing or empty. The face comes from
	 * lightFace, then cullFace, then the quad's own light face, and may still be null.
	 */
	public static void apply(Object pipeline, Object quad, BlockPos pos, Object lightData, Direction cullFace, Direction lightFace) {
		final int[] lightmaps = getLightmaps(lightData);
		if (quad == null || pos == null || lightmaps == null || lightmaps.length == 0) {
			return;
		}

		final BlockAndTintGetter level = getBlockAndTintGetter(getLevel(pipeline));
		Direction faceDirection = lightFace != null ? lightFace : cullFace;
		if (faceDirection == null) {
			faceDirection = getLightFace(quad);
		}

		// Capped at four and at the array length; e.g. a two-entry array updates only vertices 0
		// and 1.
		final int vertexCount = Math.min(4, lightmaps.length);
		for (int vertex = 0; vertex < vertexCount; ++vertex) {
			// Vertex coordinates are added to the block position to form the sample point; a
			// failed read uses 0.5 for that axis.
			final double sampleX = pos.getX() + getVertexCoordinate(quad, "getX", vertex);
			final double sampleY = pos.getY() + getVertexCoordinate(quad, "getY", vertex);
			final double sampleZ = pos.getZ() + getVertexCoordinate(quad, "getZ", vertex);
			lightmaps[vertex] = BioluminescenceLightManager.getLightmapWithDynamicLight(
					level,
					sampleX,
					sampleY,
					sampleZ,
					faceDirection,
					lightmaps[vertex]);
		}
	}

	private static int[] getLightmaps(Object lightData) {
		if (lightData == null) {
			return null;
		}

		try {
			// getField finds only public fields, including inherited ones.
			final Field field = lightData.getClass().getField("lm");
			final Object value = field.get(lightData);
			return value instanceof int[] lightmaps ? lightmaps : null;
		} catch (final ReflectiveOperationException ignored) {
			return null;
		}
	}

	/**
	 * Tries in order: a level field on the pipeline, the light cache's getLevel(), a level field
	 * on the light cache, then the pipeline's own getLevel(); the first non-null result wins.
	 */
	private static Object getLevel(Object pipeline) {
		if (pipeline == null) {
			return null;
		}

		Object level = getFieldValue(pipeline, "level");
		if (level != null) {
			return level;
		}

		final Object lightCache = getFieldValue(pipeline, "lightCache");
		if (lightCache != null) {
			level = invokeNoArgs(lightCache, "getLevel");
			if (level != null) {
				return level;
			}

			level = getFieldValue(lightCache, "level");
			if (level != null) {
				return level;
			}
		}

		return invokeNoArgs(pipeline, "getLevel");
	}

	private static BlockAndTintGetter getBlockAndTintGetter(Object level) {
		if (level instanceof BlockAndTintGetter blockAndTintGetter) {
			return blockAndTintGetter;
		}

		// Falls back to the client's current level when the pipeline yields nothing usable; the
		// result can still be null.
		final Object clientLevel = Minecraft.getInstance().level;
		return clientLevel instanceof BlockAndTintGetter clientTintGetter ? clientTintGetter : null;
	}

	private static Object getFieldValue(Object owner, String fieldName) {
		final Field field = getDeclaredField(owner, fieldName);
		if (field == null) {
			return null;
		}

		try {
			field.setAccessible(true);
			return field.get(owner);
		} catch (final ReflectiveOperationException | RuntimeException ignored) {
			return null;
		}
	}

	/**
	 * Walks up the superclass chain because getDeclaredField searches only the exact class, so a
	 * field declared in a parent class is still found.
	 */
	private static Field getDeclaredField(Object owner, String fieldName) {
		if (owner == null) {
			return null;
		}

		Class<?> type = owner.getClass();
		while (type != null) {
			try {
				return type.getDeclaredField(fieldName);
			} catch (final NoSuchFieldException ignored) {
				type = type.getSuperclass();
			}
		}

		return null;
	}

	private static Object invokeNoArgs(Object owner, String methodName) {
		if (owner == null) {
			return null;
		}

		try {
			// getMethod finds only public methods, including inherited ones; any failure returns
			// null.
			final Method method = owner.getClass().getMethod(methodName);
			method.setAccessible(true);
			return method.invoke(owner);
		} catch (final ReflectiveOperationException | RuntimeException ignored) {
			return null;
		}
	}

	private static Direction getLightFace(Object quad) {
		try {
			final Method getLightFace = quad.getClass().getMethod("getLightFace");
			getLightFace.setAccessible(true);
			final Object value = getLightFace.invoke(quad);
			return value instanceof Direction direction ? direction : null;
		} catch (final ReflectiveOperationException ignored) {
			return null;
		}
	}

	private static float getVertexCoordinate(Object quad, String methodName, int vertex) {
		try {
			final Method method = quad.getClass().getMethod(methodName, int.class);
			method.setAccessible(true);
			final Object value = method.invoke(quad, vertex);
			return value instanceof Number number ? number.floatValue() : 0.5F;
		} catch (final ReflectiveOperationException ignored) {
			return 0.5F;
		}
	}
}
