// Stand-in for Minecraft's Camera: at the eye, or when detached 4 blocks back along the view.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position;
    private float yRot, xRot;
    private Entity entity;

    /**
     * The level is ignored, so nothing shortens the 4-block distance; Minecraft's camera moves in
     * front of blocks in the way.
     */
    public void setup(BlockGetter level, Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick) {
        this.entity = entity;
        setRotation(entity.yRot + (thirdPersonReverse ? 180 : 0), thirdPersonReverse ? -entity.xRot : entity.xRot, 0);
        Vec3 eye = entity.getEyePosition(partialTick);
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot), back = detached ? 4 : 0;
        setPosition(eye.x + back * Math.sin(yaw) * Math.cos(pitch), eye.y + back * Math.sin(pitch),
                eye.z - back * Math.cos(yaw) * Math.cos(pitch));
    }

    protected void setPosition(double x, double y, double z) { position = new Vec3(x, y, z); }

    protected void setRotation(float yRot, float xRot, float roll) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public Vec3 getPosition() { return position; }
    public Entity getEntity() { return entity; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
}
