// Stand-in for Minecraft's SoundEvents: the sounds the game plays (sounds make no noise here).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    /**
     * This sound is held directly here, while the real constant is a registry reference holder.
     */
    public static final Holder<SoundEvent> ARMOR_EQUIP_LEATHER = Holder.direct(create("item.armor.equip_leather"));
    public static final SoundEvent BREWING_STAND_BREW = create("block.brewing_stand.brew");
    public static final SoundEvent GENERIC_DRINK = create("entity.generic.drink");
    public static final SoundEvent SPLASH_POTION_THROW = create("entity.splash_potion.throw");
    public static final SoundEvent PLAYER_LEVELUP = create("entity.player.levelup");
    public static final SoundEvent GRINDSTONE_USE = create("block.grindstone.use");
    public static final SoundEvent BOOK_PAGE_TURN = create("item.book.page_turn");
    public static final SoundEvent AMETHYST_BLOCK_CHIME = create("block.amethyst_block.chime");

    private SoundEvents() {
    }

    private static SoundEvent create(String name) {
        return new SoundEvent(ResourceLocation.withDefaultNamespace(name));
    }
}
