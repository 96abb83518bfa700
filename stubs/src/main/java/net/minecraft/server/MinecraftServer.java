// Stand-in for Minecraft's integrated server, with one level.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();

    public MinecraftServer(ServerLevel overworld) { this.overworld = overworld; }
    public ServerLevel getLevel(String dimension) { return overworld.dimension().equals(dimension) ? overworld : null; }
    public PlayerList getPlayerList() { return playerList; }
    /** With no server thread, a task runs at once. */
    public void execute(Runnable task) { task.run(); }
}
