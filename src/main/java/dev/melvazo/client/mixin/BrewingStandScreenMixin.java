/*
 * Draws a translated notice over the brewing stand screen once its normal render pass ends,
 * centered horizontally on the container image.
 */
package dev.melvazo.client.mixin;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.BrewingStandScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.BrewingStandMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BrewingStandScreen.class)
public abstract class BrewingStandScreenMixin extends AbstractContainerScreen<BrewingStandMenu> {
	/**
	 * Mixin classes are never constructed; this constructor exists only so the class compiles,
	 * since the superclass has no no-argument constructor.
	 */
	private BrewingStandScreenMixin() {
		super(null, null, Component.empty());
	}

	@Inject(method = "render", at = @At("TAIL"))
	private void melvaZo$drawMortarNotice(GuiGraphics context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
		// This uses the same centering the screen applies to its image. For example, a 427-pixel
		// width and a 176-pixel image give (427 - 176) / 2 = 125.
		int left = (this.width - this.imageWidth) / 2;
		int top = (this.height - this.imageHeight) / 2;
		// The hook runs at TAIL, so this text is drawn after everything else render paints, at the
		// image's middle column and 62 pixels below its top.
		context.drawCenteredString(
				this.font,
				Component.translatable("screen.pocket_alchemy.brewing_disabled"),
				left + this.imageWidth / 2,
				top + 62,
				0xE2A55E
		);
	}
}
