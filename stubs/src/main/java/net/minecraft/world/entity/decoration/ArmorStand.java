// Stand-in for Minecraft's ArmorStand: holds an item players swap; broken by hits.
package net.minecraft.world.entity.decoration;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

public class ArmorStand extends LivingEntity {
    private boolean marker;
    private long lastHit = Long.MIN_VALUE;

    public ArmorStand(Level level, double x, double y, double z) {
        super(EntityType.ARMOR_STAND, level);
        setPos(x, y, z);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("Marker", marker);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        marker = tag.getBoolean("Marker");
    }

    public boolean isMarker() { return marker; }

    @Override
    public boolean isAffectedByPotions() { return false; }

    /**
     * Swaps only the stand's main-hand item. Vanilla picks the equipment slot from the held item
     * or the hit height.
     */
    public InteractionResult interactAt(Player player, Vec3 hitPos, InteractionHand hand) {
        if (marker || player.isSpectator()) {
            return player.isSpectator() ? InteractionResult.SUCCESS : InteractionResult.PASS;
        }
        if (level().isClientSide()) {
            return InteractionResult.CONSUME;
        }
        ItemStack held = player.getItemInHand(hand);
        ItemStack standItem = getItemInHand(InteractionHand.MAIN_HAND);
        if (held.isEmpty() && standItem.isEmpty()) {
            return InteractionResult.PASS;
        }
        setItemInHand(InteractionHand.MAIN_HAND, player.hasInfiniteMaterials() ? held.copyWithCount(1) : held.split(1));
        if (held.isEmpty()) {
            player.setItemInHand(hand, standItem);
        } else if (!standItem.isEmpty()) {
            player.getInventory().placeItemBackInInventory(standItem);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide() || isRemoved()) {
            return false;
        }
        long now = level().getGameTime();
        // A second hit within five ticks drops only the held item here. Vanilla also drops the
        // armour stand item itself, and a creative player's hit drops nothing there.
        if (source.getEntity() instanceof Player player && player.hasInfiniteMaterials() || now - lastHit <= 5) {
            brokenByAnything((ServerLevel) level(), source);
            discard();
        }
        lastHit = now;
        return true;
    }

    private void brokenByAnything(ServerLevel level, DamageSource source) {
        Block.popResource(level, blockPosition().above(), getItemInHand(InteractionHand.MAIN_HAND));
        setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }
}
