package io.github.valtetor.thirdpersondeath.mixin;

import io.github.valtetor.thirdpersondeath.thirdpersondeath.ThirdPersonDeathHandler;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs after vanilla setup and replaces its position and rotation, only while the handler reports
 * zooming.
 */
@Mixin(Camera.class)
public abstract class CameraMixin {
    @Shadow protected abstract void setPosition(double x, double y, double z);
    @Shadow public abstract Vec3 getPosition();
    @Shadow public abstract Entity getEntity();

    /**
     * Keeps the camera's horizontal direction from the player, moves it out to a
     * distance that grows with the zoom progress (3 to 6 blocks), raises it so it
     * looks down at the player at a 25 degree pitch, and aims it at the player's eye.
     */
    @Inject(
            method = "setup(Lnet/minecraft/world/level/BlockGetter;Lnet/minecraft/world/entity/Entity;ZZF)V",
            at = @At("RETURN")
    )
    private void onSetup(BlockGetter level, Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick, CallbackInfo ci) {
        if (!ThirdPersonDeathHandler.isZooming()) return;

        Minecraft mc = Minecraft.getInstance();
        // The handler switches to THIRD_PERSON_BACK when the death screen opens. If the player
        // changes view afterwards, the vanilla camera is left untouched.
        if (mc.options.getCameraType() != CameraType.THIRD_PERSON_BACK) {
            return;
        }

        float progress = ThirdPersonDeathHandler.getZoomProgress();

        Vec3 entityEyePos = entity.getEyePosition(partialTick);

        // Camera position as placed by vanilla setup.
        Vec3 currentCameraPos = this.getPosition();

        // Direction from eye to camera on the horizontal plane (XZ).
        double dx = currentCameraPos.x - entityEyePos.x;
        double dz = currentCameraPos.z - entityEyePos.z;

        double len = Math.sqrt(dx * dx + dz * dz);
        // When vanilla puts the camera straight above or at the eye, the XZ direction has no
        // length. It falls back to +Z so the division below never uses a near-zero length.
        if (len < 0.01) {
            dx = 0;
            dz = 1;
            len = 1;
        }
        dx /= len;
        dz /= len;

        // Progress 0 gives 3 blocks, 0.5 gives 4.5 and 1 gives 6.
        double distance = 3.0 + progress * 3.0;

        double newX = entityEyePos.x + dx * distance;
        double newZ = entityEyePos.z + dz * distance;

        double minPitchRad = Math.toRadians(25.0); // Minimum pitch
        // Raise the camera so the line to the eye has the minimum pitch.
        double newY = entityEyePos.y + distance * Math.tan(minPitchRad);

        this.setPosition(newX, newY, newZ);

        // Pitch: down from the camera toward the player's eye.
        double lookDx = entityEyePos.x - newX;
        double lookDy = entityEyePos.y - newY; // will be <= 0
        double lookDz = entityEyePos.z - newZ;
        double lookHorizontal = Math.sqrt(lookDx * lookDx + lookDz * lookDz);
        // Rise and horizontal distance both scale with distance, so this pitch is always 25
        // degrees; a positive pitch looks down.
        float targetPitch = (float) Math.toDegrees(Math.atan2(-lookDy, lookHorizontal));
        // Yaw: face the player's eye horizontally.
        float targetYaw = (float) Math.toDegrees(Math.atan2(-lookDx, lookDz));
        this.setRotation(targetYaw, targetPitch, 0.0F);
    }

    @Shadow protected abstract void setRotation(float yaw, float pitch, float roll);
}
