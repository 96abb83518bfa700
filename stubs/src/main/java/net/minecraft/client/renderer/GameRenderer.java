// Stand-in for Minecraft's GameRenderer: camera, field of view, then the open screen.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }
    public Camera getMainCamera() { return mainCamera; }
    public double getFov(Camera camera, float partialTick, boolean useFovSetting) { return minecraft.options.fov; }

    /** Draws one frame and returns the field of view it used. */
    public double render(float partialTick, GuiGraphics guiGraphics) {
        CameraType cameraType = minecraft.options.getCameraType();
        mainCamera.setup(minecraft.level, minecraft.player, !cameraType.isFirstPerson(), cameraType.isMirrored(), partialTick);
        double fov = getFov(mainCamera, partialTick, true);
        if (minecraft.screen != null) minecraft.screen.render(guiGraphics, 0, 0, partialTick);
        return fov;
    }
}
