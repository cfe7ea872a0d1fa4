/*
 * A clickable GUI box that draws a bevelled grey background with a texture icon centred inside it,
 * and runs a callback when clicked. Rendering fills the background, which is lighter while
 * hovered, then draws light top and left edges and dark bottom and right edges before drawing the
 * icon. A click plays the UI click sound and runs the action only when the widget is active and
 * under the cursor.
 */
package com.peldeto.controlflex.gui.widget;

import com.peldeto.controlflex.gui.util.GuiTextureBlit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;

public class IconWidget extends AbstractWidget {
    public static final int DEFAULT_SIZE = 20;
    public static final int DEFAULT_ICON_SIZE = 16;

    private final Identifier iconTexture;
    private final int iconWidth;
    private final int iconHeight;
    private final Runnable clickAction;

    public IconWidget(int x, int y, int size, Component message, Identifier iconTexture, Runnable clickAction) {
        // Builds a square box with a 16x16 icon; for example, size 20 leaves a 2-pixel margin on
        // every side of the icon.
        this(x, y, size, size, DEFAULT_ICON_SIZE, DEFAULT_ICON_SIZE, message, iconTexture, clickAction);
    }

    public IconWidget(int x, int y, int width, int height, int iconWidth, int iconHeight, Component message, Identifier iconTexture, Runnable clickAction) {
        super(x, y, width, height, message);
        this.iconTexture = iconTexture;
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
        this.clickAction = clickAction;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = this.getX();
        int y = this.getY();
        int w = this.getWidth();
        int h = this.getHeight();

        int bgColor = this.isHovered() ? 0xFF666666 : 0xFF444444;
        g.fill(x, y, x + w, y + h, bgColor);

        // The one-pixel light top and left edges are drawn first, so the dark bottom and right
        // edges drawn after them take the shared corner pixels.
        g.fill(x, y, x + w, y + 1, 0xFF777777);
        g.fill(x, y, x + 1, y + h, 0xFF777777);
        g.fill(x, y + h - 1, x + w, y + h, 0xFF222222);
        g.fill(x + w - 1, y, x + w, y + h, 0xFF222222);

        // Integer division floors odd gaps: width 21 with a 16-wide icon gives (21-16)/2 = 2. An
        // icon larger than the box gives a negative offset and spills past the edges.
        int iconX = x + (w - this.iconWidth) / 2;
        int iconY = y + (h - this.iconHeight) / 2;
        // The icon dimensions serve as the draw size, the source region size and the texture size,
        // with the source starting at 0,0.
        GuiTextureBlit.blitRegion(g, this.iconTexture,
                iconX, iconY, this.iconWidth, this.iconHeight,
                0.0F, 0.0F, this.iconWidth, this.iconHeight,
                this.iconWidth, this.iconHeight);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // A hit with a null action still returns true, so the click is consumed with no sound.
        if (this.isActive() && this.isMouseOver(event.x(), event.y())) {
            if (this.clickAction != null) {
                Minecraft.getInstance().getSoundManager().play(
                        SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                this.clickAction.run();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        this.defaultButtonNarrationText(output);
    }
}
