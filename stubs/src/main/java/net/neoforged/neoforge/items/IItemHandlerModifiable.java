// Stand-in for NeoForge's IItemHandlerModifiable: an item handler whose slots can be set.
package net.neoforged.neoforge.items;

public interface IItemHandlerModifiable extends IItemHandler {
}
