// Stand-in for Minecraft's ItemEntity: a dropped stack that moves, merges and is picked up.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item;
    private int pickupDelay;
    private Entity thrower;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(EntityType.ITEM, level);
        setPos(x, y, z);
        item = stack;
        setDeltaMovement(random.nextDouble() * 0.2 - 0.1, 0.2, random.nextDouble() * 0.2 - 0.1);
    }

    public ItemStack getItem() { return item; }

    public void setItem(ItemStack stack) { item = stack; }

    public void setThrower(Entity thrower) { this.thrower = thrower; }

    public Entity getOwner() { return thrower; }

    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }

    @Override
    public void tick() {
        super.tick();
        if (pickupDelay > 0) {
            pickupDelay--;
        }
        // No gravity or ground friction here, so the stack drifts along its motion, shrinking it
        // by 0.98 per tick.
        move(0.98);
        if (level().isClientSide()) {
            return;
        }
        if (tickCount % 2 == 0) {
            for (ItemEntity other : level().getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(0.5, 0.0, 0.5), e -> e != this)) {
                if (!isRemoved() && areMergable(item, other.item)) {
                    if (other.item.getCount() < item.getCount()) {
                        merge(this, item, other, other.item);
                    } else {
                        merge(other, other.item, this, item);
                    }
                }
            }
        }
        for (Player player : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(1.0, 0.5, 1.0), Player::isAlive)) {
            if (pickupDelay == 0 && !isRemoved() && player.getInventory().add(item) && item.isEmpty()) {
                discard();
            }
        }
        if (item.isEmpty() || tickCount >= 6000) {
            discard();
        }
    }

    private static boolean areMergable(ItemStack destination, ItemStack origin) {
        return origin.getCount() + destination.getCount() <= origin.getMaxStackSize() && ItemStack.isSameItemSameComponents(destination, origin);
    }

    public static ItemStack merge(ItemStack destination, ItemStack origin, int maxCount) {
        int moved = Math.max(0, Math.min(Math.min(destination.getMaxStackSize(), maxCount) - destination.getCount(), origin.getCount()));
        ItemStack result = destination.copyWithCount(destination.getCount() + moved);
        origin.shrink(moved);
        return result;
    }

    private static void merge(ItemEntity destination, ItemStack destinationStack, ItemEntity origin, ItemStack originStack) {
        destination.setItem(merge(destinationStack, originStack, 64));
        destination.pickupDelay = Math.max(destination.pickupDelay, origin.pickupDelay);
        if (originStack.isEmpty()) {
            origin.discard();
        }
    }
}
