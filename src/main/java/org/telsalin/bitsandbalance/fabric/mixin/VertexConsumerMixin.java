/*
 * Changes how one item texture, the custom dye wood platter sprite, is drawn through putBulkData.
 * At the start of each call one handler swaps a platter quad for a copy whose texture coordinates
 * are pulled slightly inward, keeping copies in a shared cache keyed by the original quad. Three
 * more handlers force its red, green and blue multipliers to white, or to magenta under a system
 * property. The copy is built by reflection: sprite bounds, vertex data, tint index, direction and
 * shade flag are read through accessors tried under two names, and the vertex accessor and
 * constructor are cached in BnbQuadUvShrinkReflect. Lookup failures fall back to the quad or
 * colour unchanged.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1058;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_777;

import static org.telsalin.bitsandbalance.fabric.client.BnbQuadUvShrinkReflect.bitsandbalance$UV_SHRUNK_CACHE;

import org.slf4j.LoggerFactory;
import org.telsalin.bitsandbalance.fabric.client.BnbQuadUvShrinkReflect;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_4588.class)
public interface VertexConsumerMixin {


	/**
	 * index 2 selects the quad argument; the remaining parameters exist only to match the target
	 * method's argument list.
	 */
	@ModifyVariable(
		method = "putBulkData(Lcom/mojang/blaze3d/vertex/PoseStack$Pose;Lnet/minecraft/client/renderer/block/model/BakedQuad;FFFFII)V",
		at = @At("HEAD"),
		argsOnly = true,
		index = 2
	)
	private class_777 bitsandbalance$shrinkCustomDyePlatterUv(
		class_777 quad,
		@SuppressWarnings("unused") class_4587.class_4665 pose,
		@SuppressWarnings("unused") class_777 originalQuad,
		@SuppressWarnings("unused") float r,
		@SuppressWarnings("unused") float g,
		@SuppressWarnings("unused") float b,
		@SuppressWarnings("unused") float a,
		@SuppressWarnings("unused") int packedLight,
		@SuppressWarnings("unused") int packedOverlay
	) {
		if (quad == null) {
			return null;
		}

		class_2960 spriteId = null;
		try {
			// A failure reading the sprite name is treated like a missing name, and the quad is
			// drawn unchanged.
			spriteId = quad.comp_3724().method_45851().method_45816();
		} catch (Throwable ignored) {
		}
		if (spriteId == null) {
			return quad;
		}

		if (!"bitsandbalance:item/custom_dye/wood_platter".equals(spriteId.toString())) {
			return quad;
		}

		// Reusing the cached copy means the reflective rebuild runs once per original quad
		// instance rather than on every draw.
		class_777 cached = bitsandbalance$UV_SHRUNK_CACHE.get(quad);
		if (cached != null) {
			return cached;
		}

		class_777 shrunk = bitsandbalance$shrinkUvInternal(quad);
		// If no copy can be built the original is drawn and nothing is cached, so the rebuild is
		// retried on the next draw.
		if (shrunk == null) {
			return quad;
		}

		bitsandbalance$UV_SHRUNK_CACHE.put(quad, shrunk);
		return shrunk;
	}



	@ModifyVariable(
		method = "putBulkData(Lcom/mojang/blaze3d/vertex/PoseStack$Pose;Lnet/minecraft/client/renderer/block/model/BakedQuad;FFFFII)V",
		at = @At("HEAD"),
		argsOnly = true,
		index = 3
	)
	private float bitsandbalance$customDyePlatterRed(float r, class_4587.class_4665 pose, class_777 quad, float _r, float _g, float _b, float _a, int packedLight, int packedOverlay) {
		// Channel 0 is red; the same helper serves green (1) and blue (2).
		return bitsandbalance$maybeOverrideChannel(r, 0, quad, _r, _g, _b);
	}

	@ModifyVariable(
		method = "putBulkData(Lcom/mojang/blaze3d/vertex/PoseStack$Pose;Lnet/minecraft/client/renderer/block/model/BakedQuad;FFFFII)V",
		at = @At("HEAD"),
		argsOnly = true,
		index = 4
	)
	private float bitsandbalance$customDyePlatterGreen(float g, class_4587.class_4665 pose, class_777 quad, float _r, float _g, float _b, float _a, int packedLight, int packedOverlay) {
		return bitsandbalance$maybeOverrideChannel(g, 1, quad, _r, _g, _b);
	}

	@ModifyVariable(
		method = "putBulkData(Lcom/mojang/blaze3d/vertex/PoseStack$Pose;Lnet/minecraft/client/renderer/block/model/BakedQuad;FFFFII)V",
		at = @At("HEAD"),
		argsOnly = true,
		index = 5
	)
	private float bitsandbalance$customDyePlatterBlue(float b, class_4587.class_4665 pose, class_777 quad, float _r, float _g, float _b, float _a, int packedLight, int packedOverlay) {
		return bitsandbalance$maybeOverrideChannel(b, 2, quad, _r, _g, _b);
	}

	// Platter quads are drawn untinted (white), or magenta when that debug flag is set
	private float bitsandbalance$maybeOverrideChannel(float current, int channel, class_777 quad, float r, float g, float b) {
		// Both flags are read from system properties on every call, so they can be toggled while
		// running.
		boolean debug = Boolean.getBoolean("bitsandbalance.debugCustomDyeTint");
		boolean magentaPlatter = Boolean.getBoolean("bitsandbalance.debugCustomDyePlatterMagenta");

		if (!magentaPlatter) {
			// Incoming white with no flags needs no change, so the sprite lookup is skipped for
			// the common untinted case.
			if (!debug && r == 1.0F && g == 1.0F && b == 1.0F) {
				return current;
			}
		}

		class_2960 spriteId = null;
		try {
			spriteId = quad.comp_3724().method_45851().method_45816();
		} catch (Throwable ignored) {
		}
		if (spriteId == null) {
			return current;
		}

		if (!"bitsandbalance:item/custom_dye/wood_platter".equals(spriteId.toString())) {
			return current;
		}

		// Logged only on the red call, so each draw writes one line rather than three.
		if (debug && channel == 0) {
			LoggerFactory.getLogger("BitsAndBalance").info(
				"[BitsAndBalance] Platter quad incoming RGB=({}, {}, {})",
				r,
				g,
				b
			);
		}

		if (magentaPlatter) {
			return switch (channel) {
				case 0 -> 1.0F;
				case 1 -> 0.0F;
				case 2 -> 1.0F;
				default -> current;
			};
		}

		// A platter quad with any non-white incoming colour ends up white, e.g. (0.5, 0.8, 0.2)
		// becomes (1, 1, 1).
		return 1.0F;
	}

	// Copies the quad with each vertex UV clamped 1/32 of the sprite size inside its edges
	private static class_777 bitsandbalance$shrinkUvInternal(class_777 quad) {
		try {
			class_1058 sprite = quad.comp_3724();
			if (sprite == null) {
				return null;
			}

			float u0 = bitsandbalance$invokeFloat(sprite, "getU0", "u0");
			float u1 = bitsandbalance$invokeFloat(sprite, "getU1", "u1");
			float v0 = bitsandbalance$invokeFloat(sprite, "getV0", "v0");
			float v1 = bitsandbalance$invokeFloat(sprite, "getV1", "v1");
			// Written as negated comparisons so a NaN bound, which invokeFloat returns for
			// non-numeric results, also rejects the sprite.
			if (!(u1 > u0) || !(v1 > v0)) {
				return null;
			}

			// Example: u0 0.5 and u1 0.5625 give du 0.001953125, so each u is clamped to
			// 0.501953125..0.560546875.
			float du = (u1 - u0) / 32.0F;
			float dv = (v1 - v0) / 32.0F;

			int[] verts = bitsandbalance$getVertices(quad);
			// At least eight ints per vertex are required, since u and v are read at offsets 4 and
			// 5 of each vertex's block; with 32 ints the stride is 8 and vertex 2's u and v sit at
			// indices 20 and 21.
			if (verts == null || verts.length < 4 * 8) {
				return null;
			}

			int stride = verts.length / 4;
			if (stride < 6) {
				return null;
			}

			// Edits a cloned array so the original quad's vertex data stays unchanged.
			int[] copy = verts.clone();
			for (int vi = 0; vi < 4; vi++) {
				int base = vi * stride;
				int uIdx = base + 4;
				int vIdx = base + 5;
				float u = Float.intBitsToFloat(copy[uIdx]);
				float v = Float.intBitsToFloat(copy[vIdx]);
				u = bitsandbalance$clamp(u, u0 + du, u1 - du);
				v = bitsandbalance$clamp(v, v0 + dv, v1 - dv);
				copy[uIdx] = Float.floatToRawIntBits(u);
				copy[vIdx] = Float.floatToRawIntBits(v);
			}

			int tintIndex = bitsandbalance$invokeInt(quad, "tintIndex", "getTintIndex");
			class_2350 direction = bitsandbalance$invokeDirection(quad, "direction", "getDirection");
			boolean shade = bitsandbalance$invokeBoolean(quad, "shade", "isShade");
			// A missing direction falls back to a fixed constant so the constructor still receives
			// a non-null value.
			if (direction == null) {
				direction = class_2350.field_11043;
			}

			Constructor<?> ctor = bitsandbalance$getQuadCtor();
			if (ctor == null) {
				return null;
			}

			Object built = ctor.newInstance(
				copy,
				tintIndex,
				direction,
				sprite,
				shade
			);
			// Any reflection failure, including a constructor that throws, returns null so the
			// caller keeps the original quad.
			return built instanceof class_777 bq ? bq : null;
		} catch (Throwable ignored) {
			return null;
		}
	}

	private static int[] bitsandbalance$getVertices(class_777 quad) {
		try {
			// Prefers the cached accessor, otherwise tries vertices then getVertices and caches
			// the one found; if that path fails, a field named vertices is read instead and cached
			// the same way.
			Method m = BnbQuadUvShrinkReflect.quadVertices;
			if (m == null) {
				try {
					m = quad.getClass().getMethod("vertices");
				} catch (NoSuchMethodException e) {
					m = quad.getClass().getMethod("getVertices");
				}
				m.setAccessible(true);
				BnbQuadUvShrinkReflect.quadVertices = m;
			}
			Object v = m.invoke(quad);
			return v instanceof int[] arr ? arr : null;
		} catch (Throwable ignored) {
		}

		try {
			Field f = BnbQuadUvShrinkReflect.quadVerticesField;
			if (f == null) {
				f = quad.getClass().getDeclaredField("vertices");
				f.setAccessible(true);
				BnbQuadUvShrinkReflect.quadVerticesField = f;
			}
			Object v = f.get(quad);
			return v instanceof int[] arr ? arr : null;
		} catch (Throwable ignored) {
			return null;
		}
	}

	// Looks up the (int[], int, direction, sprite, boolean) quad constructor
	private static Constructor<?> bitsandbalance$getQuadCtor() {
		Constructor<?> ctor = BnbQuadUvShrinkReflect.quadCtor;
		if (ctor != null) {
			return ctor;
		}

		try {
			// Takes the first declared constructor whose five parameters match; when none does,
			// null is returned and not cached, so the scan repeats on the next call.
			for (Constructor<?> c : class_777.class.getDeclaredConstructors()) {
				Class<?>[] p = c.getParameterTypes();
				if (p.length != 5) {
					continue;
				}
				if (p[0] != int[].class) {
					continue;
				}
				if (p[1] != int.class) {
					continue;
				}
				if (!class_2350.class.isAssignableFrom(p[2])) {
					continue;
				}
				if (!class_1058.class.isAssignableFrom(p[3])) {
					continue;
				}
				if (p[4] != boolean.class) {
					continue;
				}
				c.setAccessible(true);
				BnbQuadUvShrinkReflect.quadCtor = c;
				return c;
			}
		} catch (Throwable ignored) {
		}
		return null;
	}

	/**
	 * getMethod finds only public methods; unlike the helpers below, failures propagate to the
	 * caller's catch.
	 */
	private static float bitsandbalance$invokeFloat(Object target, String primaryName, String fallbackName) throws Exception {
		Method m;
		try {
			m = target.getClass().getMethod(primaryName);
		} catch (NoSuchMethodException e) {
			m = target.getClass().getMethod(fallbackName);
		}
		Object v = m.invoke(target);
		return v instanceof Number n ? n.floatValue() : Float.NaN;
	}

	/**
	 * Returns -1 when neither accessor exists or the result isn't numeric.
	 */
	private static int bitsandbalance$invokeInt(Object target, String primaryName, String fallbackName) {
		try {
			Method m;
			try {
				m = target.getClass().getMethod(primaryName);
			} catch (NoSuchMethodException e) {
				m = target.getClass().getMethod(fallbackName);
			}
			Object v = m.invoke(target);
			return v instanceof Number n ? n.intValue() : -1;
		} catch (Throwable ignored) {
			return -1;
		}
	}

	private static boolean bitsandbalance$invokeBoolean(Object target, String primaryName, String fallbackName) {
		try {
			Method m;
			try {
				m = target.getClass().getMethod(primaryName);
			} catch (NoSuchMethodException e) {
				m = target.getClass().getMethod(fallbackName);
			}
			Object v = m.invoke(target);
			return v instanceof Boolean bb ? bb : false;
		} catch (Throwable ignored) {
			return false;
		}
	}

	private static class_2350 bitsandbalance$invokeDirection(Object target, String primaryName, String fallbackName) {
		try {
			Method m;
			try {
				m = target.getClass().getMethod(primaryName);
			} catch (NoSuchMethodException e) {
				m = target.getClass().getMethod(fallbackName);
			}
			Object v = m.invoke(target);
			return v instanceof class_2350 d ? d : null;
		} catch (Throwable ignored) {
			return null;
		}
	}

	/**
	 * With bounds from the shrink step, clamp(0.5, 0.501953125, 0.560546875) returns 0.501953125;
	 * values already inside pass through.
	 */
	private static float bitsandbalance$clamp(float v, float min, float max) {
		if (v < min) {
			return min;
		}
		if (v > max) {
			return max;
		}
		return v;
	}
}
