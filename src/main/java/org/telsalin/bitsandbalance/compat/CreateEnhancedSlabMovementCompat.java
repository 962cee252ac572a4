/*
 * Teaches Create's contraption movement code about enhanced slab-family blocks without a
 * compile-time dependency on Create. The Create API classes are located by name, and the enum
 * constants SUCCESS and PASS are resolved. Three check interfaces are implemented through dynamic
 * proxies: movement necessary, movement allowed and attached. Each proxy is passed to that
 * interface's static register method. A proxy returns SUCCESS when its argument predicate accepts
 * the call and PASS otherwise. The work runs at most once successfully, guarded by a flag.
 */
package org.telsalin.bitsandbalance.compat;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.telsalin.bitsandbalance.BitsAndBalance;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabCreateCompat;

public final class CreateEnhancedSlabMovementCompat {

    private static final String CHECKS_CLASS = "com.simibubi.create.api.contraption.BlockMovementChecks";
    private static final String CHECK_RESULT_CLASS = "com.simibubi.create.api.contraption.BlockMovementChecks$CheckResult";

    /**
     * Becomes true only after all three checks are registered. A call that fails partway leaves it
     * false, so a later call tries again.
     */
    private static boolean registered;

    private CreateEnhancedSlabMovementCompat() {
    }

    /**
     * Synchronized so that two concurrent callers cannot both pass the flag test and register
     * duplicate checks.
     */
    public static synchronized void registerMovementChecks() {
        if (registered) {
            return;
        }

        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            // Passing false loads the class without running its static initializers. This only
            // probes whether Create is present and reachable through the context class loader.
            Class<?> checksClass = Class.forName(CHECKS_CLASS, false, loader);
            Class<?> resultClass = Class.forName(CHECK_RESULT_CLASS, false, loader);
            // Enum.valueOf throws IllegalArgumentException if the constant is missing. The
            // RuntimeException branch below catches that, logs a warning and registers nothing.
            Object success = Enum.valueOf(resultClass.asSubclass(Enum.class), "SUCCESS");
            // Only verifies that the FAIL constant exists on this Create version
            Enum.valueOf(resultClass.asSubclass(Enum.class), "FAIL");
            Object pass = Enum.valueOf(resultClass.asSubclass(Enum.class), "PASS");

            // The predicate checks arity and argument types first, so an unexpected call shape
            // returns PASS rather than throwing. For (state, level, pos) it answers SUCCESS
            // exactly when the state supports movement.
            registerCheck(loader, checksClass, "MovementNecessaryCheck", "registerMovementNecessaryCheck", success, pass, args -> {
                return args != null
                        && args.length == 3
                        && args[0] instanceof BlockState state
                        && args[1] instanceof Level
                        && args[2] instanceof BlockPos
                        && EnhancedSlabCreateCompat.supportsMovement(state);
            });

            registerCheck(loader, checksClass, "MovementAllowedCheck", "registerMovementAllowedCheck", success, pass, args -> {
                return args != null
                        && args.length == 3
                        && args[0] instanceof BlockState state
                        && args[1] instanceof Level
                        && args[2] instanceof BlockPos
                        && EnhancedSlabCreateCompat.supportsMovement(state);
            });

            // The attached check takes four arguments, the fourth being a Direction. It also
            // requires the slab to be attached towards that direction at the given level and
            // position.
            registerCheck(loader, checksClass, "AttachedCheck", "registerAttachedCheck", success, pass, args -> {
                return args != null
                        && args.length == 4
                        && args[0] instanceof BlockState state
                        && args[1] instanceof Level level
                        && args[2] instanceof BlockPos pos
                        && args[3] instanceof Direction direction
                        && EnhancedSlabCreateCompat.supportsMovement(state)
                        && EnhancedSlabCreateCompat.isAttachedTowards(state, level, pos, direction);
            });

            registered = true;
            BitsAndBalance.LOGGER.info(
                    "[{}] Registered Create movement checks for enhanced slab-family blocks",
                    "bitsandbalance"
            );
            return;
        } catch (ClassNotFoundException ignored) {
            return;
        } catch (ReflectiveOperationException | LinkageError | RuntimeException exception) {
            BitsAndBalance.LOGGER.warn(
                    "[{}] Failed to register Create movement checks for enhanced slab-family blocks: {}",
                    "bitsandbalance",
                    exception.toString()
            );
        }
    }

    /**
     * Builds a proxy for one nested check interface and registers it through the named static
     * method, which takes that interface as its single parameter. For example, the name
     * MovementAllowedCheck resolves to CHECKS_CLASS followed by $MovementAllowedCheck and is
     * registered through registerMovementAllowedCheck.
     */
    private static void registerCheck(
            ClassLoader loader,
            Class<?> checksClass,
            String nestedInterfaceName,
            String registerMethodName,
            Object handledResult,
            Object passResult,
            CheckPredicate predicate
    ) throws ReflectiveOperationException {
        Class<?> checkInterface = Class.forName(CHECKS_CLASS + "$" + nestedInterfaceName, false, loader);
        Object proxy = Proxy.newProxyInstance(
                loader,
                new Class<?>[]{checkInterface},
                new CreateCheckHandler(handledResult, passResult, predicate)
        );
        Method registerMethod = checksClass.getMethod(registerMethodName, checkInterface);
        registerMethod.invoke(null, proxy);
    }

    private interface CheckPredicate {
        boolean test(Object[] args);
    }

    private record CreateCheckHandler(Object handledResult, Object passResult, CheckPredicate predicate)
            implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Calls to methods declared on Object, such as hashCode or toString, are handled by
            // this handler record itself rather than by the predicate.
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }

            // Every interface method maps to one of two results: the handled result (SUCCESS) when
            // the predicate holds, otherwise the pass result. FAIL is never returned.
            return predicate.test(args) ? handledResult : passResult;
        }
    }
}
