/*
 * Registers the kiln block and its block item through a ContentRegistrar, both under the same id,
 * and exposes lookups for them. The block is built from a full copy of the furnace's properties,
 * with its own strength, tool requirement and stone sound. The item supplier fetches the block
 * from the registry when it runs, so the block is registered first. A kiln_smeltables item tag key
 * is defined alongside them.
 */
package org.telsalin.bitsandbalance.common.content;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.telsalin.bitsandbalance.common.blocks.KilnBlock;
import org.telsalin.bitsandbalance.common.registry.ContentRegistrar;

public final class ModKiln {
   public static final Identifier KILN_ID = id("kiln");
   public static final Identifier KILN_SMELTABLES_ID = id("kiln_smeltables");
   public static final TagKey<Item> KILN_SMELTABLES = TagKey.create(Registries.ITEM, KILN_SMELTABLES_ID);

   private ModKiln() {
   }

   public static void register(ContentRegistrar registrar) {
      registrar.registerBlock(KILN_ID, (Supplier<Block>) ModKiln::createKilnBlock);
      registrar.registerItem(KILN_ID, (Supplier<Item>) () -> new BlockItem(kiln(), itemProperties()));
   }

   public static Block kiln() {
      // Falls back to Blocks.AIR when the id is not in the block registry, such as before
      // registration has run, so callers never receive null.
      return BuiltInRegistries.BLOCK.get(KILN_ID).map(holder -> holder.value()).orElse(Blocks.AIR);
   }

   /**
    * Matches on KilnBlock type, so subclasses count too, and a null state gives false.
    */
   public static boolean isKiln(BlockState state) {
      return state != null && state.getBlock() instanceof KilnBlock;
   }

   private static Block createKilnBlock() {
      return new KilnBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.FURNACE)
         .setId(ResourceKey.create(Registries.BLOCK, KILN_ID))
         .strength(3.5F)
         .requiresCorrectToolForDrops()
         .sound(SoundType.STONE));
   }

   private static Item.Properties itemProperties() {
      return new Item.Properties().setId(ResourceKey.create(Registries.ITEM, KILN_ID));
   }

   private static Identifier id(String path) {
      return Identifier.fromNamespaceAndPath("bitsandbalance", path);
   }
}
