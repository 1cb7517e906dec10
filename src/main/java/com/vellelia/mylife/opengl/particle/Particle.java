/*
 * A particle's position as public mutable x, y, z floats; the empty constructor leaves them zero.
 */
package com.vellelia.mylife.opengl.particle;

/**
 * Data structure of Particle
 */
public class Particle {

    public float x;
    public float y;
    public float z;

    public Particle() {}

    public Particle(float newx,float newy,float newz){
        this.x = newx;
        this.y = newy;
        this.z = newz;
    }
}
