package dev.melvazo.client.mixin;

import dev.melvazo.client.ClientPouchState;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The injection runs at RETURN and only forces true, so the vanilla result stands for every other
 * entity.
 */
@Mixin(Minecraft.class)
public abstract class MinecraftClientMixin {
	/**
	 * Forces an outline on the entity the client currently tracks as the pouch tracker.
	 *
	 * @param entity Entity being tested for outline rendering.
	 * @param info Mixin return callback that can force the outline on.
	 */
	@Inject(method = "shouldEntityAppearGlowing", at = @At("RETURN"), cancellable = true)
	private void melvaZo$privateTrackerOutline(Entity entity, CallbackInfoReturnable<Boolean> info) {
		// Compares network ids, so only the entity whose id matches the tracked value gets the
		// outline.
		if (entity.getId() == ClientPouchState.trackerEntityId()) {
			info.setReturnValue(true);
		}
	}
}
