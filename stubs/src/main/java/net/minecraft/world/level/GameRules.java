// Stand-in for Minecraft's GameRules: boolean rules by name.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final String RULE_DO_IMMEDIATE_RESPAWN = "doImmediateRespawn";
    private final Map<String, Boolean> rules = new HashMap<>();

    /**
     * Unset rules read false; Minecraft's have their own defaults.
     */
    public boolean getBoolean(String rule) { return rules.getOrDefault(rule, false); }
    public void set(String rule, boolean value) { rules.put(rule, value); }
}
