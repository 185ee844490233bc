// Stand-in for the Trinkets API's TrinketComponent: an entity's trinket inventories by group and slot.
package dev.emi.trinkets.api;

import java.util.Map;

public interface TrinketComponent {
    Map<String, Map<String, TrinketInventory>> getInventory();
}
