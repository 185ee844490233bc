/*
 * Reduces damage on the server for entities under Parrying, and records which mob a Tracker player
 * last fought. Both kinds of state live in static maps keyed by entity UUID. adjustDamage records
 * tracker targets first and then runs a parry cycle for each entity. getTrackedTarget reads the
 * tracker map later and drops expired entries.
 */
package dev.melvazo.effect;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;

public final class CombatRuntime {
	private static final Map<UUID, ParryState> PARRY = new HashMap<> ();
	private static final Map<UUID, TrackedTarget> TRACKED = new HashMap<> ();

	private CombatRuntime () {
	}

	/**
	 * A first eligible hit opens a window of 40 ticks (50 if rare). A second hit inside that
	 * window is reduced and starts a cooldown of 100 ticks (80 if rare). For example, a non-rare
	 * hit at tick 1000 opens a window to 1040, and a 10-point hit at 1030 deals 5 and sets the
	 * cooldown to 1130. Hits before 1130 pass unchanged, and a hit at or after 1130 opens a new
	 * window.
	 */
	public static float adjustDamage (LivingEntity target, DamageSource source, float amount) {
		if (target.level ().isClientSide ()) return amount;
		trackCombat (target, source);
		// Losing the effect or taking an ineligible hit discards any open window or cooldown.
		if (!target.hasEffect (ModEffects.PARRYING) || !isEligible (source)) {
			PARRY.remove (target.getUUID ());
			return amount;
		}
		long now = target.level ().getGameTime ();
		ParryState state = PARRY.get (target.getUUID ());
		// Long.MAX_VALUE marks an open window, so an entity whose window is open never matches
		// this branch.
		if (state == null || now >= state.cooldownEnd ()) {
			boolean rare = EffectTuning.rare (target, ModEffects.PARRYING);
			PARRY.put (target.getUUID (), new ParryState (now + (rare ? 50L : 40L), Long.MAX_VALUE));
			return amount;
		}
		if (state.cooldownEnd () == Long.MAX_VALUE && now <= state.windowEnd ()) {
			boolean rare = EffectTuning.rare (target, ModEffects.PARRYING);
			PARRY.put (target.getUUID (), new ParryState (0L, now + (rare ? 80L : 100L)));
			return amount * (rare ? 0.35f : 0.5f);
		}
		// A hit that comes after the window has lapsed starts the cooldown with no reduction.
		if (state.cooldownEnd () == Long.MAX_VALUE && now > state.windowEnd ()) {
			boolean rare = EffectTuning.rare (target, ModEffects.PARRYING);
			PARRY.put (target.getUUID (), new ParryState (0L, now + (rare ? 80L : 100L)));
		}
		return amount;
	}

	public static CombatRuntime.TrackedTarget getTrackedTarget (Player player) {
		CombatRuntime.TrackedTarget tracked = TRACKED.get (player.getUUID ());
		// An entry stays valid through its expiresAt tick and is removed on the first read after
		// it.
		if (tracked != null && tracked.expiresAt () < player.level ().getGameTime ()) {
			TRACKED.remove (player.getUUID ());
			return null;
		}
		return tracked;
	}

	private static boolean isEligible (DamageSource source) {
		Entity direct = source.getDirectEntity ();
		// Melee hits count, and so do projectiles, but only when a living entity caused the
		// damage.
		return source.getEntity () instanceof LivingEntity && (source.isDirect () || direct instanceof Projectile);
	}

	/**
	 * Covers both directions: a Tracker player hit by a mob, and a Tracker player hitting a mob.
	 * It stores the mob's numeric id for 100 ticks, or 160 if rare, and overwrites any earlier
	 * target.
	 */
	private static void trackCombat (LivingEntity damaged, DamageSource source) {
		Entity attacker = source.getEntity ();
		if (damaged instanceof Player damagedPlayer && damagedPlayer.hasEffect (ModEffects.TRACKER) && attacker instanceof Mob attackingMob) {
			long playerExpires = damaged.level ().getGameTime () + (EffectTuning.rare (damagedPlayer, ModEffects.TRACKER) ? 160L : 100L);
			TRACKED.put (damagedPlayer.getUUID (), new CombatRuntime.TrackedTarget (attackingMob.getId (), playerExpires));
		}
		if (attacker instanceof Player attackingPlayer && attackingPlayer.hasEffect (ModEffects.TRACKER) && damaged instanceof Mob damagedMob) {
			long playerExpires = damaged.level ().getGameTime () + (EffectTuning.rare (attackingPlayer, ModEffects.TRACKER) ? 160L : 100L);
			TRACKED.put (attackingPlayer.getUUID (), new CombatRuntime.TrackedTarget (damagedMob.getId (), playerExpires));
		}
	}

	/**
	 * windowEnd is 0 while cooling down, and cooldownEnd is Long.MAX_VALUE while a window is open.
	 */
	private record ParryState (long windowEnd, long cooldownEnd) {
	}

	public record TrackedTarget (int entityId, long expiresAt) {
	}
}
