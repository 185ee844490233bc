package dev.melvazo.client.mixin;

import dev.melvazo.inventory.PouchEquipmentSlot;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies to every container screen, so each injection checks for InventoryScreen itself.
 */
@Mixin(AbstractContainerScreen.class)
public abstract class HandledScreenMixin extends Screen {
	@Shadow @Final
	protected AbstractContainerMenu menu;
	@Shadow @Nullable
	protected Slot hoveredSlot;

	/**
	 * Never called at runtime; it only satisfies the Screen constructor for compilation.
	 */
	protected HandledScreenMixin(Component title) {
		super(title);
	}

	/**
	 * Adds a tooltip to empty pouch equipment slots.
	 *
	 * @param context Graphics context that owns the tooltip rendering.
	 * @param mouseX Mouse X coordinate, in GUI-scaled screen pixels.
	 * @param mouseY Mouse Y coordinate, in GUI-scaled screen pixels.
	 * @param ci Mixin callback info supplied by the renderer.
	 */
	@Inject(method = "renderTooltip", at = @At("TAIL"))
	private void melvaZo$drawEmptyPouchSlotTooltip(GuiGraphics context, int mouseX, int mouseY, CallbackInfo ci) {
		// The hint appears only on the player inventory, only when nothing is carried on the
		// cursor, and only on an empty pouch slot, so a filled slot keeps its normal item tooltip.
		if ((Object) this instanceof InventoryScreen && this.menu.getCarried().isEmpty() && this.hoveredSlot instanceof PouchEquipmentSlot slot && !slot.hasItem()) {
			context.renderTooltip(this.font, Component.translatable("tooltip.pocket_alchemy.pouch_slot"), mouseX, mouseY);
		}
	}
}
