package com.ixsavan.client.render;

import com.ixsavan.ESRef;
import com.ixsavan.cosmic.event.MilkyWay;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * The Milky Way arc: a textured band along a half great circle of the sky
 * sphere from horizon to horizon, faded near the horizon and with a slow
 * travelling shimmer.
 */
@OnlyIn(Dist.CLIENT)
final class MilkyWayRenderer {

	private static final ResourceLocation TEX = ESRef.tex("sky/milky_way.png");

	/**
	 * 64 segments use 65 ring points, the first only seeding the previous edge.
	 */
	private static final int SEGMENTS = 64;
	/** Half-width of the band in degrees. */
	private static final float HALF_WIDTH = 14f;
	/** Extra arc in radians past the horizon at each end. */
	private static final float OVERHANG = 0.12f;

	/** Great-circle basis cached per day, rebuilt when the event changes. */
	private static long layoutDay = Long.MIN_VALUE;
	private static MilkyWay layoutFor;
	private static final Vector3f A = new Vector3f();
	private static final Vector3f B = new Vector3f();
	private static final Vector3f POLE = new Vector3f();

	private MilkyWayRenderer() {
	}

	static void draw(MilkyWay mw, Matrix4f pose, long dayTime, float dist, float lookX, float lookY,
					 float lookZ, float clock, float gain) {
		long day = dayTime / 24000L;
		if (day != layoutDay || mw != layoutFor) {
			// Without a fixed yaw, the arc's orientation is rolled per day.
			float yaw = mw.yaw().orElseGet(() -> EventSkyRenderer.roll(day, 4) * 360f);
			EventSkyRenderer.dir(yaw, 0f, A);
			EventSkyRenderer.dir(yaw + 90f, -mw.tilt(), B);
			// POLE is the unit normal of the band's plane; both ribbon sides are offset along it.
			A.cross(B, POLE).normalize();
			layoutDay = day;
			layoutFor = mw;
		}
		float r = ((mw.color() >> 16) & 0xFF) / 255f;
		float g = ((mw.color() >> 8) & 0xFF) / 255f;
		float b = (mw.color() & 0xFF) / 255f;
		float alpha0 = 0.5f * mw.intensity() * gain;

		// Mixing a unit point in the A/B plane with POLE by cos/sin keeps the edge on the unit
		// sphere, HALF_WIDTH off the centre line.
		float cw = (float) Math.cos(Math.toRadians(HALF_WIDTH));
		float sw = (float) Math.sin(Math.toRadians(HALF_WIDTH));

		RenderSystem.setShaderTexture(0, TEX);
		BufferBuilder bb = Tesselator.getInstance().begin(
				VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
		float p1x = 0f, p1y = 0f, p1z = 0f, p2x = 0f, p2y = 0f, p2z = 0f;
		float pu = 0f, pa = 0f;
		boolean prevFront = false;
		for (int i = 0; i <= SEGMENTS; i++) {
			// Half circle from horizon to horizon, overhanging at both ends.
			float theta = -OVERHANG + (Mth.PI + 2f * OVERHANG) * i / SEGMENTS;
			float ct = Mth.cos(theta), st = Mth.sin(theta);
			float px = A.x * ct + B.x * st;
			float py = A.y * ct + B.y * st;
			float pz = A.z * ct + B.z * st;

			// Fade out toward the horizon, with a slow travelling shimmer.
			float horizon = Mth.clamp((py + 0.02f) / 0.2f, 0f, 1f);
			// Shimmer varies alpha between 0.84 and 1.0.
			float shimmer = 0.92f + 0.08f * Mth.sin(theta * 6f + clock * 0.35f);
			float a = alpha0 * horizon * shimmer;
			float u = (float) i / SEGMENTS;
			// Ribbon sides offset across the plane normal POLE.
			float e1x = px * cw + POLE.x * sw, e1y = py * cw + POLE.y * sw, e1z = pz * cw + POLE.z * sw;
			float e2x = px * cw - POLE.x * sw, e2y = py * cw - POLE.y * sw, e2z = pz * cw - POLE.z * sw;

			// Skip quads whose both ends lie behind the camera.
			boolean front = px * lookX + py * lookY + pz * lookZ >= EventSkyRenderer.BEHIND;
			// A quad is kept if either end faces the camera, so the band does not gap at the cull
			// edge.
			if (i > 0 && (front || prevFront)) {
				bb.addVertex(pose, p1x * dist, p1y * dist, p1z * dist).setUv(pu, 0f).setColor(r * pa, g * pa, b * pa, 1f);
				bb.addVertex(pose, e1x * dist, e1y * dist, e1z * dist).setUv(u, 0f).setColor(r * a, g * a, b * a, 1f);
				bb.addVertex(pose, e2x * dist, e2y * dist, e2z * dist).setUv(u, 1f).setColor(r * a, g * a, b * a, 1f);
				bb.addVertex(pose, p2x * dist, p2y * dist, p2z * dist).setUv(pu, 1f).setColor(r * pa, g * pa, b * pa, 1f);
			}
			p1x = e1x;
			p1y = e1y;
			p1z = e1z;
			p2x = e2x;
			p2y = e2y;
			p2z = e2z;
			pu = u;
			pa = a;
			prevFront = front;
		}
		// Build can yield nothing when every quad was culled.
		MeshData mesh = bb.build();
		if (mesh != null) BufferUploader.drawWithShader(mesh);
	}
}
