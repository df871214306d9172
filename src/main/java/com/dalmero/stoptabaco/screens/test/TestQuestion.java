/*
 * Holds a question's text, its ordered options and the index of the chosen option, where -1 means
 * none yet. toString lists the question followed by one option per line.
 */
package com.dalmero.stoptabaco.screens.test;

import java.util.ArrayList;

public class TestQuestion {

    public String text;
    public ArrayList<TestOption> options;
    public int selectedIndex;

    public TestQuestion(String text) {
        this.text = text;
        options = new ArrayList<>();
        selectedIndex = -1;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(text);
        for (TestOption option : options) {
            sb.append('\n').append(option.toString());
        }
        return sb.toString();
    }
}
