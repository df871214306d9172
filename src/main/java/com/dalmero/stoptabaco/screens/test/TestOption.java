/*
 * Holds one answer choice: its display text and the points it adds to a test score.
 */
package com.dalmero.stoptabaco.screens.test;

public class TestOption {

    String text;
    int points;

    public TestOption(String text, int points) {
        this.text = text;
        this.points = points;
    }

    @Override
    public String toString() {
        return String.format("[%d] %s", points, text);
    }
}
