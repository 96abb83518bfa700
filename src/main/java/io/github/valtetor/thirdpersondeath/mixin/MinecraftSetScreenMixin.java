package io.github.valtetor.thirdpersondeath.mixin;

import io.github.valtetor.thirdpersondeath.thirdpersondeath.ThirdPersonDeathHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Tells the handler of every screen change, so it acts when the death screen opens or closes.
 */
@Mixin(Minecraft.class)
public class MinecraftSetScreenMixin {
    /**
     * Injected at RETURN so the handler reads the new screen.
     */
    @Inject(method = "setScreen", at = @At("RETURN"))
    private void thirdpersondeath$updateScreenState(Screen screen, CallbackInfo ci) {
        ThirdPersonDeathHandler.updateScreenState();
    }
}
