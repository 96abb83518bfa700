/*
 * Checks the death-camera mod against the game stubs, touching it only through screen changes,
 * posted client ticks, rendered frames and the integrated server's sets. JUnit makes a new
 * instance, and with it a new Minecraft and server, for each test, but Config values are static,
 * so closeDeathScreen puts them back to the test config file's values after every test. tick() is
 * one client tick then one frame, and it reports the opacity the death screen filled with, so a
 * hidden or closed screen reads 0.
 */
package io.github.valtetor.thirdpersondeath;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Entity.RemovalReason;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ThirdPersonDeathTest {
    private final Minecraft minecraft = new Minecraft();
    private final ServerLevel serverLevel = minecraft.getSingleplayerServer().getLevel(minecraft.level.dimension());
    private final ChunkMap chunkMap = serverLevel.getChunkSource().chunkMap;

    ThirdPersonDeathTest() throws Exception {
    }

    @AfterEach
    void closeDeathScreen() {
        minecraft.setScreen(null);
        Config.FADE_ENABLED.set(false);
        Config.WORLD_UPDATES_ON_DEATH.set(true);
    }

    private void openDeathScreen() {
        // Clearing first makes each call a close and a fresh open, so zoom and fade restart even
        // when a death screen is already showing.
        minecraft.setScreen(null);
        minecraft.setScreen(new DeathScreen());
    }

    private float tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        GuiGraphics guiGraphics = new GuiGraphics();
        minecraft.gameRenderer.render(1.0f, guiGraphics);
        // Only DeathScreen's fill sets this, so it stays 0 when no screen is open or the fade
        // mixin cancelled the draw.
        return guiGraphics.drawnOpacity;
    }

    private double fov() {
        // A frame with no tick posted, so any FOV change between calls follows elapsed time alone.
        return minecraft.gameRenderer.render(1.0f, new GuiGraphics());
    }

    private Vec3 cameraFromEye() {
        Vec3 eye = minecraft.player.getEyePosition(1.0f), camera = minecraft.gameRenderer.getMainCamera().getPosition();
        return new Vec3(camera.x - eye.x, camera.y - eye.y, camera.z - eye.z);
    }

    /**
     * Places a second server player, removes it and reports whether the chunk map still tracks it;
     * every reason must still send its removal to the other players.
     */
    private boolean staysTrackedAfterRemoval(RemovalReason reason) {
        ServerPlayer player = new ServerPlayer(serverLevel);
        minecraft.getSingleplayerServer().getPlayerList().placeNewPlayer(player);
        player.remove(reason);
        assertTrue(chunkMap.removalsSent.contains(player.getId()));
        return chunkMap.trackedPlayers.contains(player);
    }

    @Test
    void modIsBuiltWithItsCommonConfig() {
        // The test game's config file sets the fade off and lacks the other key.
        assertFalse(Config.FADE_ENABLED.get());
        assertTrue(Config.WORLD_UPDATES_ON_DEATH.get());
    }

    @Test
    void deathScreenSwitchesToThirdPersonBackAndClosingRestoresTheView() {
        openDeathScreen();
        assertEquals(CameraType.THIRD_PERSON_BACK, minecraft.options.getCameraType());
        minecraft.setScreen(null);
        assertEquals(CameraType.FIRST_PERSON, minecraft.options.getCameraType());
    }

    @Test
    void zoomCameraStandsBackLooksDownAtTheEyeUntilTheViewIsChanged() {
        var camera = minecraft.gameRenderer.getMainCamera();
        minecraft.player.yRot = 30;
        openDeathScreen();
        tick();
        // About 3 blocks out, against the 4 of the game's detached camera, pitched down 25 degrees
        // along the player's 30-degree yaw.
        assertEquals(3.0, Math.hypot(cameraFromEye().x, cameraFromEye().z), 0.2);
        assertEquals(25.0, camera.getXRot(), 0.01);
        assertEquals(30.0, camera.getYRot(), 0.01);

        // Looking straight down, the game's camera is above the eye, so the zoom falls back to +Z.
        minecraft.player.xRot = 90;
        tick();
        assertEquals(0.0, cameraFromEye().x, 1e-6);
        assertEquals(3.0, cameraFromEye().z, 0.2);

        // After F5 the game's own camera stays: 4 blocks in front, level with the eye.
        minecraft.options.setCameraType(CameraType.THIRD_PERSON_FRONT);
        minecraft.player.xRot = 0;
        tick();
        // Mirrored, the stub's camera sits 4 blocks in front at pitch 0 with no height change, so
        // any zoom left over fails these.
        assertEquals(4.0, Math.hypot(cameraFromEye().x, cameraFromEye().z), 1e-6);
        assertEquals(0.0, cameraFromEye().y, 1e-6);
    }

    @Test
    void fovNarrowsFrom90WhileZoomingAndIsTheGamesOwnOnceClosed() throws Exception {
        openDeathScreen();
        double start = fov();
        assertEquals(90.0, start, 1.0);
        Thread.sleep(300);
        assertTrue(fov() < start);
        minecraft.setScreen(null);
        assertEquals(70.0, fov());
    }

    @Test
    void deathScreenFadesInAndInputDuringTheFadeOnlyCompletesIt() throws Exception {
        Config.FADE_ENABLED.set(true);
        openDeathScreen();
        assertEquals(0f, tick());
        // Part-way in after 2.15 s and full after 2.55 s; changing the fade's length or delay
        // breaks these sleeps.
        Thread.sleep(2150);
        float opacity = tick();
        assertTrue(opacity > 0f && opacity < 1f, "opacity " + opacity);
        Thread.sleep(400);
        assertEquals(1f, tick());

        openDeathScreen();
        assertTrue(minecraft.screen.keyPressed(32, 57, 0));
        assertEquals(1f, tick());

        // A click during the fade only shows the screen; the next one presses Respawn.
        openDeathScreen();
        // Inside the Respawn area; full opacity on the next tick also proves the screen stayed
        // open, since a closed one reads 0.
        assertTrue(minecraft.screen.mouseClicked(200, 110, 0));
        assertEquals(1f, tick());
        minecraft.screen.mouseClicked(200, 110, 0);
        assertNull(minecraft.screen);

        Config.FADE_ENABLED.set(false);
        openDeathScreen();
        assertEquals(1f, tick());
    }

    @Test
    void chunksAroundTheDeathAreForcedUntilCloseWithWorldUpdatesAndAnIntegratedServer() {
        var forced = serverLevel.getForcedChunks();
        minecraft.player.x = 100.5;
        minecraft.player.z = -16.5;
        // Chunk 5,-3 lies inside the square forced below, so the count of 25 shows it is not added
        // twice.
        serverLevel.setChunkForced(5, -3, true);
        openDeathScreen();
        // Block 100 is in chunk 6 and block -17 in chunk -2: x 4..8, z -4..0.
        assertEquals(25, forced.size());
        // Packed x low, z high; this plain OR holds only for non-negative x, since a negative int
        // sign-extends over z, which the level masks.
        assertTrue(forced.contains(4 | (long) -4 << 32) && forced.contains(8));
        minecraft.setScreen(null);
        // A chunk forced before the death, by a command say, stays forced.
        assertEquals(Set.of(5 | (long) -3 << 32), forced);
        serverLevel.setChunkForced(5, -3, false);

        Config.WORLD_UPDATES_ON_DEATH.set(false);
        openDeathScreen();
        assertTrue(forced.isEmpty());

        Config.WORLD_UPDATES_ON_DEATH.set(true);
        minecraft.singleplayerServer = null;
        openDeathScreen();
        assertTrue(forced.isEmpty());
    }

    @Test
    void killedPlayerStaysInChunkTrackingWhileItsRemovalIsBroadcast() {
        assertTrue(staysTrackedAfterRemoval(RemovalReason.KILLED));

        // Everything else takes the game's full removal.
        assertFalse(staysTrackedAfterRemoval(RemovalReason.CHANGED_DIMENSION));
        Config.WORLD_UPDATES_ON_DEATH.set(false);
        assertFalse(staysTrackedAfterRemoval(RemovalReason.KILLED));
        Config.WORLD_UPDATES_ON_DEATH.set(true);
        serverLevel.getGameRules().set(GameRules.RULE_DO_IMMEDIATE_RESPAWN, true);
        assertFalse(staysTrackedAfterRemoval(RemovalReason.KILLED));
    }

    @Test
    void respawnDiscardsTheKilledPlayerAndTakesItOutOfChunkTracking() {
        PlayerList playerList = minecraft.getSingleplayerServer().getPlayerList();
        ServerPlayer dead = playerList.players.get(0);
        // Its tracker copies the tracked players, so the dead player is seen by a tracker besides
        // its own.
        serverLevel.addFreshEntity(new Entity(serverLevel));
        dead.remove(RemovalReason.KILLED);
        assertTrue(chunkMap.isSeenByAnyTracker(dead));
        // PlayerList.respawn skips Entity.remove for a player that already has a reason, so the
        // discard and untracking checked next come from the mod.
        minecraft.respawn();
        assertEquals(RemovalReason.DISCARDED, dead.getRemovalReason());
        assertFalse(chunkMap.trackedPlayers.contains(dead) || chunkMap.isSeenByAnyTracker(dead));

        // A killed player who leaves instead of respawning is let go as well.
        dead = playerList.players.get(0);
        dead.remove(RemovalReason.KILLED);
        // PlayerList.remove skips it too, so untracking a killed player who leaves is also the
        // mod's doing.
        playerList.remove(dead);
        assertFalse(chunkMap.trackedPlayers.contains(dead));
    }
}
