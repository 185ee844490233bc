/*
 * Runs the server-side tick work for each player. It updates pouch state, applies the Miner and
 * Inertia effects, and then syncs over the network, so clients receive that tick's changes. After
 * the players, it pulls nearby item entities and experience orbs toward players under Magnetism in
 * every level. Sprint progress for Inertia is kept between ticks in a static map keyed by player
 * UUID.
 */
package dev.melvazo.effect;

import dev.melvazo.MelvaZo;
import dev.melvazo.inventory.PouchEquipment;
import dev.melvazo.network.ModNetworking;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class EffectRuntime {
	private static final UUID NO_PLAYER = new UUID (0, 0);
	/**
	 * Consecutive sprint ticks for each player, used to build and decay the Inertia bonus.
	 */
	private static final Map<UUID, Integer> INERTIA_TICKS = new HashMap<> ();

	private EffectRuntime () {
	}

	public static void init () {
	}

	public static void tick (MinecraftServer server) {
		for (ServerPlayer player : server.getPlayerList ().getPlayers ()) {
			PouchEquipment.migrate (player);
			PouchEquipment.syncVisualState (player);
			tickPlayer (player);
			ModNetworking.sync (player);
		}
		for (ServerLevel world : server.getAllLevels ()) tickMagnetism (world);
	}

	private static void tickPlayer (ServerPlayer player) {
		// Night vision lasts 50 ticks and is reapplied every tick, so it never runs out while
		// Miner is active. It is ambient and shows no particles or icon.
		if (player.hasEffect (ModEffects.MINER))
			player.addEffect (new MobEffectInstance (MobEffects.NIGHT_VISION, 50, 0, true, false, false));
		AttributeInstance speed = player.getAttribute (Attributes.MOVEMENT_SPEED);
		if (speed == null) return;
		// The modifier is removed every tick before being recalculated, so the bonus follows the
		// current counter and disappears once Inertia ends.
		speed.removeModifier (MelvaZo.id ("inertia_speed"));
		int ticks = INERTIA_TICKS.getOrDefault (player.getUUID (), 0);
		if (!player.hasEffect (ModEffects.INERTIA)) {
			INERTIA_TICKS.remove (player.getUUID ());
			return;
		}
		boolean rare = EffectTuning.rare (player, ModEffects.INERTIA);
		int maximumTicks = rare ? 120 : 140;
		// Sprinting adds 1 up to 140 (120 if rare), and any other tick subtracts 7 (4 if rare)
		// down to 0.
		if (player.isSprinting ()) ticks = Math.min (maximumTicks, ticks + 1);
		else
			ticks = Math.max (0, ticks - (rare ? 4 : 7));
		INERTIA_TICKS.put (player.getUUID (), ticks);
		double maximumBonus = rare ? 0.25 : 0.2;
		double buildTicks = rare ? 60.0 : 80.0;
		// There is no bonus up to 60 ticks, then it rises linearly to the cap. Non-rare at 100
		// ticks gives (40 / 80) × 0.2 = 0.1, which is +10% total movement speed, and 140 ticks
		// reaches exactly 0.2.
		double bonus = ticks <= 60 ? 0 : Math.min (maximumBonus, (ticks - 60) / buildTicks * maximumBonus);
		if (bonus > 0) speed.addTransientModifier (new AttributeModifier (MelvaZo.id ("inertia_speed"), bonus, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
	}

	private static void tickMagnetism (ServerLevel world) {
		List<ServerPlayer> players = world.getPlayers (player -> player.hasEffect (ModEffects.MAGNETISM));
		if (players.isEmpty ()) return;
		// A single search box is built as the union of each magnet player's box, inflated by 10
		// blocks (12 if rare). The fallback box is only reached when the stream is empty, which
		// the check above excludes.
		AABB area = players.stream ()
				.map (player -> player.getBoundingBox ().inflate (EffectTuning.rare (player, ModEffects.MAGNETISM) ? 12.0 : 10.0))
				.reduce (AABB::minmax)
				.orElse (new AABB (0, 0, 0, 0, 0, 0));
		List<Entity> attractables = world.getEntities (EntityTypeTest.forClass (Entity.class), area, entity -> entity instanceof ItemEntity || entity instanceof ExperienceOrb);
		for (Entity entity : attractables) {
			ServerPlayer nearest = null;
			// Starts at the largest possible radius; canAttract applies each player's own radius.
			double nearestDistance = 144.0; // 12 blocks squared
			for (ServerPlayer player : players) {
				double distance = entity.distanceToSqr (player);
				// Because the comparison uses <=, an equal distance hands the entity to the later
				// player in the list.
				if (distance <= nearestDistance && canAttract (entity, player)) {
					nearest = player;
					nearestDistance = distance;
				}
			}
			// Entities within 0.5 blocks (0.25 squared) are left alone, so the pull does not
			// jitter around the player.
			if (nearest == null || nearestDistance <= 0.25) continue;
			Vec3 target = nearest.position ().add (0, nearest.getBbHeight () * 0.45, 0);
			double strength = EffectTuning.rare (nearest, ModEffects.MAGNETISM) ? 0.095 : 0.075;
			Vec3 pull = target.subtract (entity.position ()).normalize ().scale (strength);
			// The old velocity is damped by 0.92 before a fixed-size pull toward 45% of the
			// player's height is added.
			entity.setDeltaMovement (entity.getDeltaMovement ().scale (0.92).add (pull));
			// Flags the velocity change so it is sent to clients.
			entity.hurtMarked = true;
		}
	}

	private static boolean canAttract (Entity entity, ServerPlayer player) {
		double radius = EffectTuning.rare (player, ModEffects.MAGNETISM) ? 12.0 : 10.0;
		if (entity.distanceToSqr (player) > radius * radius) return false;
		if (entity instanceof ItemEntity item) {
			Entity owner = item.getOwner ();
			// Experience orbs and ownerless items go to anyone in range; owned items go only to
			// their owner.
			return owner == null || owner.getUUID ().equals (player.getUUID ());
		}
		return true;
	}
}
