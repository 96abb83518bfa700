// Stand-in for Minecraft's PlayerList.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class PlayerList {
    public final List<ServerPlayer> players = new ArrayList<>();

    public void placeNewPlayer(ServerPlayer player) {
        ((ServerLevel) player.level()).addFreshEntity(player);
        players.add(player);
    }

    public ServerPlayer respawn(ServerPlayer player, boolean keepInventory, Entity.RemovalReason removalReason) {
        players.remove(player);
        if (player.getRemovalReason() == null) player.remove(removalReason);
        // Copies nothing from the old player and ignores keepInventory; Minecraft's copies its
        // data and places it at spawn.
        ServerPlayer respawned = new ServerPlayer((ServerLevel) player.level());
        placeNewPlayer(respawned);
        return respawned;
    }

    /** A player leaving; a level takes it out unless it was removed before. */
    public void remove(ServerPlayer player) {
        players.remove(player);
        if (player.getRemovalReason() == null) player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }
}
