package io.github.valtetor.thirdpersondeath;

import io.github.valtetor.thirdpersondeath.thirdpersondeath.ThirdPersonDeathHandler;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

/**
 * The mod's entry point, built by the loader.
 */
@Mod(ThirdPersonDeath.MODID)
public class ThirdPersonDeath {
    public static final String MODID = "third_person_death_effect";

    public ThirdPersonDeath(IEventBus modEventBus, ModContainer modContainer) {
        // COMMON, since the server mixins read it on a dedicated server too.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        // The handler uses client classes.
        if (ThirdPersonDeathHandler.isClientEnvironment()) ThirdPersonDeathHandler.init();
    }
}
