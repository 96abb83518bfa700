package io.github.valtetor.thirdpersondeath.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * The nested TrackedEntity class is named by string; the invoker exposes its broadcastRemoved.
 */
@Mixin(targets = "net.minecraft.server.level.ChunkMap$TrackedEntity")
public interface TrackedEntityBroadcastRemovedAccessor {
    @Invoker("broadcastRemoved")
    void thirdpersondeath$broadcastRemoved();
}
