/*
 * Runs the onboarding flow after the user enters a name. On the next action, a non-blank name is
 * saved and a welcome dialog opens. After the welcome, a remote flag either skips straight to the
 * present offer or shows the motivation-test prompt. The test result dialog then leads to the same
 * offer. Accepting the offer opens therapist selection with a registered Runnable that opens the
 * main activity. Each step starts from the previous dialog's button callback, so the order is
 * fixed by those callbacks.
 */
package com.dalmero.stoptabaco.screens.firststeps;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.util.ObjectRegistry;

import com.renroren.widget.ITEditText;
import com.dalmero.stoptabaco.PrefsStore;
import com.dalmero.stoptabaco.ScreenActivity;
import com.dalmero.stoptabaco.firebase.RemoteConfigFlags;
import com.dalmero.stoptabaco.screens.test.TestActivity;
import com.dalmero.stoptabaco.screens.test.TestDefinition;
import com.dalmero.stoptabaco.ui.MessageDialog;
import com.dalmero.stoptabaco_free.R;

public class BeforeStartActivity extends ScreenActivity {
    ITEditText nameInput;

    @Override
    public void runNextAction() {
        // Trimmed, so a name of only spaces counts as empty and shows the name-required warning.
        String name = nameInput.getText().toString().trim();
        if (!name.isEmpty()) {
            hideKeyboard();
            PrefsStore.getInstance().setUsername(name);

            // say hallo
            MessageDialog.showWithButtons(getString(R.string.TXT_WELCOME), getString(R.string.TXT_ENCANTADO_FMT, name), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // When the flag is set, the test and its result are skipped and the flow goes
                    // straight to the present offer.
                    if (RemoteConfigFlags.isSkipMotivationTest())
                        showPresentOffer();
                    else
                        // punto
                        showPuntoPrompt();
                }
            });
        } else
            MessageDialog.show(R.string.TXT_AVISO, R.string.TXT_NAME_REQUIRED);

        // The base next action runs in both branches, including when the name was empty.
        super.runNextAction();
    }

    private void showPresentOffer() {
        // special offer?
        showAlertWithAction(getString(R.string.TXT_PRESENT), getStringByName("book/present"), new Runnable() {
            @Override
            public void run() {
                openTherapistSelection();
            }
        });
    }

    private void openTherapistSelection() {
        // select therapist
        Intent intent = new Intent(this, SelectTherapistActivity.class);
        // The extra holds what ObjectRegistry.put returns for the Runnable, not the Runnable
        // itself; that Runnable opens the main activity.
        intent.putExtra("com.dalmero.stoptabaco_free.EXTRA_NEXT_ACTION", ObjectRegistry.getDefault().put(new Runnable() {
            @Override
            public void run() {
                openMainActivity();
            }
        }));
        startActivity(intent);
    }

    private void showPuntoPrompt() {
        MessageDialog.showWithButtons(getString(R.string.TXT_PUNTO_SHORT), getStringByName("book/t0"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startTest();
            }
        });
    }

    private void showTestResult(TestDefinition test) {
        // Scores map to three result texts: up to 6 uses book/ev0, 7 to 9 uses book/ev1, and 10 or
        // more uses book/ev2; a score of 8 picks ev1.
        int result = test.getTotalScore();
        int index;
        if (result <= 6)
            index = 0;
        else if (result <= 9)
            index = 1;
        else
            index = 2;

        String message = String.format("%s %s", getString(R.string.TXT_RES_FMT, result), getStringByName(String.format("book/ev%d", index)));
        MessageDialog.showWithButtons(getString(R.string.TXT_RESULTADO), message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                showPresentOffer();
            }
        });
    }

    private void startTest() {
        TestActivity.EndTestListener listener = new TestActivity.EndTestListener() {
            @Override
            public void onTestEnded(TestDefinition test) {
                // test completed
                showTestResult(test);
            }
        };

        // Test 0 is launched; its end callback drives the result dialog.
        launchTest(0, listener);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        setContentView(R.layout.activity_before_start);
        setNextButtonVisible(true);

        nameInput = findViewById(R.id.nameEditText);
        // Prefills any stored name so returning users can confirm it.
        nameInput.setText(PrefsStore.getInstance().getUsername());
        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean focused) {
                // Places the cursor after the existing text when the field gains focus.
                if (focused)
                    nameInput.setSelection(nameInput.length());
            }
        });
        nameInput.setOnFinishEditListener(new ITEditText.OnFinishEditListener() {
            public void onEditFinished(ITEditText edit, boolean confirmed) {
                // A confirmed edit finish works the same as pressing the next button.
                if (confirmed)
                    runNextAction();
            }
        });
        ((TextView) findViewById(R.id.headerText)).setText(getStringByName("book/tstart"));
    }
}
