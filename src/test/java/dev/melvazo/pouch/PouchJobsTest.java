/*
 * The pouch lives in the mod's equipment slot on the inventory menu. click drives that menu
 * through the client's game mode as a player's clicks would, use sends UsePouchPayload from the
 * client, and fill and counts read and rewrite the six sectors stored on the worn pouch through
 * PouchStorage. reset starts a new game; it clears the inventory, the carried stack, the pouch
 * slot, game mode, health, the Last Sip cooldown and loose drops, then ticks five times so the
 * client copy catches up. The tests cover equipping, storing potions, the docked panel, the five
 * enchantments and armor stands, checking what server and client report.
 */
package dev.melvazo.pouch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melvazo.client.ClientNetworkBridge;
import dev.melvazo.enchantment.PouchEnchantments;
import dev.melvazo.inventory.PouchArmorStandData;
import dev.melvazo.inventory.PouchEquipment;
import dev.melvazo.inventory.PouchPlayerData;
import dev.melvazo.inventory.PouchScreenHandlerAccess;
import dev.melvazo.inventory.PouchStorage;
import dev.melvazo.item.ModItems;
import dev.melvazo.network.UsePouchPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;

/** The pouch jobs on Fabric with the client and without Trinkets: the pouch is worn in the mod's own slot. */
class PouchJobsTest {
    private Game game;
    private ServerPlayer player;

    @BeforeEach
    void reset() throws Exception {
        game = Game.start(Game.Loader.FABRIC, true);
        // Closes any open screen before clicks are sent.
        game.client.setScreen(null);
        player = game.player;
        player.getInventory().clearContent();
        player.inventoryMenu.setCarried(ItemStack.EMPTY);
        PouchEquipment.unequip(player);
        player.gameMode.changeGameModeForPlayer(GameType.SURVIVAL);
        player.setHealth(player.getMaxHealth());
        ((PouchPlayerData) player).melvaZo$setLastSipReadyAt(0);
        // Removes item entities already lying about, so drops() sees only what a test makes.
        drops().forEach(Entity::discard);
        game.tick(5);
    }

    @Test
    void thePouchGoesInItsSlotByClickIsSavedKeptOnRespawnAndDropsOnDeath() {
        int equipment = ((PouchScreenHandlerAccess) player.inventoryMenu).melvaZo$getEquipmentSlotId();
        // Inventory index 1 is the hotbar's second slot, menu slot 37, since the hotbar runs 36 to
        // 44.
        player.getInventory().setItem(1, new ItemStack(ModItems.POTION_POUCH.get()));
        // A tick lets the client's menu see the new item before the clicks.
        game.tick();
        click(37, 0, ClickType.PICKUP);
        click(equipment, 0, ClickType.PICKUP);
        game.tick();
        assertTrue(PouchEquipment.get(player).is(ModItems.POTION_POUCH.get()));
        assertTrue(player.getInventory().getItem(1).isEmpty() && player.inventoryMenu.getCarried().isEmpty());
        assertTrue(((PouchPlayerData) player).melvaZo$isPouchEquippedForRender());
        // The client's player also reports the pouch, so the slot is synced.
        assertTrue(PouchEquipment.get(game.client.player).is(ModItems.POTION_POUCH.get()));

        // A second player loaded from this one's save data must come back with the pouch.
        ServerPlayer loaded = new ServerPlayer(game.server, game.level(), "Loaded");
        loaded.load(player.saveWithoutId(new CompoundTag()));
        assertTrue(PouchEquipment.get(loaded).is(ModItems.POTION_POUCH.get()));

        // Respawning keeps the pouch and its render flag.
        player = game.respawn(false);
        game.tick();
        assertTrue(PouchEquipment.get(player).is(ModItems.POTION_POUCH.get()));
        assertTrue(((PouchPlayerData) player).melvaZo$isPouchEquippedForRender());

        // 100 damage kills; the slot empties and the pouch is the only drop.
        player.hurt(new DamageSource("generic", null, null), 100.0F);
        assertTrue(PouchEquipment.get(player).isEmpty());
        assertFalse(((PouchPlayerData) player).melvaZo$isPouchEquippedForRender());
        assertEquals(List.of(ModItems.POTION_POUCH.get()), drops().stream().map(drop -> drop.getItem().getItem()).toList());
        // After the death respawn the slot stays empty.
        assertTrue(PouchEquipment.get(game.respawn(false)).isEmpty());
    }

    @Test
    void theSlotTakesOnePouchByShiftClickAndGivesItBackWithItsPotions() {
        int equipment = ((PouchScreenHandlerAccess) player.inventoryMenu).melvaZo$getEquipmentSlotId();
        // Indices 9 and 10 are main inventory, the same numbers as their menu slots.
        player.getInventory().setItem(9, new ItemStack(ModItems.POTION_POUCH.get()));
        player.getInventory().setItem(10, new ItemStack(ModItems.POTION_POUCH.get()));
        // A stick at index 0 (menu 36) fills the first hotbar slot, so the second pouch lands at
        // index 1.
        player.getInventory().setItem(0, new ItemStack(Items.STICK));
        click(9, 0, ClickType.QUICK_MOVE);
        assertTrue(PouchEquipment.get(player).is(ModItems.POTION_POUCH.get()));
        // The slot is taken: the second pouch moves the vanilla way, to the hotbar.
        click(10, 0, ClickType.QUICK_MOVE);
        assertTrue(player.getInventory().getItem(1).is(ModItems.POTION_POUCH.get()));
        // The stick clicked onto the pouch slot stays carried, so the slot refuses non-pouches; it
        // then goes back to 36.
        click(36, 0, ClickType.PICKUP);
        click(equipment, 0, ClickType.PICKUP);
        assertTrue(player.inventoryMenu.getCarried().is(Items.STICK));
        click(36, 0, ClickType.PICKUP);

        // Three healing potions go in sector 0; an empty-handed click lifts the pouch out, and the
        // carried stack still holds them.
        fill(0, potion(Potions.HEALING, 3));
        click(equipment, 0, ClickType.PICKUP);
        assertTrue(PouchEquipment.get(player).isEmpty());
        assertEquals(3, PouchStorage.read(player.inventoryMenu.getCarried(), player.registryAccess()).get(0).getCount());
    }

    @Test
    void potionsGoInByClickUpToTheCapacityAndShiftClickBackToTheMainInventoryNotTheOffhand() {
        wear(new ItemStack(ModItems.POTION_POUCH.get()));
        // Menu ids of the six sectors, in order.
        int[] sectors = ((PouchScreenHandlerAccess) player.inventoryMenu).melvaZo$getContentSlotIds();
        player.getInventory().setItem(2, potion(Potions.HEALING, 8));
        player.getInventory().setItem(3, new ItemStack(Items.STICK));
        // Picks up all 8 healing potions from index 2, menu 38.
        click(38, 0, ClickType.PICKUP);
        // A left click fills sector 0 to its capacity of 5 and a right click puts 1 in sector 1,
        // leaving 2 carried.
        click(sectors[0], 0, ClickType.PICKUP);
        click(sectors[1], 1, ClickType.PICKUP);
        assertEquals(List.of(5, 1, 0, 0, 0, 0), counts());
        assertEquals(2, player.inventoryMenu.getCarried().getCount());
        // Puts the 2 back at 38, then takes the stick from 39, index 3.
        click(38, 0, ClickType.PICKUP);
        click(39, 0, ClickType.PICKUP);
        click(sectors[2], 0, ClickType.PICKUP);
        // Sector 2 refuses the stick, which then goes back to 39.
        assertEquals(0, counts().get(2));
        click(39, 0, ClickType.PICKUP);

        player.getInventory().setItem(9, potion(Potions.HEALING, 8));
        // Shift-click sends index 9's 8 potions to the partly filled sectors first: 4 into sector
        // 1 to reach 5, then 4 into sector 2.
        click(9, 0, ClickType.QUICK_MOVE);
        assertEquals(List.of(5, 5, 4, 0, 0, 0), counts());
        // Capacity level 3 lifts each sector to 8, so 8 more potions go 3, 3 and 2 into the first
        // three sectors.
        enchant(PouchEquipment.get(player), PouchEnchantments.CAPACITY, 3);
        player.getInventory().setItem(9, potion(Potions.HEALING, 8));
        click(9, 0, ClickType.QUICK_MOVE);
        assertEquals(List.of(8, 8, 6, 0, 0, 0), counts());
        // 8 + 8 + 6 = 22 stored of 6 sectors x 8 = 48.
        assertEquals("Potions: 22 / 48", tooltip().get(0));

        // Fills all 36 main and hotbar slots with full stick stacks.
        for (int i = 0; i < 36; i++) {
            player.getInventory().setItem(i, new ItemStack(Items.STICK, 64));
        }
        // With no room, shift-click leaves sector 0 at 8 and does not spill into the offhand.
        click(sectors[0], 0, ClickType.QUICK_MOVE);
        assertEquals(8, counts().get(0));
        assertTrue(player.getInventory().offhand.get(0).isEmpty());
        // Freeing index 8 gives the 8 potions a place.
        player.getInventory().setItem(8, ItemStack.EMPTY);
        click(sectors[0], 0, ClickType.QUICK_MOVE);
        assertEquals(0, counts().get(0));
        assertEquals(8, player.getInventory().getItem(8).getCount());
    }

    /** A press and release of the left button, as a player clicks. */
    private static void clickAt(InventoryScreen screen, double x, double y) {
        screen.mouseClicked(x, y, 0);
        screen.mouseReleased(x, y, 0);
    }

    @Test
    void clicksOnTheDockedPanelOutsideTheInventoryLoadAndTakePotionsAndClicksOutsideBothThrow() {
        wear(new ItemStack(ModItems.POTION_POUCH.get()));
        player.getInventory().setItem(9, potion(Potions.HEALING, 3));
        InventoryScreen screen = new InventoryScreen(game.client.player);
        game.client.setScreen(screen);
        // The 176x166 inventory sits at (125, 37) on the 427x240 screen; the panel spans x 31..145, y -25..-3 of it.
        clickAt(screen, 125 + 8 + 8, 37 + 84 + 8);
        game.tick();
        // A click inside the panel at (32, -24) but off any sector leaves the 3 carried.
        clickAt(screen, 125 + 32, 37 - 24);
        assertEquals(3, player.inventoryMenu.getCarried().getCount());
        // Sector 0 sits at (34, -22), so its centre is 8 further on each axis; the click loads the
        // 3 without throwing anything.
        clickAt(screen, 125 + 34 + 8, 37 - 22 + 8);
        assertEquals(List.of(3, 0, 0, 0, 0, 0), counts());
        assertTrue(drops().isEmpty());
        // Empty-handed, the same click takes them back.
        clickAt(screen, 125 + 34 + 8, 37 - 22 + 8);
        assertEquals(List.of(0, 0, 0, 0, 0, 0), counts());
        // x 150 is past the panel's right edge at 145 and y -24 is above the inventory, so the
        // click throws the 3 as one drop.
        clickAt(screen, 125 + 150, 37 - 24);
        assertTrue(player.inventoryMenu.getCarried().isEmpty());
        assertEquals(List.of(3), drops().stream().map(drop -> drop.getItem().getCount()).toList());
    }

    @Test
    void theFiveEnchantmentsAreDataTheirLevelsAreReadAndTheTooltipTellsThem() {
        ItemStack pouch = new ItemStack(ModItems.POTION_POUCH.get());
        // A plain pouch holds 5 per sector and reports -1 for auto-feed, which it lacks.
        assertEquals(5, PouchEnchantments.capacity(pouch, player.registryAccess()));
        assertEquals(-1, PouchEnchantments.autoFeedDelay(pouch, player.registryAccess()));
        enchant(pouch, PouchEnchantments.CAPACITY, 4);
        enchant(pouch, PouchEnchantments.AUTO_FEED, 2);
        enchant(pouch, PouchEnchantments.ALCHEMICAL_INFUSION, 3);
        enchant(pouch, PouchEnchantments.LAST_SIP, 1);
        enchant(pouch, PouchEnchantments.PRESERVED_MIXTURE, 1);
        // Capacity 4 gives 8 per sector; auto-feed 2 gives a 40-tick delay, the tooltip's 2 s.
        assertEquals(8, PouchEnchantments.capacity(pouch, player.registryAccess()));
        assertEquals(40, PouchEnchantments.autoFeedDelay(pouch, player.registryAccess()));
        assertEquals(3, PouchEnchantments.level(pouch, player.registryAccess(), PouchEnchantments.ALCHEMICAL_INFUSION));
        // Worn so the client player's copy can be read for the tooltip; 48 is 6 sectors of 8.
        wear(pouch);
        assertEquals(List.of("Potions: 0 / 48", "Per sector: 8", "Used potions last 15% longer", "Refills an empty sector after 2 s",
                "Drinks a healing potion at low health", "Sometimes keeps a used potion", "Wear it, then hold R to use a potion."), tooltip());
    }

    @Test
    void autoFeedRefillsAnEmptiedSectorFromMatchingInventoryPotionsAfterItsDelay() {
        ItemStack pouch = new ItemStack(ModItems.POTION_POUCH.get());
        enchant(pouch, PouchEnchantments.AUTO_FEED, 1);
        wear(pouch);
        // The sectors hold swiftness and leaping; the inventory holds healing at index 5 and
        // swiftness at 20.
        fill(0, potion(Potions.SWIFTNESS, 1));
        fill(1, potion(Potions.LEAPING, 1));
        player.getInventory().setItem(5, potion(Potions.HEALING, 8));
        player.getInventory().setItem(20, potion(Potions.SWIFTNESS, 8));
        // Drinks sector 0's only potion, emptying it.
        use(0);
        // At level 1 the refill comes on the 60th tick, not the 59th.
        game.tick(59);
        assertEquals(0, counts().get(0));
        game.tick();
        // It takes 5 from the matching swiftness stack, leaving 3, and ignores the healing stack.
        assertEquals(5, counts().get(0));
        assertEquals(3, player.getInventory().getItem(20).getCount());
        assertEquals(8, player.getInventory().getItem(5).getCount());

        // No leaping potion at the delay: the next try is a second later.
        use(1);
        // At 60 ticks no leaping potion exists; one added now is taken on the retry 20 ticks
        // later.
        game.tick(60);
        player.getInventory().setItem(30, potion(Potions.LEAPING, 2));
        game.tick(19);
        assertEquals(0, counts().get(1));
        game.tick();
        assertEquals(2, counts().get(1));
    }

    @Test
    void lastSipDrinksTheBestHealingPotionAtSixHealthOrLessThenWaitsItsCooldown() {
        ItemStack pouch = new ItemStack(ModItems.POTION_POUCH.get());
        enchant(pouch, PouchEnchantments.LAST_SIP, 1);
        wear(pouch);
        // Regeneration, healing and strong healing go in sectors 0 to 2.
        fill(0, potion(Potions.STRONG_REGENERATION, 1));
        fill(1, potion(Potions.HEALING, 1));
        fill(2, potion(Potions.STRONG_HEALING, 1));
        player.setHealth(6.5F);
        // At 6.5 health nothing is drunk.
        game.tick();
        assertEquals(List.of(1, 1, 1, 0, 0, 0), counts());
        player.setHealth(6.0F);
        // At 6.0 it drinks strong healing from sector 2 over plain healing, and health rises by 8
        // to 14.
        game.tick();
        assertEquals(List.of(1, 1, 0, 0, 0, 0), counts());
        assertEquals(14.0F, player.getHealth());
        assertEquals("Last Sip: you drank a healing potion.", player.lastDisplayedMessage.getString());

        player.setHealth(5.0F);
        // The cooldown is 1800 ticks: at 1799 nothing more is drunk, and the 1800th tick drinks
        // the plain healing, 5 + 4 = 9; regeneration is never chosen.
        game.tick(1799);
        assertEquals(List.of(1, 1, 0, 0, 0, 0), counts());
        game.tick();
        assertEquals(List.of(1, 0, 0, 0, 0, 0), counts());
        assertEquals(9.0F, player.getHealth());

        ((PouchPlayerData) player).melvaZo$setLastSipReadyAt(0);
        player.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
        player.setHealth(5.0F);
        game.tick();
        assertEquals(List.of(1, 0, 0, 0, 0, 0), counts());
    }

    @Test
    void alchemicalInfusionLengthensPouchUsedPotionsAndPreservedMixtureSometimesKeepsThem() {
        ItemStack pouch = new ItemStack(ModItems.POTION_POUCH.get());
        enchant(pouch, PouchEnchantments.ALCHEMICAL_INFUSION, 3);
        enchant(pouch, PouchEnchantments.PRESERVED_MIXTURE, 1);
        wear(pouch);
        int kept = 0;
        // Two hundred rounds, each refilling sector 0 with 5 swiftness.
        for (int i = 0; i < 200; i++) {
            fill(0, potion(Potions.SWIFTNESS, 5));
            // Cleared so a message from an earlier round cannot satisfy the check.
            player.lastDisplayedMessage = null;
            use(0);
            // Infusion 3 gives 3600 x 115 / 100 = 4140 ticks.
            assertEquals(3600 * 115 / 100, player.getEffect(MobEffects.MOVEMENT_SPEED).getDuration());
            // A count still at 5 means the potion was kept; otherwise one was used.
            if (counts().get(0) == 5) {
                kept++;
                assertEquals("Preserved Mixture kept the potion.", player.lastDisplayedMessage.getString());
            } else {
                assertEquals(4, counts().get(0));
            }
            // Four ticks pass between uses.
            game.tick(4);
        }
        // 15% of 200 is 30; the odds of landing outside 10..60 are below one in ten thousand.
        assertTrue(kept >= 10 && kept <= 60, kept + " of 200 kept");
    }

    @Test
    void aPouchHangsOnAnArmorStandSwapsComesBackIsSavedAndDropsWhenTheStandBreaks() {
        ArmorStand stand = new ArmorStand(game.level(), 2, 64, 2);
        game.level().addFreshEntity(stand);
        ItemStack marked = new ItemStack(ModItems.POTION_POUCH.get());
        // The Capacity enchantment marks this pouch so ItemStack.matches tells it from a plain
        // one.
        enchant(marked, PouchEnchantments.CAPACITY, 1);
        player.setItemInHand(InteractionHand.MAIN_HAND, marked.copy());
        // A single pouch in hand hangs on the stand and leaves the hand empty.
        assertEquals(InteractionResult.SUCCESS, stand.interactAt(player, Vec3.ZERO, InteractionHand.MAIN_HAND));
        assertTrue(player.getItemInHand(InteractionHand.MAIN_HAND).isEmpty());
        assertTrue(ItemStack.matches(marked, ((PouchArmorStandData) stand).melvaZo$getArmorStandPouch()));

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.POTION_POUCH.get(), 2));
        // A stack of two is refused and left in hand.
        assertEquals(InteractionResult.FAIL, stand.interactAt(player, Vec3.ZERO, InteractionHand.MAIN_HAND));
        assertEquals(2, player.getItemInHand(InteractionHand.MAIN_HAND).getCount());
        // A plain pouch swaps with the marked one hanging there.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.POTION_POUCH.get()));
        assertEquals(InteractionResult.SUCCESS, stand.interactAt(player, Vec3.ZERO, InteractionHand.MAIN_HAND));
        assertTrue(ItemStack.matches(marked, player.getItemInHand(InteractionHand.MAIN_HAND)));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // An empty hand takes the plain pouch back and leaves the stand bare.
        assertEquals(InteractionResult.SUCCESS, stand.interactAt(player, Vec3.ZERO, InteractionHand.MAIN_HAND));
        assertTrue(player.getItemInHand(InteractionHand.MAIN_HAND).is(ModItems.POTION_POUCH.get()));
        assertTrue(((PouchArmorStandData) stand).melvaZo$getArmorStandPouch().isEmpty());

        player.setItemInHand(InteractionHand.MAIN_HAND, marked.copy());
        stand.interactAt(player, Vec3.ZERO, InteractionHand.MAIN_HAND);
        // The hung pouch survives the stand's save and load.
        ArmorStand loaded = new ArmorStand(game.level(), 0, 0, 0);
        loaded.load(stand.saveWithoutId(new CompoundTag()));
        assertTrue(ItemStack.matches(marked, ((PouchArmorStandData) loaded).melvaZo$getArmorStandPouch()));

        // Two player hits break the stand; the only drop is the marked pouch.
        stand.hurt(new DamageSource("player", player, player), 1.0F);
        stand.hurt(new DamageSource("player", player, player), 1.0F);
        assertTrue(stand.isRemoved());
        assertEquals(1, drops().size());
        assertTrue(ItemStack.matches(marked, drops().get(0).getItem()));
    }

    private void click(int slot, int button, ClickType type) {
        // Container id 0 is the player's inventory menu; the click runs through the client's game
        // mode as a player's does.
        game.client.gameMode.handleInventoryMouseClick(0, slot, button, type, game.client.player);
    }

    private void use(int sector) {
        // Sends the use request for one sector from the client.
        ClientNetworkBridge.send(new UsePouchPayload(sector));
    }

    private void wear(ItemStack pouch) {
        // Equips, then ticks so the client player sees the pouch.
        PouchEquipment.equip(player, pouch);
        game.tick();
    }

    private void enchant(ItemStack stack, ResourceKey<Enchantment> key, int level) {
        // Looks the enchantment up in the level's registry, since the enchantments are data;
        // orElseThrow fails the test on a missing key.
        Holder<Enchantment> enchantment = game.level().registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolder(key).orElseThrow();
        stack.enchant(enchantment, level);
    }

    private static ItemStack potion(Holder<Potion> potion, int count) {
        return PotionContents.createItemStack(Items.POTION, potion).copyWithCount(count);
    }

    private void fill(int sector, ItemStack stack) {
        // Copies the read list so one sector can be set, then writes all six back.
        List<ItemStack> contents = new ArrayList<>(PouchStorage.read(PouchEquipment.get(player), player.registryAccess()));
        contents.set(sector, stack);
        PouchStorage.write(PouchEquipment.get(player), player.registryAccess(), contents);
    }

    private List<Integer> counts() {
        // One count per sector, 0 for an empty one.
        return PouchStorage.read(PouchEquipment.get(player), player.registryAccess()).stream().map(ItemStack::getCount).toList();
    }

    private List<String> tooltip() {
        List<Component> lines = new ArrayList<>();
        ItemStack pouch = PouchEquipment.get(game.client.player);
        // Reads the client player's pouch with the client's registry access.
        pouch.getItem().appendHoverText(pouch, Item.TooltipContext.of(game.client.level.registryAccess()), lines, TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }

    private List<ItemEntity> drops() {
        // Every item entity within 1000 blocks of the origin that is not removed.
        return game.level().getEntitiesOfClass(ItemEntity.class, new AABB(-1000, -1000, -1000, 1000, 1000, 1000), drop -> !drop.isRemoved());
    }
}
