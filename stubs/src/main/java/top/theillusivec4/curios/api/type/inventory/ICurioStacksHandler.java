// Stand-in for Curios' ICurioStacksHandler: the slots of one slot id on one entity.
package top.theillusivec4.curios.api.type.inventory;

public interface ICurioStacksHandler {
    IDynamicStackHandler getStacks();

    int getSlots();
}
