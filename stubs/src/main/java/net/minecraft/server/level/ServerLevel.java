// Stand-in for Minecraft's ServerLevel.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    /** Chunk x in the low 32 bits, z in the high ones. */
    private final LongSet forcedChunks = new LongOpenHashSet();

    public ServerLevel(String dimension) { super(dimension); }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    public LongSet getForcedChunks() { return forcedChunks; }
    public void addFreshEntity(Entity entity) { chunkSource.chunkMap.addEntity(entity); }

    /**
     * Only changes the set; Minecraft's also saves it and updates the chunk's forced ticket,
     * loading the chunk.
     */
    public boolean setChunkForced(int x, int z, boolean forced) {
        long chunk = x & 0xFFFFFFFFL | (long) z << 32;
        return forced ? forcedChunks.add(chunk) : forcedChunks.remove(chunk);
    }
}
