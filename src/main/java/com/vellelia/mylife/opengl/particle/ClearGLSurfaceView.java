/*
 * Sets up an OpenGL surface whose renderer, built in the constructor and passed to setRenderer,
 * draws the particle system each frame.
 */
package com.vellelia.mylife.opengl.particle;

import android.content.Context;
import android.opengl.GLSurfaceView;

class ClearGLSurfaceView extends GLSurfaceView {

    ClearRenderer mRenderer;

     public ClearGLSurfaceView(Context context) {
         super(context);

         mRenderer = new ClearRenderer(getContext());

        setRenderer(mRenderer);
    }
}
