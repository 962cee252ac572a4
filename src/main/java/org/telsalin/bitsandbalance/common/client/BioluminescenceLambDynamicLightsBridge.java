/*
 * Connects client bioluminescence light sources to LambDynamicLights' behaviour manager through
 * reflection alone, never linking against its classes. Each tick() or syncNow() first checks that
 * the mod is loaded. It then lazily resolves the manager, the behaviour interface, its add and
 * remove methods and the bounding-box constructor. Finally it diffs the active source snapshots
 * against registered behaviours keyed by entity id: new ids get a dynamic proxy added, known ids
 * get their snapshot refreshed, and vanished ids are marked removed and unregistered. All state is
 * static and unsynchronised.
 */
package org.telsalin.bitsandbalance.common.client;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BioluminescenceLambDynamicLightsBridge {

	private static final Logger LOGGER = LoggerFactory.getLogger("bitsandbalance-bioluminescence-lambdynlights");
	private static final String LAMB_DYN_LIGHTS_CLASS = "dev.lambdaurora.lambdynlights.LambDynLights";
	private static final String DYNAMIC_LIGHT_BEHAVIOR_CLASS = "dev.lambdaurora.lambdynlights.api.behavior.DynamicLightBehavior";
	private static final String DYNAMIC_LIGHT_BOUNDING_BOX_CLASS = DYNAMIC_LIGHT_BEHAVIOR_CLASS + "$BoundingBox";
	/**
	 * Game-time ticks to wait before retrying the singleton lookup after it throws; 40 ticks is
	 * two seconds at the normal 20 ticks per second.
	 */
	private static final int REGISTRATION_RETRY_TICKS = 40;
	/**
	 * Maps entity id to the proxy and handler registered for it; its key set is what
	 * syncSourceBehaviors diffs against each snapshot list.
	 */
	private static final Map<Integer, RegisteredSourceBehavior> REGISTERED_SOURCE_BEHAVIORS = new HashMap<>();

	private static boolean initialized;
	/**
	 * Shared by every failure path, so after the first warning any later failure stays silent;
	 * only a successful initialisation resets it.
	 */
	private static boolean warningLogged;
	/**
	 * Game time before which tryInitializeFromLambSingleton skips its lookup; 0 means try at once.
	 */
	private static long nextRegistrationAttemptTick;

	/**
	 * Filled by initializeFromLambDynamicLights and cleared by resetRegistration.
	 */
	private static Object behaviorManager;
	private static Class<?> behaviorClass;
	private static Method addBehaviorMethod;
	private static Method removeBehaviorMethod;
	private static Constructor<?> boundingBoxConstructor;

	private BioluminescenceLambDynamicLightsBridge() {
	}

	/**
	 * Returns at once when given null or when already connected. Classes are looked up through the
	 * thread context loader without being initialised. Any reflective, linkage or runtime failure
	 * leaves initialized false, so a later tick tries again.
	 */
	public static void initializeFromLambDynamicLights(Object lambDynamicLights) {
		if (lambDynamicLights == null || initialized) {
			return;
		}

		try {
			final ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
			behaviorClass = Class.forName(DYNAMIC_LIGHT_BEHAVIOR_CLASS, false, contextLoader);
			final Class<?> boundingBoxClass = Class.forName(DYNAMIC_LIGHT_BOUNDING_BOX_CLASS, false, contextLoader);
			// Six ints in the same order createBoundingBox passes them: minX, minY, minZ, maxX,
			// maxY, maxZ.
			boundingBoxConstructor = boundingBoxClass.getConstructor(
					int.class,
					int.class,
					int.class,
					int.class,
					int.class,
					int.class);

			behaviorManager = lambDynamicLights.getClass().getMethod("dynamicLightBehaviorManager").invoke(lambDynamicLights);
			// add and remove are looked up on the manager's runtime class with the behaviour
			// interface as parameter, so a proxy of that interface can be passed straight in.
			addBehaviorMethod = behaviorManager.getClass().getMethod("add", behaviorClass);
			removeBehaviorMethod = behaviorManager.getClass().getMethod("remove", behaviorClass);

			initialized = true;
			warningLogged = false;
			LOGGER.info("Connected Bits and Balance bioluminescence to LambDynamicLights dynamic behavior manager.");
		} catch (final ReflectiveOperationException | LinkageError | RuntimeException exception) {
			initialized = false;
			if (!warningLogged) {
				warningLogged = true;
				LOGGER.warn("Could not connect Bits and Balance bioluminescence to LambDynamicLights.", exception);
			}
		}
	}

	/**
	 * If the mod is not loaded, every registered behaviour is dropped and all state reset;
	 * otherwise connect first, and sync only once connected.
	 */
	static void tick() {
		if (!isLambDynamicLightsLoaded()) {
			resetRegistration();
			return;
		}

		if (!initialized) {
			tryInitializeFromLambSingleton();
		}

		if (!initialized) {
			return;
		}

		syncSourceBehaviors();
	}

	public static void syncNow() {
		tick();
	}

	/**
	 * Each handler is marked removed and, while the manager and remove method are still set, its
	 * proxy is unregistered before the fields are nulled; nulling them first would skip the remove
	 * calls. The retry timer is also reset, so the next attempt may run at once.
	 */
	static void resetRegistration() {
		for (final RegisteredSourceBehavior registeredSource : REGISTERED_SOURCE_BEHAVIORS.values()) {
			removeSourceBehavior(registeredSource);
		}

		REGISTERED_SOURCE_BEHAVIORS.clear();
		initialized = false;
		behaviorManager = null;
		behaviorClass = null;
		addBehaviorMethod = null;
		removeBehaviorMethod = null;
		boundingBoxConstructor = null;
		nextRegistrationAttemptTick = 0L;
	}

	private static void tryInitializeFromLambSingleton() {
		// Uses 0 when no level is loaded. Example: a failure at game time 100 sets the next
		// attempt to 140.
		final long gameTime = Minecraft.getInstance().level != null ? Minecraft.getInstance().level.getGameTime() : 0L;
		if (gameTime < nextRegistrationAttemptTick) {
			return;
		}

		try {
			final Class<?> lambDynLightsClass = Class.forName(LAMB_DYN_LIGHTS_CLASS, false, Thread.currentThread().getContextClassLoader());
			// A null result from get() makes initializeFromLambDynamicLights return without
			// connecting and without setting a retry delay.
			final Object lambDynamicLights = lambDynLightsClass.getMethod("get").invoke(null);
			initializeFromLambDynamicLights(lambDynamicLights);
		} catch (final ReflectiveOperationException | LinkageError | RuntimeException exception) {
			nextRegistrationAttemptTick = gameTime + REGISTRATION_RETRY_TICKS;
			if (!warningLogged) {
				warningLogged = true;
				LOGGER.warn("Could not find LambDynamicLights singleton for Bits and Balance bioluminescence.", exception);
			}
		}
	}

	/**
	 * Registration failures leave the id out of the map, so the next sync tries to register it
	 * again.
	 */
	private static void syncSourceBehaviors() {
		final Set<Integer> activeIds = new HashSet<>();
		for (final BioluminescenceClientLightManager.LightSourceSnapshot snapshot : BioluminescenceClientLightManager.getActiveSourceSnapshots()) {
			activeIds.add(snapshot.entityId());
			final RegisteredSourceBehavior registeredSource = REGISTERED_SOURCE_BEHAVIORS.get(snapshot.entityId());
			if (registeredSource == null) {
				registerSourceBehavior(snapshot);
			} else {
				updateSourceBehavior(registeredSource, snapshot);
			}
		}

		final Iterator<Map.Entry<Integer, RegisteredSourceBehavior>> iterator = REGISTERED_SOURCE_BEHAVIORS.entrySet().iterator();
		while (iterator.hasNext()) {
			final var entry = iterator.next();
			if (activeIds.contains(entry.getKey())) {
				continue;
			}

			removeSourceBehavior(entry.getValue());
			// Removing through the iterator avoids a ConcurrentModificationException while walking
			// the map.
			iterator.remove();
		}
	}

	private static void registerSourceBehavior(BioluminescenceClientLightManager.LightSourceSnapshot snapshot) {
		try {
			// The handler builds its bounding box before the proxy exists; if that throws, neither
			// add nor put happens. The map entry is put only after add succeeds.
			final SourceBehaviorHandler handler = new SourceBehaviorHandler(snapshot);
			final Object proxy = Proxy.newProxyInstance(
					behaviorClass.getClassLoader(),
					new Class<?>[] { behaviorClass },
					handler);
			addBehaviorMethod.invoke(behaviorManager, proxy);
			REGISTERED_SOURCE_BEHAVIORS.put(snapshot.entityId(), new RegisteredSourceBehavior(proxy, handler));
		} catch (final ReflectiveOperationException | LinkageError | RuntimeException exception) {
			if (!warningLogged) {
				warningLogged = true;
				LOGGER.warn("Could not register a Bits and Balance bioluminescence source with LambDynamicLights.", exception);
			}
		}
	}

	private static void updateSourceBehavior(RegisteredSourceBehavior registeredSource, BioluminescenceClientLightManager.LightSourceSnapshot snapshot) {
		try {
			registeredSource.handler.update(snapshot);
		} catch (final ReflectiveOperationException | LinkageError | RuntimeException exception) {
			if (!warningLogged) {
				warningLogged = true;
				LOGGER.warn("Could not update a Bits and Balance bioluminescence source for LambDynamicLights.", exception);
			}
		}
	}

	private static void removeSourceBehavior(RegisteredSourceBehavior registeredSource) {
		// Flagged first, so the proxy reports isRemoved and hasChanged as true and gives 0 light
		// even if the reflective remove below is skipped or fails.
		registeredSource.handler.remove();

		if (behaviorManager == null || removeBehaviorMethod == null) {
			return;
		}

		try {
			removeBehaviorMethod.invoke(behaviorManager, registeredSource.proxy);
		} catch (final ReflectiveOperationException | LinkageError | RuntimeException exception) {
			if (!warningLogged) {
				warningLogged = true;
				LOGGER.warn("Could not remove a Bits and Balance bioluminescence source from LambDynamicLights.", exception);
			}
		}
	}

	/**
	 * Throws IllegalStateException, which callers catch as a RuntimeException, if the constructor
	 * was cleared by a reset.
	 */
	private static Object createBoundingBox(BioluminescenceClientLightManager.ActiveLightBounds bounds) throws ReflectiveOperationException {
		final Constructor<?> constructor = boundingBoxConstructor;
		if (constructor == null) {
			throw new IllegalStateException("LambDynamicLights bounding box constructor has not been resolved.");
		}
		return constructor.newInstance(
				bounds.minX(),
				bounds.minY(),
				bounds.minZ(),
				bounds.maxX(),
				bounds.maxY(),
				bounds.maxZ());
	}

	/**
	 * A RuntimeException from the loader counts as not loaded, which makes tick reset all state.
	 */
	private static boolean isLambDynamicLightsLoaded() {
		try {
			return FabricLoader.getInstance().isModLoaded("lambdynlights");
		} catch (final RuntimeException ignored) {
			return false;
		}
	}

	/**
	 * Answers every proxy call by method name, and any other method throws
	 * UnsupportedOperationException. hashCode and equals use proxy identity, so each proxy equals
	 * only itself.
	 */
	private static final class SourceBehaviorHandler implements InvocationHandler {
		private BioluminescenceClientLightManager.LightSourceSnapshot snapshot;
		private BioluminescenceClientLightManager.ActiveLightBounds bounds;
		private Object boundingBox;
		/**
		 * Starts at Long.MIN_VALUE, so the first hasChanged call reports a change unless the
		 * snapshot revision is itself Long.MIN_VALUE.
		 */
		private long observedRevision = Long.MIN_VALUE;
		private boolean removed;

		private SourceBehaviorHandler(BioluminescenceClientLightManager.LightSourceSnapshot snapshot) throws ReflectiveOperationException {
			this.update(snapshot);
		}

		private void update(BioluminescenceClientLightManager.LightSourceSnapshot snapshot) throws ReflectiveOperationException {
			final BioluminescenceClientLightManager.ActiveLightBounds nextBounds = snapshot.bounds();
			// Reuses the current box when the bounds are equal, avoiding a reflective construction
			// on every sync. The box is built before any field is assigned, so a failure leaves
			// the previous state intact.
			final Object nextBoundingBox = this.bounds != null && this.bounds.equals(nextBounds)
					? this.boundingBox
					: createBoundingBox(nextBounds);
			this.snapshot = snapshot;
			this.bounds = nextBounds;
			this.boundingBox = nextBoundingBox;
		}

		private void remove() {
			this.removed = true;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			return switch (method.getName()) {
				case "lightAtPos" -> this.lightAtPos(args);
				case "getBoundingBox" -> this.boundingBox;
				case "hasChanged" -> this.hasChanged();
				case "isRemoved" -> this.removed;
				case "toString" -> "BitsAndBalanceBioluminescenceLambDynamicLightBehavior[" + this.snapshot.entityId() + "]";
				case "hashCode" -> System.identityHashCode(proxy);
				case "equals" -> args != null && args.length == 1 && proxy == args[0];
				default -> throw new UnsupportedOperationException("Unsupported LambDynamicLights behavior method: " + method);
			};
		}

		private double lightAtPos(Object[] args) {
			if (this.removed || args == null || args.length == 0 || !(args[0] instanceof BlockPos pos)) {
				return 0.0D;
			}

			// The second argument is the falloff ratio when it is a Number, else 1.0.
			final double falloffRatio = args.length > 1 && args[1] instanceof Number number ? number.doubleValue() : 1.0D;
			return this.snapshot.lightAt(pos, falloffRatio);
		}

		/**
		 * Returns true once per new snapshot revision and false until it changes again; e.g.
		 * revisions 5, 5, 6 give true, false, true. After removal it always returns true.
		 */
		private boolean hasChanged() {
			if (this.removed) {
				return true;
			}

			final long revision = this.snapshot.revision();
			if (revision == this.observedRevision) {
				return false;
			}

			this.observedRevision = revision;
			return true;
		}
	}

	private record RegisteredSourceBehavior(Object proxy, SourceBehaviorHandler handler) {
	}
}
