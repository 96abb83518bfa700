// Stand-in for Minecraft's Level.
package net.minecraft.world.level;

public class Level implements BlockGetter {
    private final String dimension;
    private final GameRules gameRules = new GameRules();

    public Level(String dimension) { this.dimension = dimension; }
    /**
     * A plain string, not Minecraft's resource key.
     */
    public String dimension() { return dimension; }
    public GameRules getGameRules() { return gameRules; }
}
