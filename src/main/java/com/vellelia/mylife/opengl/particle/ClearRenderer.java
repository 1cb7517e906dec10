/*
 * Renders frames by clearing colour and depth, advancing the particle system, then drawing it.
 * onSurfaceCreated sets the perspective and camera once, and onSurfaceChanged only resizes the
 * viewport.
 */
package com.vellelia.mylife.opengl.particle;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class ClearRenderer implements GLSurfaceView.Renderer {

    private ParticleSystem mParticleSystem;

    public ClearRenderer(Context context){
        mParticleSystem = new ParticleSystem(context);
    }

    public void onDrawFrame(GL10 gl) {

        // clear Screen and Depth Buffer
        gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        // Update particle system
        mParticleSystem.update();

        mParticleSystem.draw(gl);
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
    }

    /**
     * The 1.666 aspect ratio is fixed here and is not recomputed from the width and height later
     * passed to onSurfaceChanged.
     */
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Projection matrix
        GLU.gluPerspective(gl, 15, 1.666666666f, 1, 100);

        // Camera position
        GLU.gluLookAt(gl, 0.0f, -10.0f, 15.0f, 0.5f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f);

        // Vertex arrays are enabled once per surface, so drawing in each frame can rely on that
        // state.
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    }

}
