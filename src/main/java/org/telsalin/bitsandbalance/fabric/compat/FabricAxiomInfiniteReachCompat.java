/*
 * Reflective handles are looked up once by resolve under double-checked locking and kept in static
 * fields. maybeSendStepPlacementPacket drops null arguments and server-side calls, then requires
 * the three core handles. It also requires an active special placement at a distance beyond reach.
 * It then builds the packet with the current prediction sequence and sends it. Every reflective
 * failure is swallowed, and missing prediction handles only turn the sequence into -1.
 */
package org.telsalin.bitsandbalance.fabric.compat;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Sends Axiom's infinite-reach set-block packet when a client-side placement happens beyond the
 * player's normal interaction range while Axiom's special placement is active. Axiom is accessed
 * reflectively, so nothing happens when it is absent.
 */
public final class FabricAxiomInfiniteReachCompat {
	/**
	 * Tolerance added to the interaction range, so a hit only a floating-point hair past the range
	 * is not treated as beyond reach.
	 */
	private static final double RANGE_EPSILON = 0.0001D;
	/**
	 * Passed as the third constructor argument of the packet.
	 */
	private static final int REASON_INFINITE_REACH = 64;

	/**
	 * Volatile so that, once resolve publishes true, other threads skip the lock; the handle
	 * fields are written before the flag inside the synchronized block.
	 */
	private static volatile boolean resolved;
	@Nullable private static Method isSpecialPlacingMethod;
	@Nullable private static Constructor<?> setBlockPacketConstructor;
	@Nullable private static Method setBlockPacketSendMethod;
	@Nullable private static Method getPredictionHandlerMethod;
	@Nullable private static Method currentSequenceMethod;

	private FabricAxiomInfiniteReachCompat() {
	}

	public static void maybeSendStepPlacementPacket(Player player, Level level, InteractionHand hand, BlockHitResult hitResult) {
		if (player == null || level == null || hand == null || hitResult == null || !level.isClientSide()) {
			return;
		}

		resolve();
		// The prediction handles are not required here; without them the packet still goes out
		// with sequence -1.
		if (isSpecialPlacingMethod == null || setBlockPacketConstructor == null || setBlockPacketSendMethod == null) {
			return;
		}

		if (!isInfiniteReachSpecialPlacement(player, level, hitResult)) {
			return;
		}

		try {
			int sequence = currentPredictionSequence(level);
			// The arguments follow the constructor signature looked up in resolve: an empty map,
			// true, the reason value, false, the hit, the hand and the sequence.
			Object packet = setBlockPacketConstructor.newInstance(
				new LinkedHashMap<String, Object>(),
				true,
				REASON_INFINITE_REACH,
				false,
				hitResult,
				hand,
				sequence
			);
			setBlockPacketSendMethod.invoke(packet);
		} catch (Throwable ignored) {
		}
	}

	private static boolean isInfiniteReachSpecialPlacement(Player player, Level level, BlockHitResult hitResult) {
		try {
			// The method is static, so it is invoked with a null receiver; any non-Boolean result
			// counts as inactive.
			Object active = isSpecialPlacingMethod.invoke(null, level);
			if (!(active instanceof Boolean isActive) || !isActive) {
				return false;
			}
		} catch (Throwable ignored) {
			return false;
		}

		// With a range of 4.5, a hit 4.50005 from the eyes is not above 4.5001 and sends nothing,
		// while a hit at 4.6 qualifies.
		return hitResult.getLocation().distanceTo(player.getEyePosition()) > player.blockInteractionRange() + RANGE_EPSILON;
	}

	private static int currentPredictionSequence(Level level) {
		// The fields are read once into locals, so the null check and the calls use the same
		// values.
		Method getPredictionHandler = getPredictionHandlerMethod;
		Method currentSequence = currentSequenceMethod;
		if (getPredictionHandler == null || currentSequence == null) {
			return -1;
		}
		try {
			Object handler = getPredictionHandler.invoke(level);
			if (handler == null) {
				return -1;
			}
			Object value = currentSequence.invoke(handler);
			// The result is -1 when the handler is null, the result is not a Number or an
			// invocation throws.
			return value instanceof Number number ? number.intValue() : -1;
		} catch (Throwable ignored) {
			return -1;
		}
	}

	/**
	 * Any throw inside the try nulls all five handles, so even a missing currentSequence method
	 * disables sending entirely.
	 */
	private static void resolve() {
		if (resolved) {
			return;
		}
		synchronized (FabricAxiomInfiniteReachCompat.class) {
			if (resolved) {
				return;
			}
			try {
				Class<?> specialPlaceClass = Class.forName("com.moulberry.axiom.capabilities.SpecialPlace");
				isSpecialPlacingMethod = specialPlaceClass.getMethod("isSpecialPlacing", BlockGetter.class);

				Class<?> packetClass = Class.forName("com.moulberry.axiom.packets.AxiomServerboundSetBlock");
				setBlockPacketConstructor = packetClass.getConstructor(
					Map.class,
					boolean.class,
					int.class,
					boolean.class,
					BlockHitResult.class,
					InteractionHand.class,
					int.class
				);
				setBlockPacketSendMethod = packetClass.getMethod("send");

				// levelMethod returns null instead of throwing, so a missing client level class
				// only leaves the sequence handles unset.
				getPredictionHandlerMethod = levelMethod("net.minecraft.client.multiplayer.ClientLevel", "getBlockStatePredictionHandler");
				if (getPredictionHandlerMethod != null) {
					Class<?> handlerClass = getPredictionHandlerMethod.getReturnType();
					// currentSequence is looked up on the declared return type of the handler
					// getter.
					currentSequenceMethod = handlerClass.getMethod("currentSequence");
				}
			} catch (Throwable ignored) {
				isSpecialPlacingMethod = null;
				setBlockPacketConstructor = null;
				setBlockPacketSendMethod = null;
				getPredictionHandlerMethod = null;
				currentSequenceMethod = null;
			}
			resolved = true;
		}
	}

	@Nullable
	private static Method levelMethod(String className, String methodName) {
		try {
			return Class.forName(className).getMethod(methodName);
		} catch (Throwable ignored) {
			return null;
		}
	}
}
