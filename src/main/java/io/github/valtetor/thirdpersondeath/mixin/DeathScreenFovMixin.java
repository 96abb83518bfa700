/*
 * Overrides the field of view that GameRenderer.getFov returns while the death zoom runs, so the
 * view narrows as the camera moves out. The injection runs at return and replaces whatever value
 * vanilla computed. On each call it reads the zoom state and progress from
 * ThirdPersonDeathHandler.
 */
package io.github.valtetor.thirdpersondeath.mixin;

import io.github.valtetor.thirdpersondeath.thirdpersondeath.ThirdPersonDeathHandler;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(GameRenderer.class)
public class DeathScreenFovMixin {

    @Unique
    private static final float tohodeath$START_FOV = 90.0f;
    @Unique
    private static final float tohodeath$END_FOV = 70.0f;

    /**
     * With progress 0.5 the FOV is 90 + (70 − 90) × 0.5 = 80 degrees. Progress 0 gives 90 and
     * progress 1 gives 70.
     */
    @Inject(method = "getFov(Lnet/minecraft/client/Camera;FZ)D", at = @At("RETURN"), cancellable = true)
    private void modifyFovOnDeathScreen(Camera camera, float tickDelta, boolean changingFov, CallbackInfoReturnable<Double> cir) {
        // Only modify FOV when zooming on death screen
        if (ThirdPersonDeathHandler.isZooming()) {
            // Get zoom progress (0.0 to 1.0) from the handler
            float progress = ThirdPersonDeathHandler.getZoomProgress();

            // Interpolate between start and end FOV
            float interpolatedFov = tohodeath$START_FOV + (tohodeath$END_FOV - tohodeath$START_FOV) * progress;

            // Return the interpolated FOV
            cir.setReturnValue((double) interpolatedFov);
        }
    }
}
