// Stand-in for Minecraft's Entity, with no physics.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static int nextId;
    private final int id = ++nextId;
    private final Level level;
    private RemovalReason removalReason;
    public double x, y, z;
    public float yRot, xRot;

    public Entity(Level level) { this.level = level; }
    public int getId() { return id; }
    public Level level() { return level; }
    /**
     * Ignores partialTick and uses a fixed 1.62 eye height; Minecraft's interpolates and uses the
     * entity's own height.
     */
    public Vec3 getEyePosition(float partialTick) { return new Vec3(x, y + 1.62, z); }
    public BlockPos blockPosition() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public RemovalReason getRemovalReason() { return removalReason; }
    public void setRemoved(RemovalReason reason) { removalReason = reason; }

    /** Marks the entity removed, and a server level stops tracking it. */
    public void remove(RemovalReason reason) {
        setRemoved(reason);
        if (level instanceof ServerLevel serverLevel) serverLevel.getChunkSource().chunkMap.removeEntity(this);
    }

    public enum RemovalReason { KILLED, DISCARDED, CHANGED_DIMENSION, UNLOADED_WITH_PLAYER }
}
