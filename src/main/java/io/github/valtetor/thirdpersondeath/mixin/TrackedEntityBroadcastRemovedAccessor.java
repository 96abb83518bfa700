package io.github.valtetor.thirdpersondeath.mixin;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * The nested TrackedEntity class is named by string; the invokers expose its broadcastRemoved and
 * removePlayer.
 */
@Mixin(targets = "net.minecraft.server.level.ChunkMap$TrackedEntity")
public interface TrackedEntityBroadcastRemovedAccessor {
    @Invoker("broadcastRemoved")
    void thirdpersondeath$broadcastRemoved();

    @Invoker("removePlayer")
    void thirdpersondeath$removePlayer(ServerPlayer player);
}
