// Stand-in for Minecraft's LivingEntity: health, damage, effects, attributes, hands.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public abstract class LivingEntity extends Entity {
    private static final TagKey<Block> CLIMBABLE = TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("minecraft", "climbable"));
    private final AttributeMap attributes = new AttributeMap();
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final ItemStack[] handItems = {ItemStack.EMPTY, ItemStack.EMPTY};
    private float health;
    protected ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    public int hurtTime;
    public int deathTime;
    protected boolean dead;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = getMaxHealth();
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }

    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(health, getMaxHealth())); }

    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    public void heal(float amount) {
        if (health > 0.0F) {
            setHealth(health + amount);
        }
    }

    public boolean isDeadOrDying() { return health <= 0.0F; }

    @Override
    public boolean isAlive() { return !isRemoved() && health > 0.0F; }

    /**
     * Always false here. Vanilla also answers true for removed or invulnerable entities and for
     * creative players against most sources.
     */
    public boolean isInvulnerableTo(DamageSource source) { return false; }

    public boolean hurt(DamageSource source, float amount) {
        // The full amount comes off health here, with no armour, resistance or invulnerability
        // window after a hit as vanilla applies.
        if (level().isClientSide() || isDeadOrDying() || isInvulnerableTo(source) || amount <= 0.0F) {
            return false;
        }
        hurtTime = 10;
        setHealth(health - amount);
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    public void die(DamageSource source) {
        if (!dead) {
            dead = true;
            if (!level().isClientSide()) {
                // Vanilla death also drops loot and experience. Here only dropEquipment runs, and
                // its body is empty.
                dropEquipment();
            }
        }
    }

    protected void dropEquipment() {
    }

    protected int calculateFallDamage(float fallDistance, float damageMultiplier) {
        double excess = fallDistance - getAttributeValue(Attributes.SAFE_FALL_DISTANCE);
        return Math.max(0, (int) Math.ceil(excess * damageMultiplier * getAttributeValue(Attributes.FALL_DAMAGE_MULTIPLIER)));
    }

    public boolean causeFallDamage(float fallDistance, float damageMultiplier, DamageSource source) {
        int damage = calculateFallDamage(fallDistance, damageMultiplier);
        return damage > 0 && hurt(source, damage);
    }

    /**
     * Tests only the climbable block tag. Vanilla also counts an open trapdoor above a ladder as
     * climbable.
     */
    public boolean onClimbable() {
        return !isSpectator() && level().getBlockState(blockPosition()).is(CLIMBABLE);
    }

    public boolean isAffectedByPotions() { return true; }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }

    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }

    public boolean addEffect(MobEffectInstance effect) {
        return addEffect(effect, null);
    }

    public boolean addEffect(MobEffectInstance effect, Entity source) {
        MobEffectInstance current = activeEffects.get(effect.getEffect());
        if (current == null) {
            activeEffects.put(effect.getEffect(), current = effect);
        } else if (!current.update(effect)) {
            return false;
        }
        if (!level().isClientSide()) {
            current.getEffect().value().addAttributeModifiers(attributes, current.getAmplifier());
        }
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed != null) {
            removed.getEffect().value().removeAttributeModifiers(attributes);
        }
        return removed != null;
    }

    public ItemStack getItemInHand(InteractionHand hand) { return handItems[hand.ordinal()]; }

    public void setItemInHand(InteractionHand hand, ItemStack stack) { handItems[hand.ordinal()] = stack; }

    public boolean isUsingItem() { return !useItem.isEmpty(); }

    public void startUsingItem(InteractionHand hand) {
        useItem = getItemInHand(hand);
        usedHand = hand;
    }

    public void stopUsingItem() { useItem = ItemStack.EMPTY; }

    /** Finishes the item in use now (no use timer) into the hand that used it. */
    public void completeUsingItem() {
        if (!useItem.isEmpty()) {
            ItemStack result = useItem.finishUsingItem(level(), this);
            if (result != useItem) {
                setItemInHand(usedHand, result);
            }
            stopUsingItem();
        }
    }

    @Override
    public void tick() {
        super.tick();
        hurtTime = Math.max(0, hurtTime - 1);
        if (level().isClientSide()) {
            return;
        }
        for (MobEffectInstance effect : new ArrayList<>(activeEffects.values())) {
            if (activeEffects.get(effect.getEffect()) == effect && !effect.tick(this)) {
                removeEffect(effect.getEffect());
            }
        }
        if (isDeadOrDying() && ++deathTime >= 20 && !(this instanceof Player)) {
            discard();
        }
    }
}
