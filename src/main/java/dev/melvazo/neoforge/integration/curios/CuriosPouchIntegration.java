/*
 * Guards every pouch operation and hands it to a Curios backend that is loaded by reflection the
 * first time it is needed. Each public operation reaches backend() only after isAvailable()
 * reports the curios mod as loaded; otherwise it returns a no-op value. registerPouch must run
 * first: until it sets registeredPouch, lookups return an empty stack, insertion hands the stack
 * back and migration reports NOT_REGISTERED. Both static fields are volatile, so reads outside the
 * lock see the latest pouch and backend.
 */
package dev.melvazo.neoforge.integration.curios;

import java.lang.reflect.InvocationTargetException;
import java.util.Objects;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

public final class CuriosPouchIntegration {
    public static final String CURIOS_MOD_ID = "curios";
    public static final String POUCH_SLOT_ID = "pouch";

    private static final String BACKEND_CLASS =
            "dev.melvazo.neoforge.integration.curios.LoadedCuriosPouchBackend";

    /**
     * Created lazily by backend() and reused for every later call.
     */
    private static volatile CuriosPouchBackend backend;
    /**
     * Set by registerPouch and never cleared; each reader copies it into a local once, so the null
     * check and the later use see the same item.
     */
    private static volatile Item registeredPouch;

    private CuriosPouchIntegration() {
    }

    public static boolean isAvailable() {
        return ModList.get().isLoaded(CURIOS_MOD_ID);
    }

    /**
     * Registering the same item again is allowed and calls the backend again, which returns early
     * for an item it already holds; a different item throws. A null item throws before any state
     * changes.
     */
    public static synchronized void registerPouch(Item pouchItem) {
        Objects.requireNonNull(pouchItem, "pouchItem");
        if (registeredPouch != null && registeredPouch != pouchItem) {
            throw new IllegalStateException("A different potion pouch item is already registered");
        }

        registeredPouch = pouchItem;

        if (isAvailable()) {
            backend().register(pouchItem);
        }
    }

    /**
     * Short-circuit order matters: backend() is not reached unless Curios is loaded and a pouch
     * has been registered.
     */
    public static boolean hasPouchSlot(LivingEntity wearer) {
        return isAvailable()
                && registeredPouch != null
                && backend().hasPouchSlot(wearer);
    }

    public static ItemStack getEquippedPouch(LivingEntity wearer) {
        Item pouchItem = registeredPouch;
        if (!isAvailable() || pouchItem == null || wearer == null) {
            return ItemStack.EMPTY;
        }

        return backend().getEquipped(wearer, pouchItem);
    }

    public static boolean isPouchEquipped(LivingEntity wearer) {
        return !getEquippedPouch(wearer).isEmpty();
    }

    /**
     * Returns whatever was not placed in the slot; an empty stack, or any call made before
     * registration or without Curios, hands back the given stack unchanged.
     */
    public static ItemStack insertPouch(Player wearer, ItemStack stack) {
        Item pouchItem = registeredPouch;
        if (!isAvailable() || pouchItem == null || wearer == null || stack.isEmpty()) {
            return stack;
        }

        return backend().insert(wearer, stack, pouchItem);
    }

    /**
     * Yields the removed pouch, or EMPTY when there is nothing to take or the call is guarded off.
     */
    public static ItemStack extractPouch(Player wearer) {
        Item pouchItem = registeredPouch;
        if (!isAvailable() || pouchItem == null || wearer == null) {
            return ItemStack.EMPTY;
        }

        return backend().extract(wearer, pouchItem);
    }

    /**
     * Null arguments throw even when Curios is absent. CURIOS_UNAVAILABLE is checked before
     * NOT_REGISTERED, so a missing mod hides a missing registration.
     */
    public static MigrationResult migrateLegacyPouch(
            ServerPlayer player,
            LegacyPouchAccess legacyAccess) {
        Objects.requireNonNull(player, "player");
        Objects.requireNonNull(legacyAccess, "legacyAccess");

        Item pouchItem = registeredPouch;
        if (!isAvailable()) {
            return MigrationResult.CURIOS_UNAVAILABLE;
        }
        if (pouchItem == null) {
            return MigrationResult.NOT_REGISTERED;
        }

        return backend().migrate(player, legacyAccess, pouchItem);
    }

    /**
     * Double-checked locking: the unlocked read returns the cached backend, and the value is
     * checked again inside the lock so two racing threads cannot both build one.
     */
    private static CuriosPouchBackend backend() {
        CuriosPouchBackend result = backend;
        if (result != null) {
            return result;
        }

        synchronized (CuriosPouchIntegration.class) {
            result = backend;
            if (result == null) {
                backend = result = instantiateBackend();
            }
            return result;
        }
    }

    /**
     * The implementation is named only by a string, so this class refers to no Curios type
     * directly. Any reflective failure, including an exception thrown by its constructor, becomes
     * an IllegalStateException.
     */
    private static CuriosPouchBackend instantiateBackend() {
        try {
            Class<?> implementation = Class.forName(
                    BACKEND_CLASS,
                    true,
                    CuriosPouchIntegration.class.getClassLoader());
            return (CuriosPouchBackend) implementation.getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException
                 | NoSuchMethodException
                 | InstantiationException
                 | IllegalAccessException
                 | InvocationTargetException exception) {
            throw new IllegalStateException("Curios is loaded but its Pocket Alchemy bridge failed", exception);
        }
    }

    /**
     * Supplied by the caller of migrateLegacyPouch to read and empty wherever the pouch was kept
     * before Curios.
     */
    public interface LegacyPouchAccess {
        ItemStack getLegacyPouch();

        void clearLegacyPouch();
    }

    /**
     * The first two values come from the facade's own checks; all the others come from the
     * backend's migrate.
     */
    public enum MigrationResult {
        CURIOS_UNAVAILABLE,
        NOT_REGISTERED,
        NOTHING_TO_MIGRATE,
        INVALID_LEGACY_ITEM,
        SLOT_UNAVAILABLE,
        EQUIPPED,
        MOVED_TO_INVENTORY,
        DROPPED
    }
}
