// Stand-in for Minecraft's BlockGetter, with no blocks.
package net.minecraft.world.level;

public interface BlockGetter {
}
