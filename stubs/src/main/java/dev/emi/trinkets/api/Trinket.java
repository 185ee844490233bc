// Stand-in for the Trinkets API's Trinket: an item's trinket behaviour (all defaults, none used).
package dev.emi.trinkets.api;

public interface Trinket {
}
