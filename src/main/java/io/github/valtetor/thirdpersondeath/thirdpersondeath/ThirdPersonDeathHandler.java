package io.github.valtetor.thirdpersondeath.thirdpersondeath;

import io.github.valtetor.thirdpersondeath.Config;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Manages third-person camera and keeps the death screen scene alive.
 *
 * When the death screen opens:
 *  - Switches camera to {@link CameraType#THIRD_PERSON_BACK}.
 *  - Waits 2 seconds (or until any key/mouse input), then fades in the screen.
 *  - Starts the zoom-out that the camera and FOV mixins follow.
 *  - In singleplayer, chunks around the death position are force-loaded.
 *  - The server-side counterpart lives in ChunkMapRemoveEntityMixin /
 *    PlayerListRespawnMixin, which keep chunk/entity updates flowing to the
 *    dead player.
 *
 * When the death screen closes:
 *  - Restores the camera, cleans up state, and releases chunks.
 */
public final class ThirdPersonDeathHandler {
    /**
     * Measured in wall-clock time from when the death screen opens, not in game ticks.
     */
    private static final float ZOOM_DURATION = 10.0f; // seconds

    // Zoom timing constants
    private static final float FAST_ZOOM_RATIO = 0.857f; // 85.7% - first stage
    private static final float SLOW_ZOOM_RATIO = 0.143f; // 14.3% - second stage
    /**
     * Fade timeline: fully hidden for 2 s, then a cubic ease-out over 0.5 s, done at 2.5 s.
     */
    private static final float FADE_DELAY_SECONDS = 2.0f;
    private static final float FADE_DURATION_SECONDS = 0.5f;

    /**
     * All state is static, so only one death screen is tracked at a time.
     */
    private static boolean isDeathScreenActive = false;
    private static CameraType previousPerspective = null;
    /**
     * 0 means no death screen; getZoomProgress returns 0 for it.
     */
    private static long deathTimestamp = 0;
    private static boolean isZooming = false;

    // Fade logic
    private static boolean isFadeComplete = false;
    private static float fadeInProgress = 0f;

    // Death position for chunk loading
    private static BlockPos deathPosition = null;

    // Track if we've forced chunks loaded
    private static boolean chunksForceLoaded = false;
    // Which of the 5×5 chunks were forced here, on the server thread
    private static final boolean[][] chunksForcedHere = new boolean[5][5];


    private ThirdPersonDeathHandler() {
    }

    public static void init() {
        NeoForge.EVENT_BUS.register(ThirdPersonDeathHandler.class);
    }

    /**
     * Only the fade is advanced here. Zoom progress is computed on demand from deathTimestamp.
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        if (!isDeathScreenActive) {
            return;
        }

        Minecraft client = Minecraft.getInstance();
        // Ticks with no level or player are skipped. The fade is time-based, so it catches up on
        // the next tick.
        if (client.level == null || client.player == null) {
            return;
        }

        // Update fade-in progress only when fade is enabled and not yet complete.
        if (!isFadeComplete) {
            long elapsed = System.currentTimeMillis() - deathTimestamp;
            float secondsElapsed = elapsed / 1000f;

            if (secondsElapsed < FADE_DELAY_SECONDS) {
                fadeInProgress = 0f;
            } else {
                float fadeElapsed = secondsElapsed - FADE_DELAY_SECONDS;
                float rawProgress = Math.min(fadeElapsed / FADE_DURATION_SECONDS, 1.0f);
                // Cubic ease-out: raw 0.5 gives 1 - 0.5³ = 0.875.
                fadeInProgress = 1.0f - (float) Math.pow(1.0f - rawProgress, 3);
                // Once set, later ticks skip this block, so the value stays at 1.
                if (rawProgress >= 1.0f) {
                    isFadeComplete = true;
                    fadeInProgress = 1.0f;
                }
            }
        }
    }

    /**
     * Returns a level only with an integrated server. On a remote server it is null, and chunk
     * forcing is skipped.
     */
    private static ServerLevel getServerLevel(Minecraft client) {
        MinecraftServer server = client.getSingleplayerServer();
        if (server != null && client.level != null) {
            return server.getLevel(client.level.dimension());
        }
        return null;
    }

    private static void forceChunksAroundDeathPosition(Minecraft client) {
        if (deathPosition == null) return;
        ServerLevel serverLevel = getServerLevel(client);
        if (serverLevel == null) return;

        // >> 4 floors to the chunk coordinate, also for negatives: block -1 gives chunk -1, block
        // -17 gives chunk -2.
        int chunkX = deathPosition.getX() >> 4;
        int chunkZ = deathPosition.getZ() >> 4;
        // A radius of 2 covers a 5×5 square, 25 chunks.
        int radius = 2;

        // Chunk tickets are changed on the integrated server's thread.
        client.getSingleplayerServer().execute(() -> {
            for (int x = chunkX - radius; x <= chunkX + radius; x++) {
                for (int z = chunkZ - radius; z <= chunkZ + radius; z++) {
                    // False if already forced, by a command say; release leaves those.
                    chunksForcedHere[x - chunkX + radius][z - chunkZ + radius] = serverLevel.setChunkForced(x, z, true);
                }
            }
        });
        chunksForceLoaded = true;
    }

    private static void releaseChunksAroundDeathPosition(Minecraft client) {
        if (!chunksForceLoaded || deathPosition == null) return;
        ServerLevel serverLevel = getServerLevel(client);
        if (serverLevel != null) {
            // Must use the same center and radius as forceChunksAroundDeathPosition, so every
            // chunk forced there is released.
            int chunkX = deathPosition.getX() >> 4;
            int chunkZ = deathPosition.getZ() >> 4;
            int radius = 2;

            client.getSingleplayerServer().execute(() -> {
                for (int x = chunkX - radius; x <= chunkX + radius; x++) {
                    for (int z = chunkZ - radius; z <= chunkZ + radius; z++) {
                        if (chunksForcedHere[x - chunkX + radius][z - chunkZ + radius]) serverLevel.setChunkForced(x, z, false);
                    }
                }
            });
        }

        // Cleared even when no level was found, so state from this death does not carry into the
        // next one.
        chunksForceLoaded = false;
        deathPosition = null;
    }

    /**
     * Acts only when the screen changes to or from DeathScreen. Repeated calls with the same
     * screen do nothing.
     */
    public static void updateScreenState() {
        Minecraft client = Minecraft.getInstance();
        boolean isCurrentlyDeathScreen = client.screen instanceof DeathScreen;

        if (isCurrentlyDeathScreen && !isDeathScreenActive) {
            onDeathScreenOpened(client);
        } else if (!isCurrentlyDeathScreen && isDeathScreenActive) {
            onDeathScreenClosed(client);
        }
    }

    private static void onDeathScreenOpened(Minecraft client) {
        // Saved so the player's own view comes back on close.
        previousPerspective = client.options.getCameraType();
        client.options.setCameraType(CameraType.THIRD_PERSON_BACK);

        // Must be non-zero for getZoomProgress to report anything above 0.
        deathTimestamp = System.currentTimeMillis();
        isZooming = true;
        isDeathScreenActive = true;

        // When fading is disabled, start fully visible (fade is skipped).
        isFadeComplete = !Config.FADE_ENABLED.get();
        fadeInProgress = isFadeComplete ? 1.0f : 0.0f;

        // Store death position for chunk loading
        if (client.player != null) {
            // With no player, deathPosition stays as it was, and forcing then returns early if it
            // is null.
            deathPosition = client.player.blockPosition().immutable();
        }
        // Reset before forcing, so a forcing call that returns early leaves it false.
        chunksForceLoaded = false;

        if (Config.WORLD_UPDATES_ON_DEATH.get()) forceChunksAroundDeathPosition(client);
    }

    private static void onDeathScreenClosed(Minecraft client) {
        if (previousPerspective != null) {
            client.options.setCameraType(previousPerspective);
            previousPerspective = null;
        }

        isZooming = false;
        deathTimestamp = 0;
        isDeathScreenActive = false;
        isFadeComplete = false;
        fadeInProgress = 0f;

        // Runs after the reset above, which leaves deathPosition and chunksForceLoaded for the
        // release to read.
        releaseChunksAroundDeathPosition(client);
    }

    /**
     * Returns whether we're actively zooming.
     */
    public static boolean isZooming() {
        return isZooming;
    }

    /**
     * Returns the eased 0..1 zoom progress based on elapsed real time.
     * Uses a 2-stage zoom: linear up to 90%, then a smooth ease-out to 100%.
     */
    public static float getZoomProgress() {
        // Returns 0 before the death screen opens and after it closes.
        if (!isZooming || deathTimestamp == 0) {
            return 0.0f;
        }

        long elapsed = System.currentTimeMillis() - deathTimestamp;
        float secondsElapsed = elapsed / 1000f;

        // After 10 s the zoom holds at 1.
        if (secondsElapsed >= ZOOM_DURATION) {
            return 1.0f;
        }

        // Normalize progress (0.0 to 1.0 over the full zoom duration)
        float normalizedProgress = Math.min(secondsElapsed / ZOOM_DURATION, 1.0f);

        // Stage 1: Linear zoom from 0 to FAST_ZOOM_RATIO (85.7%)
        // Covers 0% to 90% of final zoom distance
        if (normalizedProgress <= FAST_ZOOM_RATIO) {
            // At 4.285 s: normalized 0.4285, stage 0.5, result 0.45.
            float stage1Progress = normalizedProgress / FAST_ZOOM_RATIO;
            return stage1Progress * 0.9f;
        }

        // Stage 2: Slight slowdown with smooth end from FAST_ZOOM_RATIO to 100%
        // Covers 90% to 100% of final zoom distance
        float stage2Progress = (normalizedProgress - FAST_ZOOM_RATIO) / SLOW_ZOOM_RATIO;
        stage2Progress = Math.min(stage2Progress, 1.0f);

        // Apply ease-out (quadratic) for smooth end
        float smoothEnd = 1.0f - (float) Math.pow(1.0f - stage2Progress, 2);

        // Map to 90% - 100% range
        return 0.9f + (smoothEnd * 0.1f);
    }

    /**
     * Instantly completes the fade-in, skipping any remaining delay.
     */
    public static void completeFadeNow() {
        // Also stops onClientTick from changing the fade, since it only updates while the fade is
        // incomplete.
        isFadeComplete = true;
        fadeInProgress = 1.0f;
    }

    /**
     * Whether the fade-in has finished.
     */
    public static boolean isFadeComplete() {
        return isFadeComplete;
    }

    /**
     * Returns the current 0..1 fade-in progress.
     */
    public static float getFadeInProgress() {
        return fadeInProgress;
    }

    /**
     * Returns the stored death position, or {@code null} if not available.
     */
    public static BlockPos getDeathPosition() {
        // Null if no player existed when the screen opened, and after the screen closes.
        return deathPosition;
    }

    /**
     * Whether the game is running on a physical client.
     */
    public static boolean isClientEnvironment() {
        // This checks the physical side the game was started as, not which logical side the
        // current thread belongs to.
        return FMLEnvironment.dist == Dist.CLIENT;
    }

}
