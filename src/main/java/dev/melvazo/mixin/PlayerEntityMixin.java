/*
 * Adds per-player state to Player through the pouch, journal and mastery data interfaces. That
 * state covers an equipped pouch, journal progress, a pinned recipe, per-potion mastery counts and
 * a sip timestamp. The fields are written to and read from the player's NBT in the save hooks.
 * Whether the pouch is equipped is mirrored in a synced entity data flag for rendering. Further
 * hooks let the miner, endurance and concentration effects scale mining speed, exhaustion,
 * saturation and reach, and the pouch is dropped with the player's equipment.
 */
package dev.melvazo.mixin;

import dev.melvazo.effect.EffectTuning;
import dev.melvazo.effect.ModEffects;
import dev.melvazo.inventory.PouchPlayerData;
import dev.melvazo.journal.JournalCatalog;
import dev.melvazo.journal.JournalPinnedRecipe;
import dev.melvazo.journal.JournalPlayerData;
import dev.melvazo.mastery.PotionMastery;
import dev.melvazo.mastery.PotionMasteryPlayerData;
import dev.melvazo.tag.ModTags;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class PlayerEntityMixin implements PouchPlayerData, JournalPlayerData, PotionMasteryPlayerData {
    /**
     * Allocated once when the class is loaded. It must also be registered in defineSynchedData
     * below, because get and set on an undefined id would fail.
     */
    @Unique
    private static final EntityDataAccessor<Boolean> melvaZo$POUCH_EQUIPPED =
        SynchedEntityData.defineId(Player.class, EntityDataSerializers.BOOLEAN);

    /**
     * Starts as EMPTY rather than null, so isEmpty checks in the save and drop hooks work from the
     * start.
     */
    @Unique
    private ItemStack melvaZo$equippedPouch = ItemStack.EMPTY;

    @Unique
    private boolean melvaZo$journalGranted;

    @Unique
    private int melvaZo$basePotionsCrafted;

    @Unique
    private ResourceLocation melvaZo$pinnedRecipeId;

    /**
     * Starts at Long.MIN_VALUE until a tick is stored.
     */
    @Unique
    private long melvaZo$lastPinRequestTick = Long.MIN_VALUE;

    /**
     * A LinkedHashMap keeps entries in insertion order. The setter only stores counts for known
     * potions and removes entries that clamp to zero.
     */
    @Unique
    private Map<ResourceLocation, Integer> melvaZo$potionMastery = new LinkedHashMap<>();

    @Unique
    private long melvaZo$lastSipReadyAt;

    @Override
    public boolean melvaZo$isJournalGranted() {
        return melvaZo$journalGranted;
    }

    @Override
    public void melvaZo$setJournalGranted(boolean granted) {
        melvaZo$journalGranted = granted;
    }

    @Override
    public int melvaZo$getBasePotionsCrafted() {
        return melvaZo$basePotionsCrafted;
    }

    @Override
    public void melvaZo$setBasePotionsCrafted(int crafted) {
        // Clamps into 0..MAX_CRAFTS, so -3 is stored as 0 and anything above the cap is stored as
        // the cap.
        melvaZo$basePotionsCrafted = Math.max(0, Math.min(JournalCatalog.MAX_CRAFTS, crafted));
    }

    @Override
    public Optional<ResourceLocation> melvaZo$getPinnedRecipeId() {
        return Optional.ofNullable(melvaZo$pinnedRecipeId);
    }

    @Override
    public void melvaZo$setPinnedRecipeId(ResourceLocation potionId) {
        // A null or unknown id clears the pin instead of storing an id that PotionMastery does not
        // recognise.
        melvaZo$pinnedRecipeId = potionId != null && PotionMastery.isKnownPotion(potionId)
            ? potionId
            : null;
    }

    @Override
    public long melvaZo$getLastPinRequestTick() {
        return melvaZo$lastPinRequestTick;
    }

    @Override
    public void melvaZo$setLastPinRequestTick(long tick) {
        melvaZo$lastPinRequestTick = tick;
    }


    @Override
    public int melvaZo$getPotionMastery(ResourceLocation potionId) {
        // Potions with no entry read as 0, which is also why a clamped count of zero can simply be
        // removed.
        return melvaZo$potionMastery.getOrDefault(potionId, 0);
    }

    @Override
    public void melvaZo$setPotionMastery(ResourceLocation potionId, int crafted) {
        // Unknown potion ids are ignored silently, so the map never gains entries for them.
        if (!PotionMastery.isKnownPotion(potionId)) {
            return;
        }
        int safe = PotionMastery.clampCrafts(crafted);
        if (safe == 0) {
            melvaZo$potionMastery.remove(potionId);
        } else {
            melvaZo$potionMastery.put(potionId, safe);
        }
    }

    @Override
    public Map<ResourceLocation, Integer> melvaZo$getPotionMasterySnapshot() {
        // Map.copyOf returns an unmodifiable copy, so callers cannot change the live map through
        // it. The copy does not keep insertion order.
        return Map.copyOf(melvaZo$potionMastery);
    }

    @Override
    public void melvaZo$replacePotionMastery(Map<ResourceLocation, Integer> counts) {
        // Builds a new map from the sanitized input instead of changing the old one, so snapshots
        // taken earlier stay as they were.
        melvaZo$potionMastery = new LinkedHashMap<>(PotionMastery.sanitize(counts));
    }

    @Override
    public ItemStack melvaZo$getEquippedPouch() {
        return melvaZo$equippedPouch;
    }

    @Override
    public void melvaZo$setEquippedPouch(ItemStack stack) {
        // Stores the given stack itself, so later changes to that stack object show up here.
        melvaZo$equippedPouch = stack;
    }

    @Override
    public boolean melvaZo$isPouchEquippedForRender() {
        // Reads the synced flag rather than the pouch stack, which lets the client side see it
        // too.
        return ((Player) (Object) this).getEntityData().get(melvaZo$POUCH_EQUIPPED);
    }

    @Override
    public void melvaZo$setPouchEquippedForRender(boolean equipped) {
        ((Player) (Object) this).getEntityData().set(melvaZo$POUCH_EQUIPPED, equipped);
    }

    @Override
    public long melvaZo$getLastSipReadyAt() {
        return melvaZo$lastSipReadyAt;
    }

    @Override
    public void melvaZo$setLastSipReadyAt(long tick) {
        // Negative ticks are stored as 0, the same clamp the NBT reader applies.
        melvaZo$lastSipReadyAt = Math.max(0, tick);
    }

    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void melvaZo$trackEquippedPouch(SynchedEntityData.Builder builder, CallbackInfo ci) {
        // Registers the pouch flag with a default of false, after Player's own entries have been
        // defined.
        builder.define(melvaZo$POUCH_EQUIPPED, false);
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void melvaZo$writePouch(CompoundTag nbt, CallbackInfo ci) {
        // No pouch key is written for an empty pouch. The reader treats a missing key as an empty
        // pouch.
        if (!melvaZo$equippedPouch.isEmpty()) {
            Player self = (Player) (Object) this;
            nbt.put("MelvaZoPouch", melvaZo$equippedPouch.save(self.registryAccess()));
        }

        nbt.putBoolean("MelvaZoJournalGranted", melvaZo$journalGranted);
        nbt.putInt("MelvaZoBasePotionsCrafted", melvaZo$basePotionsCrafted);
        JournalPinnedRecipe.writePlayerNbt(nbt, this);
        PotionMastery.writePlayerNbt(nbt, this);


        nbt.putLong("MelvaZoLastSipReadyAt", melvaZo$lastSipReadyAt);
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void melvaZo$readPouch(CompoundTag nbt, CallbackInfo ci) {
        Player self = (Player) (Object) this;

        // Resets the pouch to EMPTY when the key is missing, so a pouch from a previous load does
        // not stay behind. The render flag is not restored here.
        if (nbt.contains("MelvaZoPouch", Tag.TAG_COMPOUND)) {
            melvaZo$equippedPouch = ItemStack.parseOptional(self.registryAccess(), nbt.getCompound("MelvaZoPouch"));
        } else {
            melvaZo$equippedPouch = ItemStack.EMPTY;
        }

        melvaZo$journalGranted = nbt.getBoolean("MelvaZoJournalGranted");
        // Missing keys read as false and 0. The crafted count gets the same clamp as the setter,
        // so bad saved values are kept in range.
        melvaZo$basePotionsCrafted = Math.max(0, Math.min(JournalCatalog.MAX_CRAFTS, nbt.getInt("MelvaZoBasePotionsCrafted")));
        JournalPinnedRecipe.readPlayerNbt(nbt, this);
        PotionMastery.readPlayerNbt(nbt, this);
        melvaZo$lastSipReadyAt = Math.max(0, nbt.getLong("MelvaZoLastSipReadyAt"));
    }

    @Inject(method = "getDestroySpeed", at = @At("RETURN"), cancellable = true)
    private void melvaZo$minerSpeed(BlockState state, CallbackInfoReturnable<Float> cir) {
        Player self = (Player) (Object) this;

        // Only blocks in the MINER_BOOST_BLOCKS tag are boosted, so a speed of 8.0 becomes 9.2, or
        // 10.0 when rare.
        if (self.hasEffect(ModEffects.MINER) && state.is(ModTags.MINER_BOOST_BLOCKS)) {
            cir.setReturnValue(cir.getReturnValueF() * (EffectTuning.rare(self, ModEffects.MINER) ? 1.25F : 1.15F));
        }
    }

    @ModifyVariable(method = "causeFoodExhaustion", at = @At("HEAD"), argsOnly = true)
    private float melvaZo$enduranceExhaustion(float exhaustion) {
        Player self = (Player) (Object) this;
        // Scales the exhaustion argument before the method uses it, so 0.1 becomes 0.06, or 0.04
        // when rare.
        return self.hasEffect(ModEffects.ENDURANCE)
            ? exhaustion * (EffectTuning.rare(self, ModEffects.ENDURANCE) ? 0.40F : 0.60F)
            : exhaustion;
    }

    @ModifyArg(
        method = "eat(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/food/FoodProperties;)Lnet/minecraft/world/item/ItemStack;",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/world/food/FoodData;eat(Lnet/minecraft/world/food/FoodProperties;)V")
    )
    private FoodProperties melvaZo$enduranceSaturation(FoodProperties food) {
        Player self = (Player) (Object) this;
        if (!self.hasEffect(ModEffects.ENDURANCE)) {
            return food;
        }

        float multiplier = EffectTuning.rare(self, ModEffects.ENDURANCE) ? 1.40F : 1.25F;
        // FoodProperties is a record, so a new one is built with only the saturation scaled (1.2
        // becomes 1.5, or 1.68 when rare). Only the argument passed to FoodData.eat changes; the
        // properties passed into eat stay as they were.
        return new FoodProperties(food.nutrition(), food.saturation() * multiplier, food.canAlwaysEat(), food.eatSeconds(), food.usingConvertsTo(), food.effects());
    }

    @Inject(method = "blockInteractionRange", at = @At("RETURN"), cancellable = true)
    private void melvaZo$concentrationBlockReach(CallbackInfoReturnable<Double> cir) {
        Player self = (Player) (Object) this;

        if (self.hasEffect(ModEffects.CONCENTRATION)) {
            // Adds a flat half block to reach, whether or not the effect is rare.
            cir.setReturnValue(cir.getReturnValueD() + 0.5D);
        }
    }

    @Inject(method = "entityInteractionRange", at = @At("RETURN"), cancellable = true)
    private void melvaZo$concentrationEntityReach(CallbackInfoReturnable<Double> cir) {
        Player self = (Player) (Object) this;

        if (self.hasEffect(ModEffects.CONCENTRATION)) {
            cir.setReturnValue(cir.getReturnValueD() + 0.5D);
        }
    }


    @Inject(method = "dropEquipment", at = @At("HEAD"))
    private void melvaZo$dropEquippedPouch(CallbackInfo ci) {
        Player self = (Player) (Object) this;
        // Drops a copy and then clears the field, so the pouch is not dropped twice. Clearing the
        // synced flag makes clients stop rendering it. Nothing runs on the client side.
        if (!melvaZo$equippedPouch.isEmpty() && !self.level().isClientSide()) {
            self.drop(melvaZo$equippedPouch.copy(), true, false);
            melvaZo$equippedPouch = ItemStack.EMPTY;
            melvaZo$setPouchEquippedForRender(false);
        }
    }
}
