// Stand-in for Minecraft's Player: inventory, menus, abilities, food, reach, drops.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.stats.Stat;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    /** The last displayClientMessage message and its overlay flag. */
    public Component lastDisplayedMessage;
    public boolean lastDisplayedOverlay;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.1);
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
        this.containerMenu = inventoryMenu;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only the selected slot is saved here; the game's player also saves its inventory,
        // abilities, food and experience.
        tag.putInt("SelectedItemSlot", inventory.selected);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.selected = tag.getInt("SelectedItemSlot");
    }

    public String getScoreboardName() { return name; }

    public Inventory getInventory() { return inventory; }

    public Abilities getAbilities() { return abilities; }

    public FoodData getFoodData() { return foodData; }

    public boolean hasInfiniteMaterials() { return abilities.instabuild; }

    public boolean isCreative() { return abilities.instabuild; }

    @Override
    public boolean isInvulnerableTo(DamageSource source) { return abilities.invulnerable; }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.setItem(hand == InteractionHand.MAIN_HAND ? inventory.selected : Inventory.SLOT_OFFHAND, stack);
    }

    public void awardStat(Stat<?> stat) {
    }

    public void displayClientMessage(Component message, boolean overlay) {
        lastDisplayedMessage = message;
        lastDisplayedOverlay = overlay;
    }

    public void closeContainer() { containerMenu = inventoryMenu; }

    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        return drop(stack, false, includeThrowerName);
    }

    public ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean includeThrowerName) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        item.setThrower(includeThrowerName ? this : null);
        double yaw = throwRandomly ? random.nextFloat() * Math.PI * 2 : Math.toRadians(getYRot());
        // The throw here ignores pitch and adds no random spread, unlike the game, whose throw
        // tilts with pitch and jitters the direction.
        item.setDeltaMovement(-Math.sin(yaw) * 0.3, 0.1, Math.cos(yaw) * 0.3);
        if (!level().isClientSide()) {
            level().addFreshEntity(item);
        }
        return item;
    }

    @Override
    protected void dropEquipment() {
        super.dropEquipment();
        // Everything drops here even under the keepInventory rule, which the game checks before
        // dropping.
        inventory.dropAll();
    }

    public float getDestroySpeed(BlockState state) {
        // Fixed here; the game's speed depends on the held tool, its enchantments, effects, water
        // and footing.
        return 1.0F;
    }

    public void causeFoodExhaustion(float exhaustion) {
        if (!abilities.invulnerable && !level().isClientSide()) {
            foodData.addExhaustion(exhaustion);
        }
    }

    public ItemStack eat(Level level, ItemStack stack, FoodProperties food) {
        foodData.eat(food);
        for (FoodProperties.PossibleEffect possible : food.effects()) {
            if (!level.isClientSide() && random.nextFloat() < possible.probability()) {
                addEffect(possible.effect());
            }
        }
        stack.consume(1, this);
        gameEvent(GameEvent.EAT);
        return stack;
    }

    public double blockInteractionRange() {
        return getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE);
    }

    public double entityInteractionRange() {
        return getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE);
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide()) {
            if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) {
                closeContainer();
            }
        }
    }
}
