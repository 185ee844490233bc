/*
 * Backs a handheld mortar menu with a single potion base slot, three ingredient slots, a read-only
 * preview slot and then the player's inventory and hotbar. The input container is given
 * refreshPreview as its callback. That method resolves the recipe and writes the state, the failed
 * stage, mastery figures and pinned recipe indices into eight synced integers, then places a copy
 * of the output in the preview. Clients read those integers through the accessor methods and send
 * button clicks. The server resolves the recipe again when crafting, consumes inputs, applies
 * mastery rolls and reports the result. Closing the menu hands the inputs back to the player.
 */
package dev.melvazo.screen;

import dev.melvazo.component.PotionQuality;
import dev.melvazo.component.PotionQualityStacks;
import dev.melvazo.item.ModItems;
import dev.melvazo.journal.JournalCatalog;
import dev.melvazo.journal.JournalProgress;
import dev.melvazo.mastery.PotionMastery;
import dev.melvazo.recipe.MortarRecipeResolver;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Server and client menu for one potion base plus up to three ingredients. */
public final class MortarScreenHandler extends AbstractContainerMenu {
    /**
     * Button ids are matched in clickMenuButton; any other id returns false.
     */
    public static final int CRAFT_BUTTON_ID = 0;
    public static final int JOURNAL_BUTTON_ID = 1;
    public static final int FILL_PINNED_BUTTON_ID = 2;
    public static final int INPUT_COUNT = 4;
    /**
     * The preview is menu slot 4 because it is added right after the four inputs, so player slots
     * begin at index 5.
     */
    public static final int PREVIEW_SLOT = 4;

    private final Player owner;
    private final InteractionHand sourceHand;
    private final MortarInventory inputs;
    private final SimpleContainer preview = new SimpleContainer(1);
    /**
     * Synced property layout: 0 state ordinal, 1 invalid stage plus one, 2 mastery level plus one,
     * 3 to 5 chance percentages, 6 saved pin plus one, 7 active pin plus one.
     */
    private static final int PINNED_RECIPE_PROPERTY = 6;
    private static final int ACTIVE_PINNED_RECIPE_PROPERTY = 7;
    /**
     * Values that can be -1 are stored plus one, so the zero that SimpleContainerData starts with
     * reads back as -1.
     */
    private final SimpleContainerData properties = new SimpleContainerData(8);
    /**
     * Long.MIN_VALUE never equals a real game time, so the first click always passes the same-tick
     * check.
     */
    private long lastCraftTick = Long.MIN_VALUE;
    private long lastFillTick = Long.MIN_VALUE;

    /**
     * Defaults to the main hand, and stillValid then requires the mortar to be in that hand.
     */
    public MortarScreenHandler(int syncId, Inventory playerInventory) {
        this(syncId, playerInventory, InteractionHand.MAIN_HAND);
    }

    public MortarScreenHandler(int syncId, Inventory playerInventory, InteractionHand sourceHand) {
        super(ModScreenHandlers.MORTAR.get(), syncId);
        this.owner = playerInventory.player;
        this.sourceHand = sourceHand;
        this.inputs = new MortarInventory(this::refreshPreview);
        // Registers all eight properties so broadcastChanges sends them to the client.
        addDataSlots(properties);

        // Input 0 accepts only potion bases and holds one at a time.
        addSlot(new Slot(inputs, 0, MortarLayout.BASE_SLOT.x(), MortarLayout.BASE_SLOT.y()) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return MortarRecipeResolver.isPotionBase(stack);
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }
        });
        for (int i = 0; i < 3; i++) {
            MortarLayout.Point point = MortarLayout.INGREDIENT_SLOTS[i];
            // Ingredient slots map input indices 1 to 3 onto menu slots 1 to 3, each capped at
            // four items.
            addSlot(new Slot(inputs, i + 1, point.x(), point.y()) {
                @Override
                public int getMaxStackSize() {
                    return 4;
                }
            });
        }
        // Nothing can be placed in or taken from the preview; output comes only from the craft
        // button.
        addSlot(new Slot(preview, 0, MortarLayout.RESULT_SLOT.x(), MortarLayout.RESULT_SLOT.y()) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public boolean mayPickup(Player player) {
                return false;
            }
        });

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                MortarLayout.Point point = MortarLayout.inventorySlot(col, row);
                // Inventory indices 9 to 35 become menu slots 5 to 31; for example, col 2 and row
                // 1 give index 2 + 9 + 9 = 20.
                addSlot(new Slot(playerInventory, col + row * 9 + 9, point.x(), point.y()));
            }
        }
        for (int col = 0; col < 9; col++) {
            MortarLayout.Point point = MortarLayout.hotbarSlot(col);
            // Hotbar indices 0 to 8 become menu slots 32 to 40.
            addSlot(new Slot(playerInventory, col, point.x(), point.y()));
        }
        // Fills the properties and the preview from the inputs as they are at construction.
        refreshPreview();
    }

    public boolean isRecipeValid() {
        return validationState() == MortarRecipeResolver.State.VALID;
    }

    public MortarRecipeResolver.State validationState() {
        // Clamps the synced value so it can always be used as an index: values past the end map to
        // the last state and negative ones to the first.
        int ordinal = Math.max(0, Math.min(MortarRecipeResolver.State.values().length - 1, properties.get(0)));
        return MortarRecipeResolver.State.values()[ordinal];
    }

    /** Returns the synced failed validation stage. */
    public int invalidStage() {
        // Reads -1 when the property was never set or the resolver reported no failed stage.
        return properties.get(1) - 1;
    }

    public int masteryLevel() {
        // Reads -1 whenever refreshMasteryProperties zeroed it, which means no mastery applies.
        return properties.get(2) - 1;
    }

    public int masteryPreservationChancePercent() {
        // Whole percentages, already rounded on the server.
        return properties.get(3);
    }

    public int masteryUncommonChancePercent() {
        return properties.get(4);
    }

    public int masteryRareChancePercent() {
        return properties.get(5);
    }

    /** Synced journal recipe index, or -1 when nothing is pinned. */
    public int pinnedRecipeIndex() {
        return properties.get(PINNED_RECIPE_PROPERTY) - 1;
    }

    public boolean isPinnedRecipeAvailable() {
        // True only when a recipe is pinned and the active index equals it; the active index is -1
        // while the pin is locked.
        return properties.get(ACTIVE_PINNED_RECIPE_PROPERTY) - 1 == pinnedRecipeIndex()
                && pinnedRecipeIndex() >= 0;
    }

    public ItemStack pinnedRecipeIcon() {
        int recipeIndex = pinnedRecipeIndex();
        // Out-of-range synced indices show no icon instead of failing in the catalog lookup.
        return recipeIndex >= 0 && recipeIndex < JournalCatalog.size()
                ? JournalCatalog.entry(recipeIndex).potionStack()
                : ItemStack.EMPTY;
    }

    /** Ghost stack shown in an input slot for the active pinned recipe. */
    public ItemStack pinnedRecipeGhost(int inputSlot) {
        // Indices outside 0 to 3 return empty without building any ghosts.
        if (inputSlot < 0 || inputSlot >= INPUT_COUNT) return ItemStack.EMPTY;
        return pinnedRecipeGhosts().get(inputSlot);
    }

    public List<ItemStack> pinnedRecipeGhosts() {
        // Uses the active index rather than the saved one, so ghosts appear only when the pinned
        // recipe is usable.
        int recipeIndex = properties.get(ACTIVE_PINNED_RECIPE_PROPERTY) - 1;
        if (recipeIndex < 0 || recipeIndex >= JournalCatalog.size() || owner.level() == null) {
            return List.of(
                    ItemStack.EMPTY,
                    ItemStack.EMPTY,
                    ItemStack.EMPTY,
                    ItemStack.EMPTY);
        }
        // Ghosts are computed on each call from the current inputs.
        return MortarPinnedRecipeFill.ghosts(inputs, JournalCatalog.entry(recipeIndex), owner.level());
    }

    public Player owner() {
        return owner;
    }

    public InteractionHand sourceHand() {
        return sourceHand;
    }

    public Container inputs() {
        return inputs;
    }

    public ItemStack preview() {
        return preview.getItem(0);
    }

    public void refreshPreview() {
        if (owner == null || owner.level() == null) return;
        // Pinned indices are refreshed first so they go out in the same broadcast as the new
        // state.
        syncPinnedRecipeProperties();
        MortarRecipeResolver.Result result = MortarRecipeResolver.resolve(
                owner.level(), inputs.getItem(0), List.of(inputs.getItem(1), inputs.getItem(2), inputs.getItem(3)));
        // The state ordinal is what validationState later clamps and looks up.
        properties.set(0, result.state().ordinal());
        properties.set(1, result.invalidStage() + 1);
        refreshMasteryProperties(result);
        // Copies the output so the preview never shares a stack with the resolver's result.
        preview.setItem(0, result.valid() ? result.output().copy() : ItemStack.EMPTY);
        // Pushes the new properties and preview at once instead of waiting for the next tick.
        broadcastChanges();
    }

    /** Keeps the pinned recipe synchronized when journal progress changes elsewhere. */
    private void syncPinnedRecipeProperties() {
        // Runs only on the server; clients get these values through the data slots.
        if (!(owner instanceof ServerPlayer serverPlayer)) return;
        int saved = JournalProgress.pinnedRecipeIndex((dev.melvazo.journal.JournalPlayerData) serverPlayer);
        int active = JournalProgress.activePinnedRecipeIndex(serverPlayer);
        // Saved is the player's pin, and active is -1 when that pin cannot be used yet.
        properties.set(PINNED_RECIPE_PROPERTY, saved + 1);
        properties.set(ACTIVE_PINNED_RECIPE_PROPERTY, active + 1);
    }

    @Override
    public void broadcastChanges() {
        // Re-reading the pin on every broadcast lets journal changes made elsewhere reach an open
        // mortar.
        syncPinnedRecipeProperties();
        super.broadcastChanges();
    }

    private void refreshMasteryProperties(MortarRecipeResolver.Result result) {
        if (!(owner instanceof ServerPlayer serverPlayer)) return;
        // Clears the mastery slots first, so creative mode, a missing mastery context or a missing
        // potion id leave the level reading -1 and every chance at 0.
        for (int index = 2; index < 6; index++) {
            properties.set(index, 0);
        }
        if (serverPlayer.isCreative() || !result.hasMasteryContext()) return;
        ResourceLocation potionId = masteryPotionId(result);
        if (potionId == null) return;
        var data = (dev.melvazo.mastery.PotionMasteryPlayerData) serverPlayer;
        int crafts = PotionMastery.count(data, potionId);
        int level = PotionMastery.levelForCrafts(crafts);
        properties.set(2, level + 1);
        // A chance of 0.125 becomes Math.round(12.5) = 13.
        properties.set(3, percent(PotionMastery.preservationChance(level)));
        properties.set(4, percent(PotionMastery.uncommonChance(level)));
        properties.set(5, percent(PotionMastery.rareChance(level)));
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Rejects clicks from other players, from a menu that is no longer open, from dead
        // players, or after the mortar has left the hand.
        if (player != owner || player.containerMenu != this || !player.isAlive() || !stillValid(player)) {
            return false;
        }
        if (id == JOURNAL_BUTTON_ID && player instanceof ServerPlayer serverPlayer) {
            // Closing the mortar returns its inputs before the journal opens.
            serverPlayer.closeContainer();
            JournalProgress.open(serverPlayer);
            return true;
        }
        if (id == FILL_PINNED_BUTTON_ID && player instanceof ServerPlayer serverPlayer) {
            // Allows one fill per game tick; the tick is recorded before the outcome is known, so
            // a failed fill also blocks further fills in that tick.
            long tick = player.level().getGameTime();
            if (tick == lastFillTick) return false;
            lastFillTick = tick;
            return fillPinnedRecipe(serverPlayer);
        }
        // On the client the journal and fill ids also end here and return false.
        if (id != CRAFT_BUTTON_ID) return false;

        long tick = player.level().getGameTime();
        // The craft tick is stored only once the recipe is known to be valid, so an invalid
        // attempt does not block a later one in the same tick.
        if (tick == lastCraftTick) return false;

        // Resolves again from the live inputs instead of trusting the synced preview.
        MortarRecipeResolver.Result result = MortarRecipeResolver.resolve(
                player.level(), inputs.getItem(0),
                List.of(inputs.getItem(1), inputs.getItem(2), inputs.getItem(3)));
        if (!result.valid()) {
            // Refreshes so the client sees why the craft failed.
            refreshPreview();
            return false;
        }
        // Works on a copy because mastery quality is written onto the output.
        ItemStack output = result.output().copy();

        // Mark the tick before mutating state so duplicate packets
        // cannot craft twice in the same tick.
        lastCraftTick = tick;
        MasteryCraft mastery = MasteryCraft.NONE;
        // Survival players on the server may keep one preserved ingredient; off the server every
        // input is consumed without mastery, and creative players keep all inputs.
        if (!player.isCreative() && player instanceof ServerPlayer serverPlayer) {
            mastery = rollMastery(serverPlayer, result, output);
            consumeSurvivalInputs(mastery);
        } else if (!player.isCreative()) {
            consumeSurvivalInputs(MasteryCraft.NONE);
        }
        // placeItemBackInInventory drops the output if the inventory is full.
        player.getInventory().placeItemBackInInventory(output);
        // The count is incremented after rollMastery has read the earlier count, so the roll uses
        // the level from before this craft.
        PotionMastery.IncrementResult masteryIncrement = incrementMastery(player, mastery);
        Optional<Component> journalUnlock = Optional.empty();
        // Only BASE_PAIR crafts count toward journal progress.
        if (result.kind() == MortarRecipeResolver.Kind.BASE_PAIR && player instanceof ServerPlayer sp) {
            // Record progression only after the inputs were consumed and the
            // result placed.
            journalUnlock = JournalProgress.recordBasePotion(sp);
        }
        finishCraftFeedback(player, mastery, masteryIncrement, journalUnlock);
        // Refreshes after consumption so the preview matches the remaining inputs.
        refreshPreview();
        return true;
    }

    private boolean fillPinnedRecipe(ServerPlayer player) {
        int savedRecipeIndex = JournalProgress.pinnedRecipeIndex((dev.melvazo.journal.JournalPlayerData) player);
        // A saved index below zero means the player has nothing pinned.
        if (savedRecipeIndex < 0) {
            showFillFeedback(player, "message.pocket_alchemy.mortar.fill.no_pin");
            return false;
        }
        int activeRecipeIndex = JournalProgress.activePinnedRecipeIndex(player);
        if (activeRecipeIndex < 0) {
            showFillFeedback(player, "message.pocket_alchemy.mortar.fill.locked");
            // Resyncs so the client stops showing a pinned recipe that has become locked.
            syncPinnedRecipeProperties();
            broadcastChanges();
            return false;
        }

        // Fills from the active catalog entry, which is the same one the ghosts use.
        MortarPinnedRecipeFill.Result result = MortarPinnedRecipeFill.fill(
                player, inputs, JournalCatalog.entry(activeRecipeIndex));
        if (result.filled()) {
            refreshPreview();
            return true;
        }
        // Each known failure shows an action-bar message; any other failure is silent.
        switch (result.failure()) {
            case ALREADY_FILLED -> showFillFeedback(player, "message.pocket_alchemy.mortar.fill.complete");
            case MISSING_WATER -> showFillFeedback(player, "message.pocket_alchemy.mortar.fill.missing_water");
            case MISSING_INGREDIENT -> player.displayClientMessage(
                    Component.translatable(
                            "message.pocket_alchemy.mortar.fill.missing_ingredient",
                            result.missingIngredient().getHoverName()), true);
            case SLOT_CONFLICT -> showFillFeedback(player, "message.pocket_alchemy.mortar.fill.slot_conflict");
            default -> {
            }
        }
        // Refreshes even on failure so the client reflects whatever state the fill left behind.
        refreshPreview();
        return false;
    }

    private static void showFillFeedback(ServerPlayer player, String translationKey) {
        player.displayClientMessage(Component.translatable(translationKey), true);
    }

    private MasteryCraft rollMastery(
            ServerPlayer player, MortarRecipeResolver.Result result, ItemStack output) {
        ResourceLocation potionId = masteryPotionId(result);
        // Without a mastery potion the craft consumes every input and leaves the output's quality
        // unset.
        if (potionId == null) return MasteryCraft.NONE;
        var data = (dev.melvazo.mastery.PotionMasteryPlayerData) player;
        int craftsBefore = PotionMastery.count(data, potionId);
        int levelBefore = PotionMastery.levelForCrafts(craftsBefore);
        // Both rolls are always drawn in this order, and pairChoice is drawn only when the
        // preservation roll beats the chance, picking pair index 0 or 1.
        double preservationRoll = player.getRandom().nextDouble();
        double qualityRoll = player.getRandom().nextDouble();
        int pairChoice = preservationRoll < PotionMastery.preservationChance(levelBefore)
                ? player.getRandom().nextInt(2) : 0;
        PotionMastery.Outcome outcome = PotionMastery.outcome(
                craftsBefore, preservationRoll, pairChoice, qualityRoll);
        PotionQualityStacks.set(output, outcome.quality());

        int preservedIngredientSlot = -1;
        ItemStack preservedIngredient = ItemStack.EMPTY;
        if (outcome.preserved()) {
            // The pair index is turned into an ingredient index from 0 to 2, and input slots are
            // offset by one because input 0 holds the base.
            preservedIngredientSlot = result.pairIngredientSlot(outcome.preservedPairIndex());
            // A single copy taken before consumption, so its name can appear in the feedback.
            preservedIngredient = inputs.getItem(preservedIngredientSlot + 1).copyWithCount(1);
        }
        return new MasteryCraft(potionId, outcome, preservedIngredientSlot, preservedIngredient);
    }

    private void consumeSurvivalInputs(MasteryCraft mastery) {
        if (!inputs.getItem(0).isEmpty()) {
            // Only one base is removed, matching the base slot's limit of one.
            inputs.removeItem(0, 1);
        }
        for (int ingredientSlot = 0; ingredientSlot < 3; ingredientSlot++) {
            // NONE carries -1, which never matches 0 to 2, so without preservation every
            // ingredient slot loses one item.
            if (ingredientSlot == mastery.preservedIngredientSlot()) continue;
            int inputSlot = ingredientSlot + 1;
            if (!inputs.getItem(inputSlot).isEmpty()) {
                inputs.removeItem(inputSlot, 1);
            }
        }
    }

    private PotionMastery.IncrementResult incrementMastery(Player player, MasteryCraft mastery) {
        // Returns null on the client or without mastery; finishCraftFeedback checks for that null.
        if (!(player instanceof ServerPlayer serverPlayer) || !mastery.active()) return null;
        return PotionMastery.increment(
                (dev.melvazo.mastery.PotionMasteryPlayerData) serverPlayer, mastery.potionId());
    }

    private void finishCraftFeedback(
            Player player,
            MasteryCraft mastery,
            PotionMastery.IncrementResult increment,
            Optional<Component> journalUnlock
    ) {
        // Off the server only the plain craft sound plays.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            player.playSound(SoundEvents.GRINDSTONE_USE, 0.8F, 1.15F);
            return;
        }

        MutableComponent feedback = Component.empty();
        // Mastery feedback requires both a rolled outcome and a recorded increment.
        boolean masteryActive = mastery.active() && increment != null;
        if (masteryActive && mastery.outcome().preserved() && !mastery.preservedIngredient().isEmpty()) {
            appendFeedback(feedback, Component.translatable(
                    "message.pocket_alchemy.mastery.preserved", mastery.preservedIngredient().getHoverName()));
        }
        if (masteryActive && mastery.outcome().quality() != PotionQuality.COMMON) {
            appendFeedback(feedback, Component.translatable(
                    "message.pocket_alchemy.mastery.quality",
                    Component.translatable(mastery.outcome().quality().translationKey())));
        }
        // A level-up supersedes the ordinary quality chime so both milestones
        // are visible in chat but only one celebratory sound is emitted.
        boolean levelUp = masteryActive && increment.afterLevel() > increment.beforeLevel();
        if (levelUp) {
            appendFeedback(feedback, Component.translatable(
                    "message.pocket_alchemy.mastery.level_up", PotionMastery.levelLabel(increment.afterLevel())));
        }
        journalUnlock.ifPresent(message -> appendFeedback(feedback, message));
        // Nothing is sent when no part was appended.
        if (!feedback.getString().isEmpty()) {
            serverPlayer.displayClientMessage(feedback, true);
        }
        // Only one sound plays, chosen in this order: level-up, journal unlock, non-common
        // quality, preservation, plain grindstone.
        if (levelUp) {
            player.playSound(SoundEvents.PLAYER_LEVELUP, 0.75F, 1.15F);
        } else if (journalUnlock.isPresent()) {
            player.playSound(SoundEvents.BOOK_PAGE_TURN, 0.8F, 1.0F);
        } else if (masteryActive && mastery.outcome().quality() != PotionQuality.COMMON) {
            player.playSound(SoundEvents.AMETHYST_BLOCK_CHIME, 0.8F, 1.2F);
        } else if (masteryActive && mastery.outcome().preserved()) {
            player.playSound(SoundEvents.BREWING_STAND_BREW, 0.65F, 1.25F);
        } else {
            player.playSound(SoundEvents.GRINDSTONE_USE, 0.8F, 1.15F);
        }
    }

    private static void appendFeedback(MutableComponent feedback, Component part) {
        // A separator goes between parts but never before the first one.
        if (!feedback.getString().isEmpty()) feedback.append(Component.literal(" · "));
        feedback.append(part);
    }

    private static ResourceLocation masteryPotionId(MortarRecipeResolver.Result result) {
        // Null means the recipe has no mastery potion.
        return result.masteryPotion().map(PotionMastery::potionId).orElse(null);
    }

    private static int percent(double chance) {
        return (int) Math.round(chance * 100.0);
    }

    /**
     * preservedIngredientSlot is an ingredient index from 0 to 2, or -1 when nothing was
     * preserved.
     */
    private record MasteryCraft(
            ResourceLocation potionId,
            PotionMastery.Outcome outcome,
            int preservedIngredientSlot,
            ItemStack preservedIngredient
    ) {
        private static final MasteryCraft NONE = new MasteryCraft(
                null, null, -1, ItemStack.EMPTY);

        private boolean active() {
            // False for NONE, which makes every mastery step skip.
            return potionId != null && outcome != null;
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        Slot slot = slots.get(slotIndex);
        // The preview and empty slots return empty, which ends the shift-click.
        if (!slot.hasItem() || slotIndex == PREVIEW_SLOT) return ItemStack.EMPTY;
        ItemStack original = slot.getItem();
        ItemStack copy = original.copy();
        if (slotIndex < INPUT_COUNT) {
            // Input stacks move into player slots 5 to the end, trying from the hotbar end first.
            if (!moveItemStackTo(original, INPUT_COUNT + 1, slots.size(), true)) return ItemStack.EMPTY;
        } else {
            // A potion base goes to input 0 only while it is empty; otherwise it is routed like an
            // ingredient.
            if (MortarRecipeResolver.isPotionBase(original) && !slots.get(0).hasItem()) {
                if (!moveItemStackTo(original, 0, 1, false)) return ItemStack.EMPTY;
            } else {
                int target = ingredientTarget(original);
                if (target < 0 || !moveItemStackTo(original, target, target + 1, false)) {
                    return ItemStack.EMPTY;
                }
            }
        }
        // A fully moved source is emptied through setByPlayer.
        if (original.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return copy;
    }

    private int ingredientTarget(ItemStack moving) {
        // Prefers a slot holding the same item and components that is still below its cap of four,
        // then the first empty ingredient slot, and otherwise returns -1.
        for (int i = 1; i < INPUT_COUNT; i++) {
            ItemStack existing = slots.get(i).getItem();
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, moving)
                    && existing.getCount() < slots.get(i).getMaxStackSize(existing)) return i;
        }
        for (int i = 1; i < INPUT_COUNT; i++) if (!slots.get(i).hasItem()) return i;
        return -1;
    }

    @Override
    public boolean stillValid(Player player) {
        // Switching away from the mortar or dropping it makes the menu invalid.
        return player == owner && player.isAlive()
                && player.getItemInHand(sourceHand).is(ModItems.MORTAR_AND_PESTLE.get());
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Only the inputs are handed back; the preview copy is never given out.
        clearContainer(player, inputs);
    }
}
