/*
 * A particle moves by a per-call velocity and acceleration and lives for lifetime milliseconds
 * after setup. configureFade turns it into type 2, which fades colour and size linearly with
 * elapsed time. Only type 2 particles draw, as a filled square for shape 0 or a circle for shape
 * 1. setup starts the clock and fixes lifetime, which serves as a divisor in update, so lifetime
 * must be non-zero.
 */
package com.dalmero.stoptabaco.particle;

import com.dalmero.stoptabaco.ScaledCanvas;

public class Particle {
    /**
     * Type 2 is set only by configureFade. Any other type moves but neither fades nor draws.
     */
    int type;
    int shape;
    float x, y;
    long startTime;
    float velocityX, velocityY;
    float accelerationX, accelerationY;
    int lifetime;
    float red, green, blue;
    float startRed, startGreen, startBlue;
    float redDelta, greenDelta, blueDelta;
    float size;
    float startSize, sizeDelta;

    public void draw(ScaledCanvas canvas, int fps) {
        if (type == 2) {
            float halfSize = size / 2f;
            // The channels are truncated to int and treated as 0–255 values.
            canvas.setColorRgb((int) red, (int) green, (int) blue );
            switch (shape) {
                case 0:
                    canvas.fillRect(x - halfSize, y - halfSize, size, size);
                    break;
                case 1:
                    // ScaledCanvas.drawArc keeps the paint style that was set last, so fillRect
                    // calls made earlier on that canvas leave it filled.
                    canvas.drawArc(x - halfSize, y - halfSize, size, size, 0f, 360f);
                    break;
            }
       }
    }

    public void setup(float x, float y, float velocityX, float velocityY, float accelerationX, float accelerationY, int lifetime) {
        this.x = x;
        this.y = y;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.accelerationX = accelerationX;
        this.accelerationY = accelerationY;
        this.lifetime = lifetime;
        this.startTime = System.currentTimeMillis();
    }

    public boolean isAlive() {
        return System.currentTimeMillis() - startTime < lifetime;
    }

    public void update(int fps) {
        // Each call adds acceleration to velocity and then the new velocity to position,
        // independent of frame time. With v=0 and a=1, the position moves by 1, 2 and 3 over three
        // calls.
        velocityX += accelerationX;
        velocityY += accelerationY;
        x += velocityX;
        y += velocityY;
        if (type == 2) {
            long elapsed = System.currentTimeMillis() -startTime;
            updateColor(elapsed);
            // Example: size 4 fading to 0 over 1000 ms gives size 2 at 500 ms.
            size = startSize + sizeDelta * elapsed / lifetime;
        }
    }

    public void updateColor(long elapsed) {
        // Clamping keeps the colour at its end value once the lifetime has passed.
        if (elapsed > lifetime) {
            elapsed = lifetime;
        }
        // Example: red 255 fading to 55 over 1000 ms gives 255 + 250 × (−200) / 1000 = 205 at 250
        // ms. The long and float product keeps the division in floating point.
        red = startRed + elapsed * redDelta / lifetime;
        green = startGreen + elapsed * greenDelta / lifetime;
        blue = startBlue + elapsed * blueDelta / lifetime;
    }

    public void configureFade(int shape, float startRed,  float startGreen, float startBlue, float endRed,  float endGreen, float endBlue, float startSize, float endSize) {
        type = 2;
        this.shape = shape;
        redDelta = endRed - startRed;
        greenDelta = endGreen - startGreen;
        blueDelta = endBlue - startBlue;
        this.startRed = startRed;
        this.startGreen = startGreen;
        this.startBlue = startBlue;
        sizeDelta = endSize - startSize;
        this.startSize = startSize;
    }
}
