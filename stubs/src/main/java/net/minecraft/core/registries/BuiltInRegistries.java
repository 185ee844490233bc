// Stand-in for Minecraft's BuiltInRegistries: the static registries (content classes register themselves into them).
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.gameevent.GameEvent;

public final class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY = new MappedRegistry<>(Registries.key("root"));
    public static final Registry<MobEffect> MOB_EFFECT = create(Registries.key("mob_effect"));
    public static final Registry<Potion> POTION = create(Registries.key("potion"));
    /**
     * Plain registries here, so unknown ids give null; Minecraft's block and item registries are
     * defaulted to air.
     */
    public static final Registry<Block> BLOCK = create(Registries.BLOCK);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = create(Registries.key("block_entity_type"));
    public static final Registry<Item> ITEM = create(Registries.ITEM);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = create(Registries.key("data_component_type"));
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.key("creative_mode_tab"));
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = create(Registries.key("recipe_serializer"));
    public static final Registry<MenuType<?>> MENU = create(Registries.key("menu"));
    public static final Registry<Attribute> ATTRIBUTE = create(Registries.key("attribute"));
    public static final Registry<GameEvent> GAME_EVENT = create(Registries.key("game_event"));

    private static <T> Registry<T> create(ResourceKey<Registry<T>> key) {
        return Registry.register(REGISTRY, key.location(), new MappedRegistry<>(key));
    }
}
