package io.github.valtetor.thirdpersondeath.mixin;

import io.github.valtetor.thirdpersondeath.Config;

import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Clean up the old player when a killed player respawns.
 *
 * ChunkMapRemoveEntityMixin skips part of removeEntity when the player is
 * killed (unless immediate respawn is on), so the old player is still in
 * ChunkMap's player tracking. Before respawning, mark it DISCARDED and remove
 * it from that tracking and from every entity's tracker.
 */
@Mixin(PlayerList.class)
public class PlayerListRespawnMixin {

    /**
     * Injected at HEAD so the old player leaves chunk tracking before vanilla builds the new one.
     */
    @Inject(method = "respawn", at = @At("HEAD"))
    private void thirdpersondeath$cleanupAfterRespawn(ServerPlayer oldPlayer, boolean keepInventory, Entity.RemovalReason removalReason, CallbackInfoReturnable<ServerPlayer> cir) {
        if (!Config.WORLD_UPDATES_ON_DEATH.get()) return;

        // These checks mirror ChunkMapRemoveEntityMixin, so cleanup only runs where that mixin
        // skipped part of the removal.
        if (oldPlayer.level().getGameRules().getBoolean(GameRules.RULE_DO_IMMEDIATE_RESPAWN)) return;

        if (oldPlayer.getRemovalReason() == Entity.RemovalReason.KILLED) {
            ChunkMap chunkMap = ((ServerLevel) oldPlayer.level()).getChunkSource().chunkMap;
            // The reason is no longer KILLED after this, so a repeated respawn call for the same
            // player skips this block.
            oldPlayer.setRemoved(Entity.RemovalReason.DISCARDED);
            ((ChunkMapUpdatePlayerStatusAccessor) chunkMap).thirdpersondeath$updatePlayerStatus(oldPlayer, false);
            for (Object tracker : ((ChunkMapUpdatePlayerStatusAccessor) chunkMap).thirdpersondeath$getEntityMap().values()) {
                ((TrackedEntityBroadcastRemovedAccessor) tracker).thirdpersondeath$removePlayer(oldPlayer);
            }
        }
    }

    /**
     * A killed player who leaves from the death screen never respawns, so the cleanup runs here.
     */
    @Inject(method = "remove", at = @At("HEAD"))
    private void thirdpersondeath$cleanupOnLeave(ServerPlayer player, CallbackInfo ci) {
        thirdpersondeath$cleanupAfterRespawn(player, false, null, null);
    }
}
