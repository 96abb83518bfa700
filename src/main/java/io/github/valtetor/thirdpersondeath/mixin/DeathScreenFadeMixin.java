package io.github.valtetor.thirdpersondeath.mixin;

import io.github.valtetor.thirdpersondeath.thirdpersondeath.ThirdPersonDeathHandler;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Draws the death screen at the handler's fade-in opacity, and not at all at 0. A key press or click
 * during the fade only completes it.
 */
@Mixin(DeathScreen.class)
public abstract class DeathScreenFadeMixin extends Screen {
    protected DeathScreenFadeMixin(Component title) {
        super(title);
    }

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void thirdpersondeath$fadeIn(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        if (ThirdPersonDeathHandler.isFadeComplete()) return;

        float progress = ThirdPersonDeathHandler.getFadeInProgress();
        if (progress <= 0f) {
            ci.cancel();
        } else {
            guiGraphics.setColor(1.0f, 1.0f, 1.0f, progress);
        }
    }

    /** So what is drawn after the screen is not faded. */
    @Inject(method = "render", at = @At("RETURN"))
    private void thirdpersondeath$resetColor(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        guiGraphics.setColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    /** So a Respawn button that cannot be seen yet is not pressed. */
    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void thirdpersondeath$skipFadeOnClick(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        if (!ThirdPersonDeathHandler.isFadeComplete()) {
            ThirdPersonDeathHandler.completeFadeNow();
            cir.setReturnValue(true);
        }
    }

    /** The death screen takes keys through Screen's keyPressed. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!ThirdPersonDeathHandler.isFadeComplete()) {
            ThirdPersonDeathHandler.completeFadeNow();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
