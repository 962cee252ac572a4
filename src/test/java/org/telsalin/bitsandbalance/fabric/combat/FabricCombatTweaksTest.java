/*
 * Starts the Fabric client, then before each test a new integrated server with one player, which
 * is stopped after the test; combat is driven through hurtServer and server ticks. The tests check
 * the lethal-hit save with its resistance and nausea effects and client toast, and armour bringing
 * a hit below lethal. They also check an owner's melee and arrow hits on their own wolf being
 * cancelled, and soul-fire burning being mirrored on the client player.
 */
package org.telsalin.bitsandbalance.fabric.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.common.client.SecondChanceToast;
import org.telsalin.bitsandbalance.common.entity.SoulFireBurnAccess;

/** Second Chance with its toast, friendly fire on owned pets, soul-fire burning seen by the client. */
class FabricCombatTweaksTest {
    @TempDir
    Path configDir;

    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void startWithAPlayer() {
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
        FabricLauncher.main(new String[0]);
        server = new MinecraftServer();
        level = server.overworld();
        player = new ServerPlayer(server, level, "Steve");
        server.getPlayerList().placeNewPlayer(player);
    }

    @AfterEach
    void stop() {
        server.stopServer();
    }

    @Test
    void aLethalHitLeavesThePlayerAliveOncePerCooldownWithTheToast() {
        // The toast manager belongs to the shared client and may already hold toasts, so counts
        // are taken against this baseline and the new toast is the one at that index.
        int toasts = Minecraft.getInstance().gui.toastManager().toasts().size();

        // hurtServer returns false for the saved hit, which leaves the player at 1 health.
        assertFalse(player.hurtServer(level, level.damageSources().generic(), 50.0F));
        assertEquals(1.0F, player.getHealth());
        assertTrue(player.hasEffect(MobEffects.RESISTANCE) && player.hasEffect(MobEffects.NAUSEA));
        assertEquals(toasts + 1, Minecraft.getInstance().gui.toastManager().toasts().size());
        assertInstanceOf(SecondChanceToast.class, Minecraft.getInstance().gui.toastManager().toasts().get(toasts));

        player.setHealth(20.0F);
        // Back at full health but within the cooldown, the same 50 damage now kills.
        player.hurtServer(level, level.damageSources().generic(), 50.0F);
        assertTrue(player.isDeadOrDying(), "within the cooldown");
        assertEquals(toasts + 1, Minecraft.getInstance().gui.toastManager().toasts().size());

        // Respawned, the cooldown is reset; a player at or under 5 hearts or falling is not saved.
        player.setHealth(20.0F);
        // This third hit from full health is saved again, ending at 1 health.
        player.hurtServer(level, level.damageSources().generic(), 50.0F);
        assertEquals(1.0F, player.getHealth());
        ServerPlayer other = new ServerPlayer(server, level, "Alex");
        server.getPlayerList().placeNewPlayer(other);
        // 10 health is the 5-heart limit named above, so this new player is not saved.
        other.setHealth(10.0F);
        other.hurtServer(level, level.damageSources().generic(), 50.0F);
        assertTrue(other.isDeadOrDying());
    }

    @Test
    void aHitThatArmorTakesBelowTheHealthIsNoLethalHit() {
        player.getAttribute(Attributes.ARMOR).setBaseValue(20.0);
        // With 20 armour and no toughness, the armour formula takes 20 minus 25 / 2 = 7.5 points,
        // a 7.5 / 25 = 30% cut, so 25 becomes 17.5. From 20 health that leaves 2.5, so the hit is
        // not lethal after armour and no save runs, even though the raw 25 is more than the
        // health.
        player.hurtServer(level, level.damageSources().playerAttack(new ServerPlayer(server, level, "Alex")), 25.0F);
        assertEquals(2.5F, player.getHealth(), 1.0E-4F);
        assertFalse(player.hasEffect(MobEffects.RESISTANCE));
    }

    @Test
    void anOwnerDoesNotHurtTheirPet() {
        ServerPlayer stranger = new ServerPlayer(server, level, "Alex");
        server.getPlayerList().placeNewPlayer(stranger);
        Wolf wolf = EntityType.WOLF.create(level);
        level.addFreshEntity(wolf);
        // The wolf is owned only after it is spawned; the stranger's hit below shows that
        // ownership, not the wolf itself, is what blocks the damage.
        wolf.setOwner(player);

        assertFalse(wolf.hurtServer(level, level.damageSources().playerAttack(player), 4.0F));
        // An arrow source with the owner as shooter and no projectile entity is blocked too, so
        // the owner is stopped as shooter as well as in melee.
        assertFalse(wolf.hurtServer(level, level.damageSources().arrow(null, player), 4.0F));
        assertEquals(20.0F, wolf.getHealth());
        assertTrue(wolf.hurtServer(level, level.damageSources().playerAttack(stranger), 4.0F));
        // The stranger's 4 damage lands in full, taking the wolf from 20 to 16.
        assertEquals(16.0F, wolf.getHealth());
    }

    @Test
    void soulFireBurningReachesTheClient() {
        // The client's local player is cast to the mod's access interface to read the soul-fire
        // flag as the client sees it.
        SoulFireBurnAccess client = (SoulFireBurnAccess) Minecraft.getInstance().player;
        level.setBlockAndUpdate(player.blockPosition(), Blocks.SOUL_FIRE.defaultBlockState());
        // One server tick with the fire under the player sets the player burning, and the client
        // flag is already true after it.
        server.tickServer(() -> true);
        assertTrue(player.isOnFire());
        assertTrue(client.bitsandbalance$isSoulFireBurn());

        level.setBlockAndUpdate(player.blockPosition(), Blocks.AIR.defaultBlockState());
        server.tickServer(() -> true);
        assertTrue(client.bitsandbalance$isSoulFireBurn(), "still burning after stepping out");
        player.clearFire();
        // The client flag goes back to false only after the fire is cleared and another tick runs.
        server.tickServer(() -> true);
        assertFalse(client.bitsandbalance$isSoulFireBurn());
    }
}
