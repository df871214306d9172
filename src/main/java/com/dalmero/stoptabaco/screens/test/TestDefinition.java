/*
 * Loads a test from a text asset into a list of questions with scored options, and sums the points
 * of the chosen options once every question has been answered.
 */
package com.dalmero.stoptabaco.screens.test;

import com.dalmero.stoptabaco.ProgramHelper;

import java.util.ArrayList;

public class TestDefinition {

    public ArrayList<TestQuestion> questions = new ArrayList<>();

    public TestDefinition(int testId) {
        // Test id 3, for example, reads the asset "test3".
        String testAssetId = String.format("test%d", testId);
        parseQuestions(testAssetId);
    }

    // Format: title line, blank line, then blocks of a question line followed by
    // "points|text" option lines, each block ended by an empty line.
    private void parseQuestions(String testAssetId) {
        String text = ProgramHelper.readTextAsset(testAssetId);
        String[] lines = text.split("\n");

        String title = lines[0];
        // Starts at 2 to skip the title line and the blank line after it.
        int lineIndex = 2;
        while (lineIndex < lines.length) {
            String questionText = lines[lineIndex++];
            TestQuestion question = new TestQuestion(questionText);
            while (lineIndex < lines.length && !lines[lineIndex].isEmpty()) {
                String[] optionLine = lines[lineIndex++].split("\\|") ;
                String optionText = optionLine[1];
                // An option text beginning with "$" is replaced by ProgramHelper.getStringValue of
                // the rest, so "2|$name" gives 2 points and the value looked up for "name".
                if (optionText.charAt(0) == '$') {
                    optionText = ProgramHelper.getStringValue(optionText.substring(1));
                }
                TestOption option = new TestOption(optionText, Integer.valueOf(optionLine[0]));
                question.options.add(option);
            }
            // Steps past the empty line that ends the block.
            lineIndex++;

            questions.add(question);
        }
    }

    public int getTotalScore() {
        int score = 0;
        for (TestQuestion question : questions) {
            // Every question must be answered first, since a selectedIndex of -1 makes get throw.
            TestOption option = question.options.get(question.selectedIndex);
            score += option.points;
        }
        return score;
    }
}
