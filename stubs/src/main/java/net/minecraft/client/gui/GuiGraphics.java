// Stand-in for Minecraft's GuiGraphics: keeps the opacity of what is drawn.
package net.minecraft.client.gui;

public class GuiGraphics {
    private float alpha = 1f;
    /** Opacity of the last fill; 0 while nothing is drawn. */
    public float drawnOpacity;

    public void setColor(float red, float green, float blue, float alpha) { this.alpha = alpha; }
    public void fill(int minX, int minY, int maxX, int maxY, int color) { drawnOpacity = alpha; }
}
