package dev.melvazo.client.mixin;

import dev.melvazo.MelvaZo;
import dev.melvazo.inventory.PouchEquipment;
import dev.melvazo.inventory.PouchPanelBounds;
import dev.melvazo.inventory.PouchScreenHandlerAccess;
import dev.melvazo.item.ModItems;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(InventoryScreen.class)
public abstract class InventoryScreenMixin extends EffectRenderingInventoryScreen<InventoryMenu> {
	private static final ResourceLocation POCKET_ALCHEMY_PANEL = MelvaZo.id("textures/gui/pouch_panel.png");
	private static final ResourceLocation POCKET_ALCHEMY_EQUIPMENT_SLOT = MelvaZo.id("textures/gui/pouch_equipment_slot.png");

	protected InventoryScreenMixin(InventoryMenu handler, Inventory inventory, Component title) {
		super(handler, inventory, title);
	}

	/**
	 * Moves pouch content slots to the docked panel row.
	 *
	 * @param ci Mixin callback info supplied by the inventory screen.
	 */
	@Inject(method = "init", at = @At("TAIL"))
	private void melvaZo$placePanel(CallbackInfo ci) {
		// Runs after vanilla init has set topPos, and again on each re-init such as a resize, so
		// the slots follow the current layout.
		int slotY = PouchPanelBounds.dockedSlotY(this.topPos, this.imageHeight);
		for (int slotId : ((PouchScreenHandlerAccess) this.menu).melvaZo$getContentSlotIds()) {
			// Ids outside the slot list, such as negative values, are skipped instead of throwing.
			if (slotId >= 0 && slotId < this.menu.slots.size()) {
				((SlotAccessor) this.menu.slots.get(slotId)).melvaZo$setY(slotY);
			}
		}
	}

	/**
	 * Draws the pouch equipment slot frame and, while a potion pouch is worn, the docked pouch panel.
	 *
	 * @param context Graphics context used for this render pass.
	 * @param delta Partial tick delta supplied by Minecraft.
	 * @param mouseX Mouse X coordinate, in GUI-scaled screen pixels.
	 * @param mouseY Mouse Y coordinate, in GUI-scaled screen pixels.
	 * @param ci Mixin callback info supplied by the renderer.
	 */
	@Inject(method = "renderBg", at = @At("TAIL"))
	private void melvaZo$drawPanel(GuiGraphics context, float delta, int mouseX, int mouseY, CallbackInfo ci) {
		// With no player, there is no worn pouch to check, so nothing is drawn.
		if (this.minecraft == null || this.minecraft.player == null) {
			return;
		}

		PouchScreenHandlerAccess access = (PouchScreenHandlerAccess) this.menu;
		int equipmentSlotId = access.melvaZo$getEquipmentSlotId();
		if (equipmentSlotId >= 0 && equipmentSlotId < this.menu.slots.size()) {
			Slot equipment = this.menu.slots.get(equipmentSlotId);
			// Slot x/y are relative to leftPos/topPos. The 20x20 frame starts one pixel up and
			// left of the slot corner. It is drawn whether or not a pouch is worn.
			context.blit(POCKET_ALCHEMY_EQUIPMENT_SLOT, this.leftPos + equipment.x - 1, this.topPos + equipment.y - 1, 0, 0, 20, 20, 20, 20);
		}

		// The panel itself appears only while a potion pouch is worn.
		if (!PouchEquipment.get(this.minecraft.player).is(ModItems.POTION_POUCH.get())) {
			return;
		}

		// The content id array must hold at least one entry. Only the first slot positions the
		// panel.
		int firstId = access.melvaZo$getContentSlotIds()[0];
		if (firstId < 0 || firstId >= this.menu.slots.size()) {
			return;
		}

		Slot first = this.menu.slots.get(firstId);
		// The panel's top comes from the first slot's y set in init, so it stays aligned with the
		// moved slots. Its x is a fixed 31 from leftPos, and the full 114x22 texture is drawn.
		context.blit(POCKET_ALCHEMY_PANEL, this.leftPos + PouchPanelBounds.PANEL_X, this.topPos + PouchPanelBounds.panelTop(first.y), 0, 0, PouchPanelBounds.PANEL_WIDTH, PouchPanelBounds.PANEL_HEIGHT, PouchPanelBounds.PANEL_WIDTH, PouchPanelBounds.PANEL_HEIGHT);
	}

	/**
	 * Treats clicks on the pouch panel as inside the inventory screen bounds. InventoryScreen has its
	 * own hasClickedOutside, which never calls the one of AbstractContainerScreen, so the hook is here.
	 *
	 * @param mouseX Mouse X coordinate, in GUI-scaled screen pixels.
	 * @param mouseY Mouse Y coordinate, in GUI-scaled screen pixels.
	 * @param guiLeft Inventory panel left coordinate, in GUI-scaled screen pixels.
	 * @param guiTop Inventory panel top coordinate, in GUI-scaled screen pixels.
	 * @param button Mouse button index.
	 * @param info Mixin return callback.
	 */
	@Inject(method = "hasClickedOutside", at = @At("HEAD"), cancellable = true)
	private void melvaZo$includePouchPanelInClickBounds(double mouseX, double mouseY, int guiLeft, int guiTop, int button, CallbackInfoReturnable<Boolean> info) {
		// The bounds are panel-local, so the mouse position is shifted by guiLeft/guiTop first.
		// Returning false counts the click as inside the screen. Outside the panel nothing is set,
		// and the vanilla check decides.
		if (PouchPanelBounds.find(this.menu).filter(bounds -> bounds.contains(mouseX - guiLeft, mouseY - guiTop)).isPresent()) {
			info.setReturnValue(false);
		}
	}
}
