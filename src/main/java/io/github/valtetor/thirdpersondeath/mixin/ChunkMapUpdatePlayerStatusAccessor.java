package io.github.valtetor.thirdpersondeath.mixin;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invoker for ChunkMap's private updatePlayerStatus(ServerPlayer, boolean), and accessor for its
 * entity trackers. Used to remove a dead player from chunk tracking and the trackers on respawn.
 */
@Mixin(ChunkMap.class)
public interface ChunkMapUpdatePlayerStatusAccessor {
    /**
     * The name must match the vanilla method exactly. Passing false takes the player out of chunk
     * tracking.
     */
    @Invoker("updatePlayerStatus")
    void thirdpersondeath$updatePlayerStatus(ServerPlayer serverPlayer, boolean visible);

    @Accessor("entityMap")
    Int2ObjectMap<?> thirdpersondeath$getEntityMap();
}
