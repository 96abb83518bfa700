// Stand-in for Minecraft's ServerPlayer.
package net.minecraft.server.level;

import net.minecraft.world.entity.Entity;

public class ServerPlayer extends Entity {
    /**
     * Needs only a level; Minecraft's also takes the server and a game profile.
     */
    public ServerPlayer(ServerLevel level) { super(level); }
}
