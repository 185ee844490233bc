// Stand-in for NeoForge's ModifyDefaultComponentsEvent: patches items' default components.
package net.neoforged.neoforge.event;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class ModifyDefaultComponentsEvent extends Event implements IModBusEvent {
    @SuppressWarnings("unchecked")
    public void modify(ItemLike item, Consumer<DataComponentPatch.Builder> patch) {
        DataComponentPatch.Builder builder = DataComponentPatch.builder();
        patch.accept(builder);
        builder.build().entrySet().forEach(change -> item.asItem().setDefaultComponent(
                (DataComponentType<Object>) change.getKey(), change.getValue().orElse(null)));
    }
}
