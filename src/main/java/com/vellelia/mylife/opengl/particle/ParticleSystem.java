package com.vellelia.mylife.opengl.particle;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * Particles falling like snow through the space ClearRenderer's camera looks at: each starts at
 * a random place at the top, falls at its own speed and starts again at the top once it reaches
 * the floor. They are drawn as white GL points.
 */
public class ParticleSystem {

	private static final int PARTICLE_COUNT = 300;
	// Space the particles fill, around the point the camera looks at
	private static final float WIDTH = 8.0f;
	private static final float DEPTH = 4.0f;
	private static final float TOP = 3.0f;
	private static final float FLOOR = -3.0f;

	private final Particle[] mParticles = new Particle[PARTICLE_COUNT];
	// Distance each particle falls per frame
	private final float[] mSpeeds = new float[PARTICLE_COUNT];
	private final Random mRandom = new Random();
	private final FloatBuffer mVertexBuffer;

	public ParticleSystem(Context context) {
		for (int i = 0; i < PARTICLE_COUNT; i++) {
			mParticles[i] = new Particle();
			reset(i);
			// The first fall starts anywhere in the height, so the particles do not arrive as one
			// sheet.
			mParticles[i].z = FLOOR + mRandom.nextFloat() * (TOP - FLOOR);
		}
		// 3 floats of 4 bytes per particle, in the order the GL expects
		mVertexBuffer = ByteBuffer.allocateDirect(PARTICLE_COUNT * 3 * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	private void reset(int i) {
		// x falls in -4 to 4 and y in -2 to 2, centred on the origin.
		mParticles[i].x = mRandom.nextFloat() * WIDTH - WIDTH / 2;
		mParticles[i].y = mRandom.nextFloat() * DEPTH - DEPTH / 2;
		mParticles[i].z = TOP;
		// Speed runs from 0.01 to 0.04 per frame. A fall from TOP 3.0 to FLOOR -3.0 therefore
		// takes about 150 to 600 frames.
		mSpeeds[i] = 0.01f + mRandom.nextFloat() * 0.03f;
	}

	/**
	 * Moves every particle one frame down.
	 */
	public void update() {
		for (int i = 0; i < PARTICLE_COUNT; i++) {
			mParticles[i].z -= mSpeeds[i];
			// After this check every z lies between FLOOR and TOP, so no particle is drawn below
			// the floor.
			if (mParticles[i].z < FLOOR) {
				reset(i);
			}
		}
	}

	/**
	 * The vertex array is enabled by the renderer.
	 */
	public void draw(GL10 gl) {
		mVertexBuffer.clear();
		for (Particle particle : mParticles) {
			mVertexBuffer.put(particle.x);
			mVertexBuffer.put(particle.y);
			mVertexBuffer.put(particle.z);
		}
		// Rewinds after the puts. Without it, glVertexPointer would read from the end of the
		// buffer.
		mVertexBuffer.position(0);

		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glPointSize(3.0f);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);
		gl.glDrawArrays(GL10.GL_POINTS, 0, PARTICLE_COUNT);
	}
}
