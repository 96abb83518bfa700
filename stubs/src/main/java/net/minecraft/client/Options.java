// Stand-in for Minecraft's Options.
package net.minecraft.client;

public class Options {
    private CameraType cameraType = CameraType.FIRST_PERSON;
    /**
     * A plain int, unlike Minecraft's fov() option instance.
     */
    public int fov = 70;

    public CameraType getCameraType() { return cameraType; }
    public void setCameraType(CameraType cameraType) { this.cameraType = cameraType; }
}
