/*
 * Builds one NeoForge config spec holding two boolean options, both defaulting to true. One keeps
 * the world around the death position updated while the death screen is open, and the other delays
 * and fades in the death screen. Other classes read the current values by calling get() on these
 * static fields.
 */
package io.github.valtetor.thirdpersondeath;

import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue WORLD_UPDATES_ON_DEATH;
    public static final ModConfigSpec.BooleanValue FADE_ENABLED;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        WORLD_UPDATES_ON_DEATH = builder
                .comment("Keep the world around the death position updated while the death screen is open.",
                        "Client-side: force-loads chunks around the death position.",
                        "Server-side (only when the mod is installed on the server): keeps chunk and entity",
                        "updates flowing to the dead player's client so the world doesn't freeze.")
                .translation("config.third_person_death_effect.keep_world_updated")
                .define("keepWorldUpdatedOnDeath", true);

        FADE_ENABLED = builder
                .comment("Delay the death screen by 2 seconds and fade it in. Pressing any key or mouse button skips the delay/fade.",
                        "If disabled, the death screen appears immediately.")
                .translation("config.third_person_death_effect.fade_enabled")
                .define("deathScreenFadeEnabled", true);

        // Both define calls must come before build, so that both options are part of the finished
        // spec.
        SPEC = builder.build();
    }
}
