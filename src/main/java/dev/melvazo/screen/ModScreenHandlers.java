/*
 * Registers the mortar menu type under the mod id "mortar" as a static field, so the registration
 * runs when this class is first loaded.
 */
package dev.melvazo.screen;

import dev.melvazo.MelvaZo;
import dev.melvazo.platform.registry.RegistryHandle;
import dev.melvazo.platform.registry.RegistryPlatform;

import net.minecraft.world.inventory.MenuType;

public final class ModScreenHandlers {
	public static final RegistryHandle<MenuType<MortarScreenHandler>> MORTAR = RegistryPlatform.registerMenu(MelvaZo.id("mortar"),
			MortarScreenHandler::new);

	private ModScreenHandlers() {
	}

	/**
	 * Empty on purpose: calling any static method initializes the class, which runs the MORTAR
	 * registration.
	 */
	public static void init() {
	}
}
