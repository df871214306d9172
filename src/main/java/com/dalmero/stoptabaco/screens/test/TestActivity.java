/*
 * Walks through a test one question at a time, showing its options as checkable rows along with a
 * progress label and bar. Each tap stores the chosen option index in its question, then either
 * advances after a short delay or, on the last question, hands the whole TestDefinition to the
 * EndTestListener and clears all answers. The test id, listener, current question and answers are
 * read from and written to bundles, so the activity can resume at the same question with earlier
 * choices restored.
 */
package com.dalmero.stoptabaco.screens.test;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalmero.stoptabaco.ProgramHelper;
import com.dalmero.stoptabaco.ScreenActivity;
import com.dalmero.stoptabaco.ui.listbox.ListBox;
import com.dalmero.stoptabaco.ui.listbox.ListBoxCheckItem;
import com.dalmero.stoptabaco_free.R;

public class TestActivity extends ScreenActivity {

    public interface EndTestListener {
        void onTestEnded(TestDefinition test);
    }

    private EndTestListener endTestListener;

    private TextView progressLabel;
    private ProgressBar progressBar;
    private TextView questionLabel;
    private ListBox answerMenu;

    private TestDefinition testData;
    private int currentQuestion;

    private ListBox.ItemClickListener answerClickListener = new ListBox.ItemClickListener() {
        @Override
        public void onItemClick(ListBox listBox, int itemIndex) {
            // The answer is stored before deciding whether to advance, so the last answer is in
            // place when finishTest passes the test on.
            testData.questions.get(currentQuestion).selectedIndex = itemIndex;
            if (currentQuestion < testData.questions.size() - 1) {
                // Disabling the list during the 100 ms delay keeps a second tap from overwriting
                // this answer or advancing twice; showQuestion enables it again.
                answerMenu.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nextQuestion();
                    }
                }, 100);
            }
            else {
                finishTest();
            }
        }
    };

    private void restoreState(Bundle extras) {
        if (extras != null) {
            int testId = extras.getInt("com.dalmero.stoptabaco_free.EXTRA_TEST_ID");
            testData = new TestDefinition(testId);
            endTestListener = (EndTestListener) ProgramHelper.getBundleObject(extras,
                    "com.dalmero.stoptabaco_free.EXTRA_END_TEST_ACTION");
            // Without a "testAnswers" array every question keeps -1, meaning unanswered. When the
            // array is present, it needs an entry for every question.
            currentQuestion = extras.getInt("currentQuestion");
            int[] testAnswers = extras.getIntArray("testAnswers");
            if (testAnswers != null) {
                for (int i = 0; i < testData.questions.size(); i++) {
                    testData.questions.get(i).selectedIndex = testAnswers[i];
                }
            }
        }
    }

    private void finishTest() {
        answerMenu.setEnabled(false);

        if (endTestListener != null) {
            endTestListener.onTestEnded(testData);
        }

        // Answers are cleared right after the callback, so the listener must read the score during
        // onTestEnded; afterwards every selectedIndex is -1.
        currentQuestion = 0;
        for (TestQuestion question : testData.questions) {
            question.selectedIndex = -1;
        }
    }

    private void nextQuestion() {
        showQuestion(++currentQuestion, true);
    }

    private void showQuestion(int questionIndex, boolean animate) {
        TestQuestion question = testData.questions.get(questionIndex);

        answerMenu.beginBatch();
        answerMenu.clear();
        for (int i = 0; i < question.options.size(); i++) {
            TestOption option = question.options.get(i);
            ListBoxCheckItem item = new ListBoxCheckItem(this);
            item.setText(option.text);
            item.setChecked(i == question.selectedIndex);
            answerMenu.add(item);

            answerMenu.setItemChecked(i, false);
        }
        answerMenu.endBatch();

        // For index 2 of 5 questions the label reads "3/5" and the bar gets 3 * 100 / 5 = 60;
        // integer division rounds partial percentages down.
        progressLabel.setText(String.format("%d/%d", questionIndex + 1, testData.questions.size()));
        progressBar.setProgress((questionIndex + 1) * 100 / testData.questions.size());
        questionLabel.setText(question.text);
        answerMenu.setEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilds the current question on each resume, so a restored or returning activity shows
        // the question where the user stopped.
        showQuestion(currentQuestion, false);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);

        // Written under the same keys that restoreState reads back.
        ProgramHelper.putObjectId(savedState, "com.dalmero.stoptabaco_free.EXTRA_END_TEST_ACTION",
                endTestListener);
        savedState.putInt("currentQuestion", currentQuestion);
        int[] testAnswers = new int[testData.questions.size()];
        for (int i = 0; i < testData.questions.size(); i++) {
            testAnswers[i] = testData.questions.get(i).selectedIndex;
        }
        savedState.putIntArray("testAnswers", testAnswers);
    }

    @Override
    protected void initialize(Bundle savedState) {
        super.initialize(savedState);

        setContentView(R.layout.activity_test);

        progressLabel = findViewById(R.id.progressLabel);
        progressBar = findViewById(R.id.progressBar);
        questionLabel = findViewById(R.id.questionLabel);
        answerMenu = findViewById(R.id.testMenu);

        // The bundle must carry the test id; otherwise testData is never built.
        restoreState(getExtrasBundle());
        answerMenu.setEnabled(true);
        answerMenu.setItemClickAction(answerClickListener);
    }
}
