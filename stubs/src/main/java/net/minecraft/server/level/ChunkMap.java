// Stand-in for Minecraft's ChunkMap: entity trackers and the players that updates go to.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.world.entity.Entity;

public class ChunkMap {
    private final Int2ObjectMap<TrackedEntity> entityMap = new Int2ObjectOpenHashMap<>();
    public final Set<ServerPlayer> trackedPlayers = new HashSet<>();
    public final Set<Integer> removalsSent = new HashSet<>();

    /** With no distances, a tracker sends its entity to the players tracked when it is added. */
    public void addEntity(Entity entity) {
        if (entity instanceof ServerPlayer player) updatePlayerStatus(player, true);
        entityMap.put(entity.getId(), new TrackedEntity(entity));
    }

    public void removeEntity(Entity entity) {
        if (entity instanceof ServerPlayer player) {
            updatePlayerStatus(player, false);
            for (TrackedEntity tracked : entityMap.values()) tracked.removePlayer(player);
        }
        TrackedEntity tracked = entityMap.remove(entity.getId());
        if (tracked != null) tracked.broadcastRemoved();
    }

    private void updatePlayerStatus(ServerPlayer player, boolean track) {
        if (track) trackedPlayers.add(player);
        else trackedPlayers.remove(player);
    }

    public boolean isSeenByAnyTracker(ServerPlayer player) {
        return entityMap.values().stream().anyMatch(tracked -> tracked.seenBy.contains(player));
    }

    class TrackedEntity {
        private final Entity entity;
        private final Set<ServerPlayer> seenBy = new HashSet<>(trackedPlayers);

        TrackedEntity(Entity entity) { this.entity = entity; }
        /**
         * Only records the id; Minecraft's tracker sends a removal packet to each player seeing
         * the entity.
         */
        void broadcastRemoved() { removalsSent.add(entity.getId()); }
        void removePlayer(ServerPlayer player) { seenBy.remove(player); }
    }
}
