// Stand-in for Minecraft's DeathScreen: a red overlay and a Respawn button at x 100-300, y 100-120.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class DeathScreen extends Screen {
    public DeathScreen() { super(null); }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fill(0, 0, 400, 240, 0x60500000);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the Respawn area answers; Minecraft's death screen also has a title-screen button.
        if (mouseX < 100 || mouseX >= 300 || mouseY < 100 || mouseY >= 120) return false;
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.respawn();
        minecraft.setScreen(null);
        return true;
    }
}
