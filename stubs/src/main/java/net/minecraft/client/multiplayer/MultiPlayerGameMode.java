// Stand-in for Minecraft's MultiPlayerGameMode: the client's side of a player's actions; using an item fires Fabric API's UseItemCallback first.
package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;

public class MultiPlayerGameMode {
    /** A right-click with the item in the hand; the item's own use is not modelled, so it passes. */
    public InteractionResult useItem(Player player, InteractionHand hand) {
        return UseItemCallback.EVENT.invoker().interact(player, player.level(), hand);
    }
}
