/*
 * Fills the mortar's input slots from a server player's inventory so that they brew a pinned
 * journal entry's potion, and builds preview ghost stacks for the empty slots. Input slot 0 holds
 * the base and the later slots hold ingredients; ingredient lists are indexed from 0, so index i
 * is container slot i + 1. fill gathers water bases and the legal placements of the recipe's two
 * ingredients. For each pair it backtracks through inventory slots to reserve one item per missing
 * ingredient, then resolves the planned inputs with MortarRecipeResolver. It commits only the
 * first plan whose result is the target potion. Reservation maps count promised items per
 * inventory slot, so the base and the ingredients can't draw more from one stack than it holds.
 */
package dev.melvazo.screen;

import dev.melvazo.journal.JournalCatalog;
import dev.melvazo.journal.JournalIngredientAvailability;
import dev.melvazo.mastery.PotionMastery;
import dev.melvazo.recipe.MortarPairRecipes;
import dev.melvazo.recipe.MortarRecipeResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntConsumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

final class MortarPinnedRecipeFill {
	/**
	 * Slots 0 to 8 are the hotbar and 9 to 35 the main rows; slots from 36 up are never searched.
	 */
	private static final int HOTBAR_SIZE = 9;
	private static final int PLAYER_STORAGE_SIZE = 36;
	/**
	 * Order in which water bases are collected: every plain potion slot comes before any splash
	 * potion slot, then lingering.
	 */
	private static final Item[] WATER_CONTAINER_PRIORITY = {
			Items.POTION,
			Items.SPLASH_POTION,
			Items.LINGERING_POTION
	};

	private MortarPinnedRecipeFill() {
	}

	/**
	 * Failures are checked in this order: the inputs already brew the target, the base is not
	 * water, there is no water, there is no legal placement, and then each base and placement
	 * candidate in turn.
	 */
	static Result fill(ServerPlayer player, MortarInventory inputs, JournalCatalog.Entry entry) {
		ResourceLocation targetPotionId = PotionMastery.potionId(entry.potion());
		ItemStack base = inputs.getItem(0);
		List<ItemStack> ingredients = ingredientStacks(inputs);

		// Checked first, so pressing fill on a finished setup reports ALREADY_FILLED and moves
		// nothing.
		if (matchesTarget(player, base, ingredients, targetPotionId)) {
			return Result.failure(Failure.ALREADY_FILLED);
		}

		// A non-water base is never replaced, because fill only puts items into empty slots.
		if (!base.isEmpty() && !JournalIngredientAvailability.isWaterPotion(base)) {
			return Result.failure(Failure.SLOT_CONFLICT);
		}

		List<BaseChoice> baseChoices = baseChoices(player.getInventory(), base);
		if (baseChoices.isEmpty()) {
			return Result.failure(Failure.MISSING_WATER);
		}

		// Items already in the ingredient slots constrain placements; an empty list means those
		// items block every arrangement.
		List<PairPlacement> placements = structuralPlacements(ingredients, entry.recipe());
		if (placements.isEmpty()) {
			return Result.failure(Failure.SLOT_CONFLICT);
		}

		// missingIngredient keeps the first shortfall seen. fullyAllocatedCandidate records
		// whether any candidate got all its items, which turns the final failure into
		// SLOT_CONFLICT.
		ItemStack missingIngredient = ItemStack.EMPTY;
		boolean fullyAllocatedCandidate = false;
		for (BaseChoice baseChoice : baseChoices) {
			for (PairPlacement placement : placements) {
				List<IngredientNeed> needs = missingNeeds(ingredients, entry, placement);
				// Each candidate starts with fresh reservations, so a rejected candidate leaves no
				// holds behind.
				Map<Integer, Integer> reservations = new HashMap<>();
				List<Transfer> transfers = new ArrayList<>(3);
				// A sourceSlot of -1 means the base is already in slot 0. Otherwise the bottle's
				// slot is reserved first, so ingredient allocation can't also spend that item.
				if (baseChoice.sourceSlot() >= 0) {
					reserve(reservations, baseChoice.sourceSlot());
					transfers.add(new Transfer(baseChoice.sourceSlot(), 0, baseChoice.stack()));
				}

				List<Transfer> ingredientTransfers = allocateIngredients(player.getInventory(), needs, reservations);
				if (ingredientTransfers == null) {
					// Only the first candidate's shortfall is kept, so the reported item depends
					// on the order of bases and placements.
					if (missingIngredient.isEmpty()) {
						missingIngredient = firstUnavailableIngredient(player.getInventory(), needs, reservations);
					}
					continue;
				}
				fullyAllocatedCandidate = true;
				transfers.addAll(ingredientTransfers);

				// Getting all the items is not enough; the simulated inputs must also resolve to
				// the target before the candidate is accepted.
				List<ItemStack> plannedInputs = plannedInputs(inputs, baseChoice.stack(), transfers, player.getInventory());
				if (!matchesTarget(player, plannedInputs.get(0),
						plannedInputs.subList(1, MortarScreenHandler.INPUT_COUNT), targetPotionId)) {
					continue;
				}

				// The snapshot is compared again in commit, and a mismatch there ends fill at once
				// instead of trying other candidates.
				FillPlan plan = new FillPlan(snapshot(inputs), transfers);
				if (!commit(player.getInventory(), inputs, plan)) {
					return Result.failure(Failure.SLOT_CONFLICT);
				}
				return Result.success();
			}
		}

		// MISSING_INGREDIENT is reported only when no candidate had all its items. If some did but
		// none resolved to the target, SLOT_CONFLICT is reported.
		if (!fullyAllocatedCandidate && !missingIngredient.isEmpty()) {
			return Result.missingIngredient(missingIngredient);
		}
		return Result.failure(Failure.SLOT_CONFLICT);
	}

	/**
	 * Builds one preview stack per input slot and never touches any inventory. It shows a water
	 * potion if the base slot is empty, and count-1 ingredient copies in the empty slots of the
	 * first placement and base that resolve to the target; occupied slots stay EMPTY. The returned
	 * list is unmodifiable.
	 */
	static List<ItemStack> ghosts(Container inputs, JournalCatalog.Entry entry, Level level) {
		List<ItemStack> ghosts = new ArrayList<>(MortarScreenHandler.INPUT_COUNT);
		for (int inputSlot = 0; inputSlot < MortarScreenHandler.INPUT_COUNT; inputSlot++) {
			ghosts.add(ItemStack.EMPTY);
		}
		if (inputs.getItem(0).isEmpty()) {
			ghosts.set(0, PotionContents.createItemStack(Items.POTION, Potions.WATER));
		}

		List<ItemStack> ingredients = ingredientStacks(inputs);
		ResourceLocation targetPotionId = PotionMastery.potionId(entry.potion());
		// Placement is the outer loop here, while fill loops over bases first; in both, the first
		// match wins.
		for (PairPlacement placement : structuralPlacements(ingredients, entry.recipe())) {
			List<ItemStack> simulatedIngredients = simulatedIngredients(ingredients, entry, placement);
			for (ItemStack candidateBase : ghostBaseChoices(inputs.getItem(0))) {
				MortarRecipeResolver.Result result = MortarRecipeResolver.resolve(level, candidateBase, simulatedIngredients);
				if (matchesTarget(result, targetPotionId)) {
					// The + 1 converts the ingredient index to container numbering, because slot 0
					// is the base.
					if (ingredients.get(placement.firstSlot()).isEmpty()) {
						ghosts.set(placement.firstSlot() + 1, entry.firstIngredient().copyWithCount(1));
					}
					if (ingredients.get(placement.secondSlot()).isEmpty()) {
						ghosts.set(placement.secondSlot() + 1, entry.secondIngredient().copyWithCount(1));
					}
					return List.copyOf(ghosts);
				}
			}
		}
		return List.copyOf(ghosts);
	}

	private static boolean matchesTarget(ServerPlayer player, ItemStack base, List<ItemStack> ingredients, ResourceLocation targetPotionId) {
		return matchesTarget(MortarRecipeResolver.resolve(player.level(), base, ingredients), targetPotionId);
	}

	/**
	 * Needs a valid result carrying a mastery potion whose id equals the target; an invalid result
	 * or an empty optional counts as a miss.
	 */
	private static boolean matchesTarget(MortarRecipeResolver.Result result, ResourceLocation targetPotionId) {
		return result.valid()
				&& result.masteryPotion()
						.map(PotionMastery::potionId)
						.filter(targetPotionId::equals)
						.isPresent();
	}

	private static List<ItemStack> ingredientStacks(Container inputs) {
		List<ItemStack> ingredients = new ArrayList<>(3);
		for (int inputSlot = 1; inputSlot < MortarScreenHandler.INPUT_COUNT; inputSlot++) {
			ingredients.add(inputs.getItem(inputSlot));
		}
		return ingredients;
	}

	/**
	 * An existing water base yields one choice with source -1, and a non-water base yields none.
	 * With an empty base slot, each water-potion slot becomes its own choice, grouped by
	 * WATER_CONTAINER_PRIORITY and then by storage order.
	 */
	private static List<BaseChoice> baseChoices(Inventory inventory, ItemStack existingBase) {
		if (!existingBase.isEmpty()) {
			return JournalIngredientAvailability.isWaterPotion(existingBase)
					? List.of(new BaseChoice(-1, existingBase.copyWithCount(1)))
					: List.of();
		}

		List<BaseChoice> choices = new ArrayList<>();
		for (Item container : WATER_CONTAINER_PRIORITY) {
			forEachStorageSlot(slot -> {
				ItemStack stack = inventory.getItem(slot);
				if (stack.is(container) && JournalIngredientAvailability.isWaterPotion(stack)) {
					choices.add(new BaseChoice(slot, stack.copyWithCount(1)));
				}
			});
		}
		return choices;
	}

	/**
	 * Same as baseChoices but without an inventory, trying each water bottle type so the preview
	 * appears if any of them would work.
	 */
	private static List<ItemStack> ghostBaseChoices(ItemStack existingBase) {
		if (!existingBase.isEmpty()) {
			return JournalIngredientAvailability.isWaterPotion(existingBase)
					? List.of(existingBase.copyWithCount(1))
					: List.of();
		}
		return List.of(
				PotionContents.createItemStack(Items.POTION, Potions.WATER),
				PotionContents.createItemStack(Items.SPLASH_POTION, Potions.WATER),
				PotionContents.createItemStack(Items.LINGERING_POTION, Potions.WATER));
	}

	/**
	 * Keeps the ordered (first, second) slot pairs where each slot is empty or already holds an
	 * item its recipe side accepts, and where no other filled slot comes before the pair. With all
	 * three slots empty, all six ordered pairs are kept.
	 */
	private static List<PairPlacement> structuralPlacements(List<ItemStack> ingredients, MortarPairRecipes.PairRecipe recipe) {
		List<PairPlacement> placements = new ArrayList<>();
		for (int firstSlot = 0; firstSlot < ingredients.size(); firstSlot++) {
			if (!canSatisfy(ingredients.get(firstSlot), recipe.first())) {
				continue;
			}
			for (int secondSlot = 0; secondSlot < ingredients.size(); secondSlot++) {
				if (secondSlot == firstSlot || !canSatisfy(ingredients.get(secondSlot), recipe.second())) {
					continue;
				}
				if (pairWouldBeFirstTwoOccupied(ingredients, firstSlot, secondSlot)) {
					placements.add(new PairPlacement(firstSlot, secondSlot));
				}
			}
		}
		return placements;
	}

	private static boolean canSatisfy(ItemStack existing, Ingredient requirement) {
		return existing.isEmpty() || requirement.test(existing);
	}

	/**
	 * Treats the pair's slots as filled, finds the two lowest occupied slots, and accepts either
	 * order. Example: with [Y, empty, empty] and the pair (1, 2), the lowest occupied slots are 0
	 * and 1, so the check fails. If Y fits neither recipe side, no placement survives.
	 */
	private static boolean pairWouldBeFirstTwoOccupied(List<ItemStack> ingredients, int firstSlot, int secondSlot) {
		int firstOccupied = -1;
		int secondOccupied = -1;
		for (int slot = 0; slot < ingredients.size(); slot++) {
			boolean occupied = !ingredients.get(slot).isEmpty() || slot == firstSlot || slot == secondSlot;
			if (occupied) {
				if (firstOccupied < 0) {
					firstOccupied = slot;
				} else if (secondOccupied < 0) {
					secondOccupied = slot;
					break;
				}
			}
		}
		return firstOccupied == firstSlot && secondOccupied == secondSlot
				|| firstOccupied == secondSlot && secondOccupied == firstSlot;
	}

	/**
	 * Only empty pair slots produce a need; a slot that already holds a matching item is left as
	 * it is.
	 */
	private static List<IngredientNeed> missingNeeds(List<ItemStack> ingredients, JournalCatalog.Entry entry, PairPlacement placement) {
		List<IngredientNeed> needs = new ArrayList<>(2);
		if (ingredients.get(placement.firstSlot()).isEmpty()) {
			needs.add(new IngredientNeed(placement.firstSlot() + 1, entry.recipe().first(), entry.firstIngredient()));
		}
		if (ingredients.get(placement.secondSlot()).isEmpty()) {
			needs.add(new IngredientNeed(placement.secondSlot() + 1, entry.recipe().second(), entry.secondIngredient()));
		}
		return needs;
	}

	/**
	 * Works on a copy of the reservations so that backtracking never changes the caller's map.
	 * Returns null when some need can't be met; an empty needs list succeeds with no transfers.
	 */
	private static List<Transfer> allocateIngredients(Inventory inventory, List<IngredientNeed> needs, Map<Integer, Integer> initialReservations) {
		Map<Integer, Integer> reservations = new HashMap<>(initialReservations);
		List<Transfer> transfers = new ArrayList<>(needs.size());
		return allocateIngredient(inventory, needs, 0, reservations, transfers) ? List.copyOf(transfers) : null;
	}

	/**
	 * Depth-first backtracking. For need needIndex it tries each storage slot with an unreserved
	 * matching item, reserves one, and recurses; if the later needs fail, it undoes that
	 * reservation and transfer. Example: needs A then B, where a one-item stack early in the order
	 * matches both and a later slot matches only A. Taking the shared stack for A leaves nothing
	 * for B, so A is retried from the later slot.
	 */
	private static boolean allocateIngredient(
			Inventory inventory,
			List<IngredientNeed> needs,
			int needIndex,
			Map<Integer, Integer> reservations,
			List<Transfer> transfers) {
		if (needIndex >= needs.size()) {
			return true;
		}

		IngredientNeed need = needs.get(needIndex);
		for (int sourceSlot : storageSlots()) {
			ItemStack source = inventory.getItem(sourceSlot);
			int alreadyReserved = reservations.getOrDefault(sourceSlot, 0);
			// A count at or below the reserved amount means every item in the slot is already
			// promised, such as a single bottle reserved as the base.
			if (source.getCount() <= alreadyReserved || !need.ingredient().test(source)) {
				continue;
			}

			reserve(reservations, sourceSlot);
			transfers.add(new Transfer(sourceSlot, need.targetInputSlot(), source.copyWithCount(1)));
			if (allocateIngredient(inventory, needs, needIndex + 1, reservations, transfers)) {
				return true;
			}
			transfers.remove(transfers.size() - 1);
			unreserve(reservations, sourceSlot);
		}
		return false;
	}

	/**
	 * Greedy with no backtracking: it reserves the first source for each need and returns the
	 * display stack of the first need with nothing left. If every need finds a source, it returns
	 * the last need's stack, or EMPTY when there are no needs.
	 */
	private static ItemStack firstUnavailableIngredient(
			Inventory inventory,
			List<IngredientNeed> needs,
			Map<Integer, Integer> initialReservations) {
		Map<Integer, Integer> reservations = new HashMap<>(initialReservations);
		ItemStack lastRequirement = ItemStack.EMPTY;
		for (IngredientNeed need : needs) {
			lastRequirement = need.displayStack();
			int sourceSlot = firstSource(inventory, need.ingredient(), reservations);
			if (sourceSlot < 0) {
				return need.displayStack();
			}
			reserve(reservations, sourceSlot);
		}
		return lastRequirement;
	}

	private static int firstSource(Inventory inventory, Ingredient ingredient, Map<Integer, Integer> reservations) {
		for (int sourceSlot : storageSlots()) {
			ItemStack source = inventory.getItem(sourceSlot);
			if (source.getCount() > reservations.getOrDefault(sourceSlot, 0) && ingredient.test(source)) {
				return sourceSlot;
			}
		}
		return -1;
	}

	/**
	 * Overlays one count-1 item per transfer on a copy of the inputs. Slot 0 is filled from
	 * plannedBase only when empty, so transfers aimed at slot 0 are skipped here.
	 */
	private static List<ItemStack> plannedInputs(MortarInventory inputs, ItemStack plannedBase, List<Transfer> transfers, Inventory inventory) {
		List<ItemStack> planned = snapshot(inputs);
		if (planned.get(0).isEmpty()) {
			planned.set(0, plannedBase.copyWithCount(1));
		}
		for (Transfer transfer : transfers) {
			if (transfer.targetInputSlot() != 0) {
				planned.set(transfer.targetInputSlot(), transfer.expectedSource().copyWithCount(1));
			}
		}
		return planned;
	}

	/**
	 * Works on copies, so the preview never changes the container's stacks; only the empty slots
	 * of the pair get count-1 copies of the entry's ingredients.
	 */
	private static List<ItemStack> simulatedIngredients(List<ItemStack> ingredients, JournalCatalog.Entry entry, PairPlacement placement) {
		List<ItemStack> simulated = new ArrayList<>(ingredients.size());
		for (ItemStack ingredient : ingredients) {
			simulated.add(ingredient.copy());
		}
		if (simulated.get(placement.firstSlot()).isEmpty()) {
			simulated.set(placement.firstSlot(), entry.firstIngredient().copyWithCount(1));
		}
		if (simulated.get(placement.secondSlot()).isEmpty()) {
			simulated.set(placement.secondSlot(), entry.secondIngredient().copyWithCount(1));
		}
		return simulated;
	}

	/**
	 * Checks everything before moving anything. Every input must equal its snapshot in item,
	 * components and count. Every target must still be empty, and every source must hold the
	 * planned item. Each source must hold at least as many items as the transfers drawn from it.
	 * Any mismatch returns false with nothing moved.
	 */
	private static boolean commit(Inventory inventory, MortarInventory inputs, FillPlan plan) {
		for (int inputSlot = 0; inputSlot < MortarScreenHandler.INPUT_COUNT; inputSlot++) {
			if (!sameStackAndCount(inputs.getItem(inputSlot), plan.inputSnapshot().get(inputSlot))) {
				return false;
			}
		}

		// Counts transfers per source slot, so two transfers from slot 12 need at least 2 items
		// there.
		Map<Integer, Integer> requiredBySource = new HashMap<>();
		for (Transfer transfer : plan.transfers()) {
			if (!inputs.getItem(transfer.targetInputSlot()).isEmpty()) {
				return false;
			}
			ItemStack source = inventory.getItem(transfer.sourceInventorySlot());
			if (!ItemStack.isSameItemSameComponents(source, transfer.expectedSource())) {
				return false;
			}
			reserve(requiredBySource, transfer.sourceInventorySlot());
		}
		for (Map.Entry<Integer, Integer> required : requiredBySource.entrySet()) {
			ItemStack source = inventory.getItem(required.getKey());
			if (source.isEmpty() || source.getCount() < required.getValue()) {
				return false;
			}
		}

		// Moves happen only after every check has passed; split(1) takes one item off the source
		// stack and returns it.
		inputs.runBatch(() -> {
			for (Transfer transfer : plan.transfers()) {
				ItemStack moved = inventory.getItem(transfer.sourceInventorySlot()).split(1);
				inputs.setItem(transfer.targetInputSlot(), moved);
			}
			inventory.setChanged();
		});
		return true;
	}

	/**
	 * Copies each stack, so later comparisons see the state at planning time rather than the live
	 * stacks.
	 */
	private static List<ItemStack> snapshot(Container inputs) {
		List<ItemStack> snapshot = new ArrayList<>(MortarScreenHandler.INPUT_COUNT);
		for (int inputSlot = 0; inputSlot < MortarScreenHandler.INPUT_COUNT; inputSlot++) {
			snapshot.add(inputs.getItem(inputSlot).copy());
		}
		return snapshot;
	}

	/**
	 * Counts must be equal, and the stacks must be either both empty or the same item with the
	 * same components.
	 */
	private static boolean sameStackAndCount(ItemStack left, ItemStack right) {
		return left.getCount() == right.getCount()
				&& (left.isEmpty() && right.isEmpty() || ItemStack.isSameItemSameComponents(left, right));
	}

	/**
	 * Adds one promised item to the slot's count, starting from 1 when the slot has no entry yet.
	 */
	private static void reserve(Map<Integer, Integer> reservations, int slot) {
		reservations.merge(slot, 1, Integer::sum);
	}

	/**
	 * Drops the key when its count reaches zero, so the map holds only positive counts and
	 * getOrDefault reads 0 again.
	 */
	private static void unreserve(Map<Integer, Integer> reservations, int slot) {
		int remaining = reservations.getOrDefault(slot, 0) - 1;
		if (remaining <= 0) {
			reservations.remove(slot);
		} else {
			reservations.put(slot, remaining);
		}
	}

	// Main inventory rows first, then the hotbar.
	private static void forEachStorageSlot(IntConsumer consumer) {
		for (int slot = HOTBAR_SIZE; slot < PLAYER_STORAGE_SIZE; slot++) {
			consumer.accept(slot);
		}
		for (int slot = 0; slot < HOTBAR_SIZE; slot++) {
			consumer.accept(slot);
		}
	}

	/**
	 * Same order as forEachStorageSlot, as an array: 9 to 35 and then 0 to 8, so hotbar items are
	 * taken last.
	 */
	private static int[] storageSlots() {
		int[] slots = new int[PLAYER_STORAGE_SIZE];
		int output = 0;
		for (int slot = HOTBAR_SIZE; slot < PLAYER_STORAGE_SIZE; slot++) {
			slots[output++] = slot;
		}
		for (int slot = 0; slot < HOTBAR_SIZE; slot++) {
			slots[output++] = slot;
		}
		return slots;
	}

	/**
	 * A sourceSlot of -1 marks a base already in input slot 0; stack is a count-1 copy.
	 */
	private record BaseChoice(int sourceSlot, ItemStack stack) {
	}

	private record PairPlacement(int firstSlot, int secondSlot) {
	}

	/**
	 * targetInputSlot uses container numbering; displayStack is what gets reported when the need
	 * can't be met.
	 */
	private record IngredientNeed(int targetInputSlot, Ingredient ingredient, ItemStack displayStack) {
	}

	/**
	 * expectedSource is a count-1 copy that commit compares with the live source to confirm it
	 * still holds the same item and components.
	 */
	private record Transfer(int sourceInventorySlot, int targetInputSlot, ItemStack expectedSource) {
	}

	private record FillPlan(List<ItemStack> inputSnapshot, List<Transfer> transfers) {
	}

	/**
	 * filled is true only for success; missingIngredient is EMPTY except with MISSING_INGREDIENT.
	 */
	record Result(boolean filled, Failure failure, ItemStack missingIngredient) {
		private static Result success() {
			return new Result(true, Failure.NONE, ItemStack.EMPTY);
		}

		private static Result failure(Failure failure) {
			return new Result(false, failure, ItemStack.EMPTY);
		}

		private static Result missingIngredient(ItemStack ingredient) {
			return new Result(false, Failure.MISSING_INGREDIENT, ingredient.copyWithCount(1));
		}
	}

	enum Failure {
		NONE,
		ALREADY_FILLED,
		MISSING_WATER,
		MISSING_INGREDIENT,
		SLOT_CONFLICT
	}
}
