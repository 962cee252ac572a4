/*
 * Shoots a Displacement tipped arrow from the test player at a second player placed five blocks
 * along x. The test ticks until the arrow is removed, for at most 5 ticks, and records the
 * target's position. After 20 more ticks the target must have moved once on the hit and never
 * again, and must have lost health.
 */
package org.telsalin.bitsandbalance.effects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.TestGame;

/** On Fabric: an arrow tipped with Displacement moves what it hits, once. */
class TippedArrowTest {
    @TempDir
    Path configDir;

    @Test
    void displacementArrowMovesTheTargetOnceOnHit() {
        TestGame.startFabric(configDir);
        TestGame game = new TestGame(20);
        ServerPlayer target = new ServerPlayer(game.server, game.level, "Alex");
        target.setPos(5.5, 64, 0.5);
        game.server.getPlayerList().placeNewPlayer(target);
        Arrow arrow = new Arrow(game.level, game.player, PotionContents.createItemStack(Items.TIPPED_ARROW, TestGame.potion("displacement")), null);
        // Aimed along +x with speed 2 and zero inaccuracy, so it flies straight toward the target.
        arrow.shoot(1, 0, 0, 2.0F, 0.0F);
        game.level.addFreshEntity(arrow);

        // Stops as soon as the arrow is gone, so afterHit is read right after the hit, before the
        // lingering effect has ticked.
        for (int tick = 0; tick < 5 && !arrow.isRemoved(); tick++) {
            game.ticks(1);
        }
        Vec3 afterHit = target.position();
        // Twenty ticks is one second, time in which a lasting Displacement effect could have moved
        // the target again.
        game.ticks(20);

        assertTrue(arrow.isRemoved(), "the arrow hit");
        assertNotEquals(new Vec3(5.5, 64, 0.5), afterHit, "moved on the hit");
        assertEquals(afterHit, target.position(), "and not again: the effect the arrow left does nothing more");
        assertTrue(target.getHealth() < 20.0F);
    }
}
