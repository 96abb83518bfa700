package io.github.valtetor.thirdpersondeath.mixin;

import io.github.valtetor.thirdpersondeath.Config;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * When a player is killed, intercept {@link ChunkMap#removeEntity} for that
 * player: its own tracker is dropped and its removal is broadcast, but the rest
 * of the removal is skipped so chunk and entity updates keep flowing to the
 * dead player's client while the death screen is open.
 *
 * The skipped cleanup is finished on respawn, or when the player leaves, by
 * {@link PlayerListRespawnMixin}.
 */
@Mixin(ChunkMap.class)
public abstract class ChunkMapRemoveEntityMixin {

    @Shadow
    @Final
    private Int2ObjectMap<?> entityMap;

    /**
     * Cancels only for a killed ServerPlayer with the config on and immediate respawn off; every
     * other entity takes vanilla's full removal.
     */
    @Inject(method = "removeEntity", at = @At("HEAD"), cancellable = true)
    private void thirdpersondeath$keepTrackingForDeadPlayers(Entity entity, CallbackInfo ci) {
        if (!Config.WORLD_UPDATES_ON_DEATH.get()) return;

        if (entity instanceof ServerPlayer player) {
            // With immediate respawn there is no death screen, so leave removal to vanilla.
            if (player.level().getGameRules().getBoolean(GameRules.RULE_DO_IMMEDIATE_RESPAWN)) return;

            // Any other removal reason is left to vanilla.
            if (player.getRemovalReason() == Entity.RemovalReason.KILLED) {
                // Drop the player's tracker and tell observers it is gone,
                // but keep the player in the chunk tracking so it keeps receiving updates.
                Object tracker = entityMap.remove(entity.getId());
                // With no tracker registered, nothing is broadcast, but the removal is still
                // cancelled.
                if (tracker != null) {
                    ((TrackedEntityBroadcastRemovedAccessor) tracker).thirdpersondeath$broadcastRemoved();
                }
                // This skips the rest of removeEntity, so the player stays in chunk tracking.
                // PlayerListRespawnMixin must undo that on respawn.
                ci.cancel();
            }
        }
    }
}
