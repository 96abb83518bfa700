// Stand-in for Minecraft's client, with an integrated server.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.FMLLoader;

public class Minecraft {
    private static Minecraft instance;
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public Screen screen;
    public Level level = new Level("minecraft:overworld");
    public Entity player = new Entity(level);
    /** Null when playing on a remote server. */
    public MinecraftServer singleplayerServer;

    public Minecraft() throws Exception {
        instance = this;
        FMLLoader.loadMods();
        ServerLevel overworld = new ServerLevel(level.dimension());
        singleplayerServer = new MinecraftServer(overworld);
        singleplayerServer.getPlayerList().placeNewPlayer(new ServerPlayer(overworld));
    }

    public static Minecraft getInstance() { return instance; }
    public MinecraftServer getSingleplayerServer() { return singleplayerServer; }
    /**
     * Only stores the screen; Minecraft's also closes the old one, initialises the new one and
     * swaps null for a title or death screen.
     */
    public void setScreen(Screen screen) { this.screen = screen; }

    /** The client's respawn request. */
    public void respawn() {
        PlayerList playerList = singleplayerServer.getPlayerList();
        playerList.respawn(playerList.players.get(0), false, Entity.RemovalReason.KILLED);
    }
}
