/*
 * Stops creepers from taking an iron golem as their new target when the config flag is on. On the
 * server, the target change is cancelled and the creeper's fuse is set to wind down.
 */
package org.telsalin.bitsandbalance.mobs;

import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Creeper;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

import org.telsalin.bitsandbalance.Config;

@EventBusSubscriber(modid = "bitsandbalance")
public final class IronGolemCreeperHandler {
    private IronGolemCreeperHandler() {}

    @SubscribeEvent
    public static void onCreeperTargetChange(LivingChangeTargetEvent event) {
        if (!Config.enableIronGolemsKillCreepers) {
            return;
        }

        // Only the server side acts, so the cancel and the swell change happen once.
        if (event.getEntity().level().isClientSide()) {
            return;
        }

        if (event.getEntity() instanceof Creeper creeper) {
            if (event.getNewAboutToBeSetTarget() instanceof IronGolem) {
                // A swell direction of -1 makes the fuse shrink again, so a creeper that was
                // already swelling calms down; cancelling keeps its previous target.
                creeper.setSwellDir(-1);
                event.setCanceled(true);
            }
        }
    }
}
