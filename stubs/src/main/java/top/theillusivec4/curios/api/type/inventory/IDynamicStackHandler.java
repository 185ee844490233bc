// Stand-in for Curios' IDynamicStackHandler: the item stacks behind a curio slot id.
package top.theillusivec4.curios.api.type.inventory;

import net.neoforged.neoforge.items.IItemHandler;

public interface IDynamicStackHandler extends IItemHandler {
}
