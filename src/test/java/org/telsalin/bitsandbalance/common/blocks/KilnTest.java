/*
 * Places a kiln and a vanilla furnace by clicking the block below each position, then loads one
 * input and one coal and runs ticks to see what each produces. The kiln's block entity is a
 * KilnFurnaceBlockEntity yet reports the vanilla furnace type, and the same fire helper drives
 * both, so the results differ only by block.
 */
package org.telsalin.bitsandbalance.common.blocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.TestGame;
import org.telsalin.bitsandbalance.common.blockentity.KilnFurnaceBlockEntity;
import org.telsalin.bitsandbalance.common.content.ModKiln;

/** On Fabric: a placed kiln holds a furnace block entity and fires its smeltables in half a furnace's time. */
class KilnTest {
    @TempDir
    Path configDir;

    @Test
    void kilnFiresClayInHalfTheTimeAndLeavesWhatItDoesNotTake() {
        TestGame.startFabric(configDir);
        // Created after startFabric; its level and player are what place and fire use.
        TestGame game = new TestGame(5);
        AbstractFurnaceBlockEntity kiln = place(game, ModKiln.kiln().asItem(), new BlockPos(2, 64, 0));
        assertTrue(kiln instanceof KilnFurnaceBlockEntity);
        // The kiln reuses the vanilla furnace block entity type, so only the Java class tells it
        // apart.
        assertSame(BlockEntityType.FURNACE, kiln.getType());
        assertEquals("container.bitsandbalance.kiln", ((KilnFurnaceBlockEntity) kiln).getDisplayName().getString());

        // Clay fired for 100 ticks gives a brick, half the 200 ticks the furnace gets below for
        // raw iron.
        assertEquals(Items.BRICK, fire(game, kiln, Items.CLAY_BALL, 100).getItem(), "fired in 100 ticks");
        assertTrue(game.level.getBlockState(new BlockPos(2, 64, 0)).getValue(AbstractFurnaceBlock.LIT));
        assertTrue(fire(game, kiln, Items.RAW_IRON, 200).isEmpty(), "raw iron is no kiln smeltable");
        AbstractFurnaceBlockEntity furnace = place(game, Items.FURNACE, new BlockPos(-2, 64, 0));
        assertEquals(Items.IRON_INGOT, fire(game, furnace, Items.RAW_IRON, 200).getItem(), "a furnace smelts it");
    }

    /** The player clicks the floor with the item; the block entity of what it placed. */
    private static AbstractFurnaceBlockEntity place(TestGame game, Item item, BlockPos pos) {
        game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        // The hit is the centre of the block below, on its top face, so the item places at pos.
        game.player.gameMode.useItemOn(game.player, game.level, game.player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos.below()), Direction.UP, pos.below(), false));
        return (AbstractFurnaceBlockEntity) game.level.getBlockEntity(pos);
    }

    /** One of the item and a coal in, the ticks run; what the result slot holds, taken out. */
    private static ItemStack fire(TestGame game, AbstractFurnaceBlockEntity furnace, Item input, int ticks) {
        // Setting the slots replaces what was there, so input left over from an earlier call is
        // overwritten.
        furnace.setItem(AbstractFurnaceBlockEntity.SLOT_INPUT, new ItemStack(input));
        furnace.setItem(AbstractFurnaceBlockEntity.SLOT_FUEL, new ItemStack(Items.COAL));
        game.ticks(ticks);
        ItemStack result = furnace.getItem(AbstractFurnaceBlockEntity.SLOT_RESULT);
        // Emptying the result slot after reading means the next call starts with a free output.
        furnace.setItem(AbstractFurnaceBlockEntity.SLOT_RESULT, ItemStack.EMPTY);
        return result;
    }
}
