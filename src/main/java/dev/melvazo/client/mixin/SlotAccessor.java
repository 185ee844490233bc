package dev.melvazo.client.mixin;

import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the mutable vertical slot position needed for the inventory panel layout.
 */
@Mixin(Slot.class)
public interface SlotAccessor {
	/**
	 * Updates the mutable Y coordinate for a pouch content slot.
	 *
	 * @param y New panel-local Y coordinate, in inventory-screen pixels.
	 */
	@Mutable
	@Accessor("y")
	void melvaZo$setY(int y);
}
