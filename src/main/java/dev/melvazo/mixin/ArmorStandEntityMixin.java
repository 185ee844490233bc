/*
 * Adds a one-item potion pouch slot to armor stands, kept in synced entity data so clients see it
 * and in the entity's save tag. A right-click that holds a pouch, or an empty-hand click on a
 * stand that holds one, is intercepted before vanilla interaction. On the server, exchange then
 * places, takes or swaps the pouch. Breaking the stand drops the pouch. Every write goes through
 * melvaZo$setArmorStandPouch, which stores a single-count copy or EMPTY.
 */
package dev.melvazo.mixin;

import dev.melvazo.inventory.PouchArmorStandData;
import dev.melvazo.item.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ArmorStand.class)
public abstract class ArmorStandEntityMixin implements PouchArmorStandData {
    @Unique private static final String melvaZo$POUCH_NBT = "MelvaZoPouch";
    /**
     * Registered against ArmorStand and defined in defineSynchedData, which has to happen before
     * get or set can use it.
     */
    @Unique private static final EntityDataAccessor<ItemStack> melvaZo$POUCH =
            SynchedEntityData.defineId(ArmorStand.class, EntityDataSerializers.ITEM_STACK);

    @Override
    public ItemStack melvaZo$getArmorStandPouch() {
        return melvaZo$self().getEntityData().get(melvaZo$POUCH);
    }

    @Override
    public void melvaZo$setArmorStandPouch(ItemStack stack) {
        // A stack of 3 is stored as a copy with count 1, and the caller's stack is not changed.
        ItemStack stored = stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1);
        melvaZo$self().getEntityData().set(melvaZo$POUCH, stored);
    }

    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void melvaZo$trackPouch(SynchedEntityData.Builder builder, CallbackInfo ci) {
        builder.define(melvaZo$POUCH, ItemStack.EMPTY);
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void melvaZo$writePouch(CompoundTag nbt, CallbackInfo ci) {
        ItemStack pouch = melvaZo$getArmorStandPouch();
        // An empty slot writes no key, so a stand without a pouch saves no extra data.
        if (!pouch.isEmpty()) nbt.put(melvaZo$POUCH_NBT, pouch.save(melvaZo$self().registryAccess()));
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void melvaZo$readPouch(CompoundTag nbt, CallbackInfo ci) {
        // A missing or non-compound tag yields EMPTY, which also clears any pouch already set.
        ItemStack pouch = nbt.contains(melvaZo$POUCH_NBT, Tag.TAG_COMPOUND)
                ? ItemStack.parseOptional(melvaZo$self().registryAccess(), nbt.getCompound(melvaZo$POUCH_NBT))
                : ItemStack.EMPTY;
        melvaZo$setArmorStandPouch(pouch);
    }

    @Inject(method = "interactAt", at = @At("HEAD"), cancellable = true)
    private void melvaZo$usePouchSlot(Player player, Vec3 hitPos, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
        ArmorStand stand = melvaZo$self();
        ItemStack held = player.getItemInHand(hand);
        ItemStack equipped = melvaZo$getArmorStandPouch();
        // Only two cases are handled: holding a pouch, or an empty hand on a stand that already
        // shows one. Anything else returns without a value, so vanilla armor-stand handling runs.
        boolean pouchInteraction = held.is(ModItems.POTION_POUCH.get()) || (held.isEmpty() && !equipped.isEmpty());
        if (!pouchInteraction || stand.isMarker() || held.is(Items.NAME_TAG)) return;

        // Spectators and the client side only report a result; the exchange itself runs on the
        // server.
        if (player.isSpectator()) cir.setReturnValue(InteractionResult.SUCCESS);
        else if (player.level().isClientSide()) cir.setReturnValue(InteractionResult.CONSUME);
        else if (melvaZo$exchange(player, hand, held, equipped)) {
            stand.level().playSound(null, stand.getX(), stand.getY(), stand.getZ(), SoundEvents.ARMOR_EQUIP_LEATHER, SoundSource.PLAYERS, 0.8F, 1.0F);
            cir.setReturnValue(InteractionResult.SUCCESS);
        } else cir.setReturnValue(InteractionResult.FAIL);
    }

    @Unique
    private boolean melvaZo$exchange(Player player, InteractionHand hand, ItemStack held, ItemStack equipped) {
        if (held.isEmpty()) {
            // An empty hand takes the stored pouch into that hand and leaves the slot empty.
            player.setItemInHand(hand, equipped.copy());
            melvaZo$setArmorStandPouch(ItemStack.EMPTY);
            return true;
        }
        if (!held.is(ModItems.POTION_POUCH.get())) return false;
        // When the slot is empty, split(1) takes one pouch from the held stack, so a player
        // holding 3 is left with 2.
        if (equipped.isEmpty()) {
            // Players with infinite materials keep their held pouch; others give up one.
            if (player.hasInfiniteMaterials()) melvaZo$setArmorStandPouch(held.copyWithCount(1));
            else melvaZo$setArmorStandPouch(held.split(1));
            return true;
        }
        // Swapping needs a player without infinite materials holding exactly one pouch; it goes
        // onto the stand while the old pouch goes to the hand.
        if (!player.hasInfiniteMaterials() && held.getCount() == 1) {
            ItemStack replacement = held.copyWithCount(1);
            melvaZo$setArmorStandPouch(replacement);
            player.setItemInHand(hand, equipped.copy());
            return true;
        }
        // The displayed pouch has one item worth of state. Swapping it out of a
        // stack would discard the rest, so incompatible stacks cannot be inserted.
        return false;
    }

    @Inject(method = "brokenByAnything", at = @At("HEAD"))
    private void melvaZo$dropPouch(ServerLevel world, DamageSource source, CallbackInfo ci) {
        ItemStack pouch = melvaZo$getArmorStandPouch();
        if (!pouch.isEmpty()) {
            // The pouch drops one block above the stand's position, and the slot is cleared so it
            // cannot be dropped again.
            Block.popResource(world, melvaZo$self().blockPosition().above(), pouch.copy());
            melvaZo$setArmorStandPouch(ItemStack.EMPTY);
        }
    }

    @Unique private ArmorStand melvaZo$self() {
        // The Object cast is required because the compiler sees this mixin class, not ArmorStand.
        return (ArmorStand) (Object) this;
    }
}
