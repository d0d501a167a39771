package com.ixsavan.client.render;

import com.ixsavan.ESRef;
import com.ixsavan.cosmic.event.MeteorShower;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

/**
 * Per-frame simulation and rendering of active meteor showers.
 *
 * <p>Meteors travel along great circles through the shower's radiant. A
 * circle is given by the radiant direction, a unit tangent perpendicular
 * to it, and an angle from the radiant, i.e. {@code dir(angle) = radiant*cos
 * + t*sin}. Spawn points lie in an annulus around the radiant and each
 * streak moves away from it, so every streak points back at the radiant.
 */
@OnlyIn(Dist.CLIENT)
final class MeteorShowerRenderer {

	private static final ResourceLocation METEOR = ESRef.tex("sky/meteor.png");
	private static final ResourceLocation FIREBALL = ESRef.tex("sky/fireball.png");

	/**
	 * Pool size caps live streaks at 64; a spawn with no free slot is dropped rather than growing
	 * the pool.
	 */
	private static final int MAX = 64;
	/** Spawn annulus, degrees from the radiant. */
	private static final double DISC_MIN = 6.0;
	private static final double DISC_MAX = 55.0;
	/** Chance of first trying a spawn on the look cone. */
	private static final float VIEW_BIAS = 0.4f;
	/** Look-cone half-angle for biased spawns, in degrees. */
	private static final double VIEW_CONE = 22.0;

	private static final class Meteor {
		boolean alive;
		boolean fireball;
		/** Unit direction away from the radiant, perpendicular to it. */
		float tx, ty, tz;
		/** Spawn angle from the radiant; also the segment start. */
		float start;
		/** Angular speed in radians per second. */
		float speed;
		/** Flight time in seconds before the light gives out. */
		float life;
		/** Train afterglow time after the burn. */
		float train;
		float age;
		float trail;
		float halfWidth;
		float bright, r, g, b;
	}

	private static final Meteor[] POOL = new Meteor[MAX];

	static {
		for (int i = 0; i < MAX; i++) POOL[i] = new Meteor();
	}

	private static final RandomSource RNG = RandomSource.create();

	/** Radiant data and spawn tangent plane, cached per shower per day. */
	private static final SkyCache.Basis RADIANT = new SkyCache.Basis();
	/**
	 * Long.MIN_VALUE never matches a real day, so the first tick always builds the radiant basis.
	 */
	private static long radiantDay = Long.MIN_VALUE;
	private static MeteorShower radiantFor;

	// out-params for pick*()
	private static float pTx, pTy, pTz, pStart;

	private MeteorShowerRenderer() {
	}

	static void tick(@Nullable MeteorShower shower, long dayTime, float dt, boolean resumed, float lookX, float lookY,
					 float lookZ) {
		// Resetting radiantFor makes the next non-null shower rebuild its basis even on the same
		// day.
		if (shower == null) {
			for (Meteor m : POOL) m.alive = false;
			radiantFor = null;
			return;
		}
		// 24000 ticks per day; dayTime 50000 gives day 2.
		long day = dayTime / 24000L;
		// Identity comparison: a different shower instance rebuilds the basis even if its values
		// are equal.
		if (day != radiantDay || shower != radiantFor) {
			float yaw, pitch;
			if (shower.radiant().isPresent()) {
				yaw = shower.radiant().get().yaw();
				pitch = shower.radiant().get().pitch();
			} else {
				// Rolls are keyed by day, so a shower without a fixed radiant keeps the same one
				// all day and moves the next.
				yaw = EventSkyRenderer.roll(day, 1) * 360f;
				pitch = -(35f + EventSkyRenderer.roll(day, 2) * 35f);
			}
			SkyCache.compute(yaw, pitch, RADIANT);
			radiantDay = day;
			radiantFor = shower;
		}

		if (resumed) {
			// Resuming: drop all streaks and pre-populate a proportional
			// handful at random ages so the sky is alive immediately.
			for (Meteor m : POOL) m.alive = false;
			// Capped at 8. perMinute 120 at full activity gives round(2 * 1.2) = 2 pre-aged
			// streaks.
			int n = Math.min(8, Math.round(shower.perMinute() / 60f * activity(dayTime) * 1.2f));
			for (int i = 0; i < n; i++) spawn(shower, RNG.nextFloat(), lookX, lookY, lookZ);
			return;
		}
		// A zero or negative step neither ages nor spawns, so streaks stay frozen.
		if (dt <= 0f) return;

		for (Meteor m : POOL) {
			// Age is advanced inside the test; a streak lives for its burn plus its train.
			if (m.alive && (m.age += dt) >= m.life + m.train) m.alive = false;
		}

		float expected = shower.perMinute() / 60f * activity(dayTime) * dt;
		int n = (int) expected;
		// Stochastic rounding keeps the average rate independent of frame time; expected 1.7 gives
		// 1 spawn plus a 70% chance of a second.
		if (RNG.nextFloat() < expected - n) n++;
		// Bursts only follow a frame that already spawns, adding 1 to 3 extra streaks.
		if (n > 0 && RNG.nextFloat() < 0.12f) n += 1 + RNG.nextInt(3);  // burst cluster
		for (int i = 0; i < n; i++) spawn(shower, 0f, lookX, lookY, lookZ);
	}

	/** 0.55..1.0 activity envelope peaking at midnight. */
	private static float activity(long dayTime) {
		// Ramps 0 at 13000 to 1 at 23000 and clamps outside that. Peak is at 18000 (night 0.5,
		// activity 1.0); daytime stays at 0.55.
		float night = Mth.clamp(((dayTime % 24000L) - 13000L) / 10000f, 0f, 1f);
		return 0.55f + 0.45f * Mth.sin(night * (float) Math.PI);
	}

	private static void spawn(MeteorShower shower, float ageFraction, float lookX, float lookY, float lookZ) {
		Meteor m = null;
		for (Meteor c : POOL) {
			if (!c.alive) {
				m = c;
				break;
			}
		}
		// No free slot means the spawn is skipped.
		if (m == null) return;

		// Optionally try the look cone first, then up to four uniform
		// picks on the radiant annulus.
		boolean ok = RNG.nextFloat() < VIEW_BIAS && pickNearLook(lookX, lookY, lookZ);
		for (int i = 0; i < 4 && !ok; i++) ok = pickOnDisc();
		// If every pick fails, the slot stays free and nothing spawns.
		if (!ok) return;
		m.alive = true;
		m.fireball = RNG.nextFloat() < shower.fireballChance();
		m.tx = pTx;
		m.ty = pTy;
		m.tz = pTz;
		m.start = pStart;

		// Streaks starting close to the radiant are foreshortened and
		// move slower across the sky.
		float foreshorten = 0.3f + 0.7f * (float) Math.sin(m.start);
		List<Integer> palette;
		if (m.fireball) {
			// Fireballs: slower, longer-lived, wider and brighter, with
			// a long train.
			m.speed = (float) Math.toRadians(14 + RNG.nextFloat() * 12) * foreshorten;
			m.life = 1.1f + RNG.nextFloat() * 0.9f;
			m.train = 1.2f + RNG.nextFloat();
			m.trail = (float) Math.toRadians(9 + RNG.nextFloat() * 9);
			m.halfWidth = (float) Math.toRadians(0.35 + RNG.nextFloat() * 0.25);
			m.bright = 1f;
			palette = shower.fireballColors();
		} else {
			m.speed = (float) Math.toRadians(28 + RNG.nextFloat() * 32) * foreshorten;
			m.life = 0.35f + RNG.nextFloat() * 0.55f;
			m.train = 0.12f;
			m.trail = (float) Math.toRadians(3 + RNG.nextFloat() * 6);
			m.halfWidth = (float) Math.toRadians(0.1 + RNG.nextFloat() * 0.12);
			m.bright = 0.45f + RNG.nextFloat() * 0.55f;
			palette = shower.colors();
		}
		// The palette must be non-empty; a zero bound is rejected by nextInt.
		int rgb = palette.get(RNG.nextInt(palette.size()));
		// Packed 0xRRGGBB; any bits above the low 24 are ignored.
		m.r = ((rgb >> 16) & 0xFF) / 255f;
		m.g = ((rgb >> 8) & 0xFF) / 255f;
		m.b = (rgb & 0xFF) / 255f;

		// Pre-aged spawns start partway through their total lifetime.
		m.age = ageFraction * (m.life + m.train);
	}

	/** Random direction and distance within the annulus around the radiant. */
	private static boolean pickOnDisc() {
		double phi = RNG.nextDouble() * Math.PI * 2;
		float c = (float) Math.cos(phi), s = (float) Math.sin(phi);
		pTx = RADIANT.rx * c + RADIANT.ux * s;
		pTy = RADIANT.ry * c + RADIANT.uy * s;
		pTz = RADIANT.rz * c + RADIANT.uz * s;
		// sqrt pushes picks toward the outer edge: u = 0.25 gives 6 + 49 * 0.5 = 30.5 degrees.
		pStart = (float) Math.toRadians(DISC_MIN + (DISC_MAX - DISC_MIN) * Math.sqrt(RNG.nextDouble()));
		// Rejects spawns whose start point sits less than 0.03 above the horizon.
		return aboveHorizon(pTx, pTy, pTz, pStart);
	}

	/** Spawn point on the look cone, validated against the real radiant. */
	private static boolean pickNearLook(float lookX, float lookY, float lookZ) {
		// Tangent plane basis around the look direction.
		float px, py, pz;
		// With a near-vertical look, the horizontal perpendicular degenerates, so the x axis is
		// used instead.
		if (Math.abs(lookY) > 0.99f) {
			px = 1f; py = 0f; pz = 0f;
		} else {
			px = -lookZ; py = 0f; pz = lookX;
			float l = Mth.sqrt(px * px + pz * pz);
			px /= l; pz /= l;
		}
		float qx = lookY * pz - lookZ * py;
		float qy = lookZ * px - lookX * pz;
		float qz = lookX * py - lookY * px;

		// Cosine drawn uniformly over [cos 22°, 1] spreads points evenly over the cap's area.
		double theta = Math.acos(1 - RNG.nextDouble() * (1 - Math.cos(Math.toRadians(VIEW_CONE))));
		double phi = RNG.nextDouble() * Math.PI * 2;
		float ct = (float) Math.cos(theta), st = (float) Math.sin(theta);
		float cp = (float) Math.cos(phi), sp = (float) Math.sin(phi);
		float sx = lookX * ct + (px * cp + qx * sp) * st;
		float sy = lookY * ct + (py * cp + qy * sp) * st;
		float sz = lookZ * ct + (pz * cp + qz * sp) * st;
		if (sy <= 0.03f) return false;

		// Accept only points inside the annulus around the radiant.
		float dot = RADIANT.dx * sx + RADIANT.dy * sy + RADIANT.dz * sz;
		// Clamping keeps float rounding of dot from producing NaN in acos.
		double start = Math.acos(Mth.clamp(dot, -1f, 1f));
		if (start < Math.toRadians(DISC_MIN) || start > Math.toRadians(DISC_MAX)) return false;
		// The part of the spawn direction perpendicular to the radiant
		// gives the tangent.
		float tx = sx - RADIANT.dx * dot;
		float ty = sy - RADIANT.dy * dot;
		float tz = sz - RADIANT.dz * dot;
		float l = Mth.sqrt(tx * tx + ty * ty + tz * tz);
		// A point on the radiant has no tangent direction and is rejected.
		if (l < 1e-5f) return false;
		pTx = tx / l;
		pTy = ty / l;
		pTz = tz / l;
		pStart = (float) start;
		return true;
	}

	/** True if the point at angle {@code ang} along the tangent is above the horizon. */
	private static boolean aboveHorizon(float tx, float ty, float tz, float ang) {
		// This is the y component of dir(ang) = radiant*cos + t*sin.
		return RADIANT.dy * (float) Math.cos(ang) + ty * (float) Math.sin(ang) > 0.03f;
	}

	static void draw(Matrix4f pose, float dist, float lookX, float lookY, float lookZ, float gain) {
		Tesselator tess = Tesselator.getInstance();
		// One pass per texture, with fireballs drawn last. The builder starts only when a pass has
		// a streak, so empty passes issue no draw.
		for (int pass = 0; pass < 2; pass++) {
			boolean fireballs = pass == 1;
			BufferBuilder bb = null;
			for (Meteor m : POOL) {
				if (!m.alive || m.fireball != fireballs) continue;
				if (bb == null) {
					RenderSystem.setShaderTexture(0, fireballs ? FIREBALL : METEOR);
					bb = tess.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
				}
				quad(bb, pose, m, dist, lookX, lookY, lookZ, gain);
			}
			if (bb != null) {
				MeshData mesh = bb.build();
				if (mesh != null) BufferUploader.drawWithShader(mesh);
			}
		}
	}

	private static void quad(BufferBuilder bb, Matrix4f pose, Meteor m, float dist, float lookX, float lookY,
							 float lookZ, float gain) {
		// The head stops at the end of the burn and stays put while the train fades.
		float flight = Math.min(m.age, m.life);
		float head = m.start + m.speed * flight;
		// The trail grows from zero with distance flown, up to m.trail.
		float tail = head - Math.min(m.trail, m.speed * flight);
		if (head - tail < 0.0001f) return;

		float flare = 0f;
		float a;
		if (m.age < m.life) {
			float t = m.age / m.life;
			// Quick fade-in, then dim over the last 40% of the burn.
			float dim = Mth.clamp((t - 0.6f) / 0.4f, 0f, 1f);
			// Reaches full alpha by t = 0.125, then smoothsteps down to 0.35 at t = 1, matching
			// where the train fade starts.
			a = Math.min(1f, t * 8f) * (1f - 0.65f * dim * dim * (3f - 2f * dim));
			if (m.fireball) {
				// The flare peaks at t = 0.78, spans ±0.14, and also widens the quad by up to 60%.
				flare = Math.max(0f, 1f - Math.abs(t - 0.78f) / 0.14f);
				a += 0.7f * flare;
			}
		} else {
			a = 0.35f * (1f - (m.age - m.life) / m.train);
		}
		// Brightness goes into the vertex colour, since alpha is always written as 1.
		a = Mth.clamp(a, 0f, 1f) * m.bright * gain;
		if (a < 0.02f) return;

		float ch = (float) Math.cos(head), sh = (float) Math.sin(head);
		float hx = RADIANT.dx * ch + m.tx * sh;
		float hy = RADIANT.dy * ch + m.ty * sh;
		float hz = RADIANT.dz * ch + m.tz * sh;
		// Cull streaks behind the camera or with the head below the horizon.
		if (hx * lookX + hy * lookY + hz * lookZ < EventSkyRenderer.BEHIND) return;
		if (hy < -0.05f) return;

		float ct = (float) Math.cos(tail), st = (float) Math.sin(tail);
		float qx = RADIANT.dx * ct + m.tx * st;
		float qy = RADIANT.dy * ct + m.ty * st;
		float qz = RADIANT.dz * ct + m.tz * st;

		streak(bb, pose, hx, hy, hz, qx, qy, qz,
				m.halfWidth * (1f + 0.6f * flare), dist, m.r * a, m.g * a, m.b * a);
	}

	/**
	 * Camera-facing quad for a segment between sky directions.
	 */
	static void streak(BufferBuilder bb, Matrix4f pose, float hx, float hy, float hz,
					   float qx, float qy, float qz, float halfWidth, float dist,
					   float r, float g, float b) {
		float fx = hx - qx, fy = hy - qy, fz = hz - qz;
		// Cross of segment and head direction gives the across-streak axis as seen from the
		// origin.
		float wx = fy * hz - fz * hy;
		float wy = fz * hx - fx * hz;
		float wz = fx * hy - fy * hx;
		float wl = Mth.sqrt(wx * wx + wy * wy + wz * wz);
		if (wl < 1e-6f) return;          // head == tail along the view ray
		// Angular half-width times dist gives world units: 0.0035 rad at dist 100 is 0.35.
		float w = dist * halfWidth / wl;
		wx *= w;
		wy *= w;
		wz *= w;

		// Unit sky directions scaled out to the draw distance.
		float hX = hx * dist, hY = hy * dist, hZ = hz * dist;
		float qX = qx * dist, qY = qy * dist, qZ = qz * dist;
		// U runs from 0 at the tail to 1 at the head.
		bb.addVertex(pose, qX - wx, qY - wy, qZ - wz).setUv(0f, 0f).setColor(r, g, b, 1f);
		bb.addVertex(pose, qX + wx, qY + wy, qZ + wz).setUv(0f, 1f).setColor(r, g, b, 1f);
		bb.addVertex(pose, hX + wx, hY + wy, hZ + wz).setUv(1f, 1f).setColor(r, g, b, 1f);
		bb.addVertex(pose, hX - wx, hY - wy, hZ - wz).setUv(1f, 0f).setColor(r, g, b, 1f);
	}
}
