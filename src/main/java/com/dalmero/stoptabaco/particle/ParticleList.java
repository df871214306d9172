/*
 * A fixed-size pool of particle slots. add fills the first empty slot and silently drops the
 * particle when every slot is taken. updateAll advances live particles and empties the slots of
 * expired ones, and drawAll draws every non-empty slot.
 */
package com.dalmero.stoptabaco.particle;

import com.dalmero.stoptabaco.ScaledCanvas;

public class ParticleList {
    public Particle[] particles;
    public int capacity;

    public ParticleList(int capacity) {
        this.capacity = capacity;
        particles = new Particle[capacity];
    }

    public void add(Particle p) {
        // The scan starts at slot 0, so freed slots are reused lowest first.
        for (int i = 0; i < capacity; i++) {
            if(particles[i] == null) {
                particles[i] = p;
                return;
            }
        }
    }

    public void drawAll(ScaledCanvas canvas, int fps) {
        for (int i = 0; i < capacity; i++) {
            if(particles[i] != null) {
                particles[i].draw(canvas, fps);
            }
        }
    }

    public void updateAll(int fps) {
        for (int i = 0; i < capacity; i++) {
            if(particles[i] != null) {
                if (particles[i].isAlive()) {
                    particles[i].update(fps);
                }
                else {
                    particles[i] = null;
                }
            }
        }
    }
}
