// Stand-in for the game's client start: plays a death from typed commands (see the README).
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.IntSummaryStatistics;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Main {
    /**
     * Ignores its arguments and plays commands typed on standard input, unlike Minecraft's Main,
     * which parses launch options and starts the game.
     */
    public static void main(String[] args) throws Exception {
        Minecraft minecraft = new Minecraft();
        ServerLevel serverLevel = minecraft.getSingleplayerServer().getLevel(minecraft.level.dimension());
        var chunkMap = serverLevel.getChunkSource().chunkMap;
        Entity dead = null;
        long deathTime = 0;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            try {
                switch (words[0]) {
                    case "die" -> {
                        minecraft.player.x = Integer.parseInt(words[1]) + 0.5;
                        minecraft.player.y = Integer.parseInt(words[2]);
                        minecraft.player.z = Integer.parseInt(words[3]) + 0.5;
                        dead = minecraft.getSingleplayerServer().getPlayerList().players.get(0);
                        // The death is staged by removing the server player and then opening the
                        // screen directly; in the game the server kills the player and the client
                        // opens the death screen when told.
                        dead.remove(Entity.RemovalReason.KILLED);
                        deathTime = System.currentTimeMillis();
                        if (serverLevel.getGameRules().getBoolean(GameRules.RULE_DO_IMMEDIATE_RESPAWN)) minecraft.respawn();
                        else minecraft.setScreen(new DeathScreen());
                    }
                    case "wait" -> {
                        for (int tick = 1; tick <= Double.parseDouble(words[1]) * 20; tick++, Thread.sleep(50)) {
                            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
                            GuiGraphics graphics = new GuiGraphics();
                            double fov = minecraft.gameRenderer.render(1.0f, graphics);
                            if (tick % 20 != 0) continue;
                            var camera = minecraft.gameRenderer.getMainCamera();
                            var eye = minecraft.player.getEyePosition(1.0f);
                            var position = camera.getPosition();
                            System.out.printf("%s: %s, camera %.2f blocks out, pitch %.1f, fov %.1f, death screen %s%n",
                                    dead == null ? "no death yet" : "%.1f s after death".formatted((System.currentTimeMillis() - deathTime) / 1000.0),
                                    minecraft.options.getCameraType(), Math.hypot(position.x - eye.x, position.z - eye.z), camera.getXRot(), fov,
                                    minecraft.screen == null ? "closed" : graphics.drawnOpacity == 0 ? "hidden" : "opacity %.2f".formatted(graphics.drawnOpacity));
                        }
                    }
                    case "key" -> minecraft.screen.keyPressed(32, 57, 0);
                    case "click" -> minecraft.screen.mouseClicked(200, 110, 0);
                    case "view" -> minecraft.options.setCameraType(minecraft.options.getCameraType().cycle());
                    case "gamerule" -> serverLevel.getGameRules().set(words[1], Boolean.parseBoolean(words[2]));
                    case "" -> { continue; }
                    case "quit" -> { return; }
                    default -> throw new IllegalArgumentException();
                }
            } catch (RuntimeException e) {
                System.out.println("not understood: " + line);
                continue;
            }
            var forced = serverLevel.getForcedChunks();
            IntSummaryStatistics x = forced.longStream().mapToInt(c -> (int) c).summaryStatistics(), z = forced.longStream().mapToInt(c -> (int) (c >> 32)).summaryStatistics();
            System.out.printf("screen %s, camera %s, %d forced chunks%s, %s%n", minecraft.screen == null ? "none" : "death screen",
                    minecraft.options.getCameraType(), x.getCount(), x.getCount() == 0 ? "" : " x %d..%d, z %d..%d".formatted(x.getMin(), x.getMax(), z.getMin(), z.getMax()), dead == null ? "no death yet"
                            : "dead player in chunk tracking " + chunkMap.trackedPlayers.contains(dead));
        }
    }
}
