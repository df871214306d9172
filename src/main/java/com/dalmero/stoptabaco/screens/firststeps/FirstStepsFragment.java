/*
 * Runs the four-row first-steps menu: each enabled row starts its own chain of dialogs, tests and
 * activities, and how far the user has got is read from PrefsStore's locked first step. Position 2
 * runs test 1, grades its score, then runs test 2 and turns its answers into five category levels
 * kept in dependencyLevels, which are shown as bars and as a tappable reasons list. Position 3
 * asks how much the user smokes and keeps the answer in cigsPerDay. It then computes a quit date
 * through ProgramHelper's shared static date fields, lets the user move it later, saves the
 * profile and finishes the step. markShown refreshes the row states and shows a therapist line
 * when the locked step has advanced since it was last seen.
 */
package com.dalmero.stoptabaco.screens.firststeps;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalmero.stoptabaco.BaseActivity;
import com.dalmero.stoptabaco.PrefsStore;
import com.dalmero.stoptabaco.ProgramHelper;
import com.dalmero.stoptabaco.TitledFragment;
import com.dalmero.stoptabaco.firebase.RemoteConfigFlags;
import com.dalmero.stoptabaco.screens.book.BookActivity;
import com.dalmero.stoptabaco.screens.menu.MenuActivity;
import com.dalmero.stoptabaco.screens.test.TestActivity;
import com.dalmero.stoptabaco.screens.test.TestDefinition;
import com.dalmero.stoptabaco.ui.DependencyBar;
import com.dalmero.stoptabaco.ui.MessageDialog;
import com.dalmero.stoptabaco.ui.TherapistDialog;
import com.dalmero.stoptabaco.ui.listbox.ListBox;
import com.dalmero.stoptabaco.ui.listbox.ListBoxCheckItem;
import com.dalmero.stoptabaco.ui.listbox.ListBoxItem;
import com.dalmero.stoptabaco_free.R;

import app.ads.AdManager;
import app.common.util.DisplayUtils;
import app.util.HtmlUtils;
import app.view.ViewUtils;

public class FirstStepsFragment extends TitledFragment {
    /**
     * Bundle key under which currentStep survives recreation of the fragment.
     */
    private static final String EXTRA_CURRENT_STEP = "currentStep";
    ListBox menu;
    /**
     * Last locked step this fragment has seen; markShown compares the stored step against it to
     * decide whether to greet.
     */
    private int currentStep;
    /**
     * One level per cigarette category, in the order of m_StrTypeCigarettes; filled by
     * showProfileDialog and read by the bars and the reasons list, each filled entry is three
     * answers summed so it is at least 3.
     */
    private int[] dependencyLevels = new int[5];
    /**
     * Position picked in the daily-cigarettes list; it indexes the rows of
     * ProgramHelper.stageIntervals and stageLengths and is saved as the smoker profile.
     */
    private int cigsPerDay;
    /**
     * Days until the quit date: set from stageLengths in showFixedDayDialog, then raised by the
     * confirmation choice before it is saved.
     */
    private int fixDay;

    /**
     * Adds a label and an 18 dp bar for each of the five categories, so it must run after
     * dependencyLevels is filled, and m_StrTypeCigarettes needs at least five entries.
     */
    private void addDependencyBars(LinearLayout parent) {
        Context ctx = getActivityOrCurrent();
        final String[] consumptions = getStringArray("m_StrTypeCigarettes");
        for (int idx = 0; idx < 5; ++idx) {
            String consumption = consumptions[idx];
            parent.addView(ViewUtils.createTextView(ctx, consumption, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            DependencyBar dependencyBar = new DependencyBar(ctx, dependencyLevels[idx]);
            dependencyBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getActivityOrCurrent(), 18)));
            parent.addView(dependencyBar);
        }
    }

    private void openBeforeStart() {
        startActivity(new Intent(getActivity(), BeforeStartActivity.class));
    }

    private void showCronoDialog() {
        TherapistDialog.show(R.string.TXT_CRONO, new Runnable() {
            @Override
            public void run() {
                showDailyCigarettesPicker();
            }
        });
    }

    /**
     * Queues a greeting with the username, then runs test 1; its result goes to showTestResult,
     * and the chain goes on through showSmokeIntro and test 2 to the profile.
     */
    private void showDayZeroDialog() {
        TherapistDialog.enqueue(getString(R.string.TXT_DIALOG_DAY_ZERO_FMT, PrefsStore.getInstance().getUsername()), new Runnable() {
            @Override
            public void run() {
                launchTest(1, new TestActivity.EndTestListener() {
                    @Override
                    public void onTestEnded(TestDefinition testDef) {
                        showTestResult(testDef);
                    }
                });
            }
        });
    }

    private void openHowToBook() {
        // Step 2 is marked done as soon as the book opens, not when it is finished.
        ProgramHelper.markStepDone(2);
        BookActivity.BookIntent intent = new BookActivity.BookIntent(getContext(), getString(R.string.TXT_HOWTO), getStringByName("book/ht_0"));
        intent.setShowAdOnFinishExtra(shouldShowHowTo());
        startActivity(intent);
    }

    /**
     * True only for the free version with the remote flag on; it gates both the ad after the
     * how-to book and the interstitial in completeStep.
     */
    private boolean shouldShowHowTo() {
        return !ProgramHelper.isFullVersion() && RemoteConfigFlags.isShowInterstitialAfterFirstSteps();
    }

    /**
     * Builds the stage table for cigsPerDay and works out the quit date, storing it in
     * ProgramHelper.quitDay, quitMonth and quitYear, which showConfirmDayDialog reads next.
     */
    private void showFixedDayDialog() {
        StringBuilder sb = new StringBuilder();
        sb.append("<div style='text-align:center'>");
        // The loop has no bound: it stops after the first row whose interval is 0, and that row is
        // still printed, so each stageIntervals row must contain a 0. Example: a row of 20, 10, 0
        // prints lines for 7, 14 and 21 days with 20, 10 and 0.
        for (int idx = 0; ; ++idx) {
            // Rows alternate between two grey shades, starting with the darker one.
            sb.append((idx % 2) == 0 ? "<div style=\"background-color:#DDDDDD;\">" : "<div style=\"background-color:#f0f0f0;\">");
            sb.append(ProgramHelper.getFormattedString(R.string.daily_cig_fmt, (idx + 1) *7, ProgramHelper.stageIntervals[cigsPerDay][idx])).append("</div>");
            if (ProgramHelper.stageIntervals[cigsPerDay][idx] == 0)
                break;
        }
        sb.append("</div>");
        // Starts from today: slots 0 to 2 of dateStates take the current date, advanceDates moves
        // it by fixDay days, and the result becomes the quit date.
        ProgramHelper.updateTodayDate();
        ProgramHelper.dateStates[0] = ProgramHelper.dayOfMonth;
        ProgramHelper.dateStates[1] = ProgramHelper.currentMonth;
        ProgramHelper.dateStates[2] = ProgramHelper.currentYear;
        fixDay = ProgramHelper.stageLengths[cigsPerDay];
        ProgramHelper.advanceDates(ProgramHelper.dateStates, fixDay);
        ProgramHelper.quitDay = ProgramHelper.dateStates[0];
        ProgramHelper.quitMonth = ProgramHelper.dateStates[1];
        ProgramHelper.quitYear = ProgramHelper.dateStates[2];

        String stageMessage = ProgramHelper.getFormattedString(R.string.TXT_DIALOG_FIXDAY_FMT, fixDay);
        stageMessage += "<br><br>" + sb + "<br>" + ProgramHelper.getStringRes(R.string.TXT_THEN_QUIT);
        stageMessage += "<br><br><div style='text-align:center'>" + ProgramHelper.getFormattedString(R.string.TXT_THE_DAY_FMT, ProgramHelper.formatDate(ProgramHelper.quitDay, ProgramHelper.quitMonth, ProgramHelper.quitYear)) + "</div><br>" + ProgramHelper.getStringRes(R.string.TXT_MOTIVADO);

        // Accepting this dialog leads to the confirmation list.
        showAlertWithAction(ProgramHelper.getStringRes(R.string.TXT_YOUR_DAY_D), stageMessage, new Runnable() {
            @Override
            public void run() {
                showConfirmDayDialog();
            }
        });
    }

    /**
     * Single-choice list of daily consumption ranges, opened in a MenuActivity; the tapped
     * position becomes cigsPerDay.
     */
    private void showDailyCigarettesPicker() {
        ListBox listBox = new ListBox(getActivityOrCurrent());
        listBox.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        String[] options = getStringArray("m_StrNumCigDaily");
        listBox.populate(options, new ListBox.ItemFactory() {
            @Override
            public ListBoxItem createItem(int idx, String item) {
                final ListBoxItem lbi = new ListBoxCheckItem(getActivityOrCurrent());
                lbi.setText(item);
                return lbi;
            }
        });
        listBox.setItemClickAction(new ListBox.ItemClickListener() {
            @Override
            public void onItemClick(ListBox listBox, final int position) {
                cigsPerDay = position;
                // Touches stay blocked for the 200 ms before the dialog opens, so no other tap can
                // change cigsPerDay or post a second dialog in that gap.
                BaseActivity.getCurrent().blockTouches();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BaseActivity.getCurrent().unblockTouches();
                        showFixedDayDialog();
                    }
                }, 200);
            }
        });

        MenuActivity.MenuLauncher launcher = new MenuActivity.MenuLauncher(getActivityOrCurrent(), listBox, ProgramHelper.getStringRes(R.string.TXT_HOWSMOKE));
        launcher.setClearOnExit(true);
        getActivityOrCurrent().startActivity(launcher);
    }

    /**
     * Offers the computed quit date, the date two days later, the date four days later, or a
     * fourth row that goes to the main screen; optionsTemp needs at least four lines, and the
     * first three need a slot for the date.
     */
    private void showConfirmDayDialog() {
        String[] optionsTemp = ProgramHelper.readLocalizedLines("m_StrConfirDayDMenu");
        String[] options = new String[optionsTemp.length];
        options[0] = String.format(optionsTemp[0], ProgramHelper.formatDate(ProgramHelper.quitDay, ProgramHelper.quitMonth, ProgramHelper.quitYear));
        // two days after the quit day
        ProgramHelper.dateStates[0] = ProgramHelper.quitDay;
        ProgramHelper.dateStates[1] = ProgramHelper.quitMonth;
        ProgramHelper.dateStates[2] = ProgramHelper.quitYear;

        ProgramHelper.advanceDates(ProgramHelper.dateStates, 2);
        options[1] = String.format(optionsTemp[1], ProgramHelper.formatDate(ProgramHelper.dateStates[3], ProgramHelper.dateStates[4], ProgramHelper.dateStates[5]));
        // The later dates are formatted from slots 3 to 5 of dateStates, and slots 0 to 2 are
        // reset to the quit day before each advance, so the +4 option counts from the quit day and
        // not from the +2 date.
        ProgramHelper.dateStates[0] = ProgramHelper.quitDay;
        ProgramHelper.dateStates[1] = ProgramHelper.quitMonth;
        ProgramHelper.dateStates[2] = ProgramHelper.quitYear;

        ProgramHelper.advanceDates(ProgramHelper.dateStates, 4);
        options[2] = String.format(optionsTemp[2], ProgramHelper.formatDate(ProgramHelper.dateStates[3], ProgramHelper.dateStates[4], ProgramHelper.dateStates[5]));
        options[3] = optionsTemp[3];
        ListBox listBox = new ListBox(getActivityOrCurrent());
        listBox.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listBox.populate(options, new ListBox.ItemFactory() {
            @Override
            public ListBoxItem createItem(int idx, String item) {
                ListBoxItem lbi;
                // Rows 0 to 2 are choices with a check mark; row 3 is a navigation row with an
                // arrow.
                if (idx != 3) {
                    lbi = new ListBoxCheckItem(getActivityOrCurrent());
                    lbi.setText(item, true);
                } else {
                    lbi = new ListBoxItem(getActivityOrCurrent());
                    lbi.setText(item, true);
                    lbi.setIcon(R.drawable.ic_arrow);
                }
                return lbi;
            }
        });
        listBox.setItemClickAction(new ListBox.ItemClickListener() {
            @Override
            public void onItemClick(ListBox listBox, int position) {
                // option n moves the quit day by 2*n days, matching the dates listed above
                if (position != 3) {
                    fixDay += position * 2;
                    // Saves the days to quit, the profile and the chosen option, and restarts the
                    // program at stage 0 and day 0 before the step completes; for example, fixDay
                    // 14 with position 2 saves 18. showFixedDayDialog recomputes fixDay each time
                    // it runs, so this addition never stacks.
                    PrefsStore.getInstance().setNdayD(fixDay);
                    PrefsStore.getInstance().setSmokerProfile(cigsPerDay);
                    PrefsStore.getInstance().setSmokerPlusDay(position);
                    ProgramHelper.dayStage = 0;
                    ProgramHelper.currentDay = 0;
                    BaseActivity.getCurrent().blockTouches();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BaseActivity.getCurrent().unblockTouches();
                            completeStep();
                        }
                    }, 200);

                } else {
                    openMainActivity();
                }
            }
        });
        showListBox(listBox, ProgramHelper.getStringRes(R.string.TXT_CONFIRM_D));
    }

    private void showTestResult(TestDefinition testDef) {
        int score = testDef.getTotalScore();
        StringBuilder msg = new StringBuilder();
        msg.append(ProgramHelper.getFormattedString(R.string.TXT_YOUR_SCORE_FMT, score));
        String dlgText;
        String[] dependencyLabels = ProgramHelper.readLocalizedLines("Dependencia");
        if (score <= 4) {
            dlgText = String.format("%s\n%s", dependencyLabels[0], ProgramHelper.getStringRes(R.string.TXT_POINTINF4));
        } else
            if (score <= 6) {
                dlgText = String.format("%s\n%s", dependencyLabels[1], getStringByName("book/ad_med"));
            } else {
                dlgText = String.format("%s\n%s", dependencyLabels[2], getStringByName("book/ind_tf"));
            }

        msg.append(dlgText);

        TherapistDialog.enqueue(msg.toString(), new Runnable() {
            @Override
            public void run() {
                // With the remote flag set, the second test and the profile are skipped and reason
                // selection opens directly.
                if (RemoteConfigFlags.isSkipProfileTest())
                    getActivityOrCurrent().startActivity(new Intent(getActivityOrCurrent(), SelectReasonsActivity.class));
                else
                    showSmokeIntro();
            }
        });

    }

    /**
     * Turns the test 2 answers into five category levels and shows them as bars with the strongest
     * reasons; closing the dialog opens showReasonsList.
     */
    private void showProfileDialog(TestDefinition testDef) {
        final Context ctx = getActivityOrCurrent();
        LinearLayout boxView = new LinearLayout(ctx);
        boxView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        boxView.setOrientation(LinearLayout.VERTICAL);
        boxView.setGravity(Gravity.CENTER_HORIZONTAL);
        for (int idx = 0; idx < 5; ++idx) {
            // Category idx sums the answers to questions idx, idx+5 and idx+10, each counted as
            // selectedIndex+1, so the test needs at least 15 questions; choices 0, 2 and 1 give
            // 1+3+2 = 6.
            dependencyLevels[idx] = testDef.questions.get(idx).selectedIndex + 1 + testDef.questions.get(idx + 5).selectedIndex + 1 + testDef.questions.get(idx + 10).selectedIndex + 1;
        }

        boxView.addView(ViewUtils.createTextViewFromResource(ctx, R.string.TXT_YOUR_PROFILE, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addDependencyBars(boxView);

        final String[] reasons = getStringArray("m_StrTypeCigarettes");
        StringBuilder reasonsText = new StringBuilder();
        reasonsText.append("<div style=\"text-align:center\">");
        int grandes = 0;
        for (int idx = 0; idx < 5; ++idx) {
            // A level of 6 or more lists the category as a reason; the break tag goes only between
            // names, using grandes as the count.
            if (dependencyLevels[idx] >= 6) {
                if (grandes != 0) {
                    reasonsText.append("<br>");
                }
                String reason = reasons[idx];
                grandes++;
                reasonsText.append(reason);
            }
        }
        reasonsText.append("</div>");

        StringBuilder main = new StringBuilder();
        // The heading is plural for two or more reasons and singular for one, and it is left out
        // when no level reaches 6; the profile text is appended in every case.
        if (grandes > 1) {
            main.append(String.format("%s<br>%s", ProgramHelper.getStringRes(R.string.TXT_YOUR_REASONS), reasonsText));
        } else
            if (grandes == 1) {
                main.append(String.format("%s<br>%s", ProgramHelper.getStringRes(R.string.TXT_YOUR_REASON), reasonsText));
            }
        main.append(String.format("<br>%s", getStringByName("book/profile")));
        boxView.addView(ViewUtils.createTextView(ctx, HtmlUtils.toSpanned(main.toString()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        MessageDialog.showWithView(R.string.TXT_TITLE_YOUR_PROFILE, boxView, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showReasonsList();
            }
        });
    }

    /**
     * Lists the categories with their levels; tapping one shows advice from the book key cg_ plus
     * its position, so position 3 reads book/cg_3.
     */
    private void showReasonsList() {
        ListBox listBox = new ListBox(getActivityOrCurrent());
        final String[] options = getStringArray("m_StrTypeCigarettes");
        listBox.populate(options, new ListBox.ItemFactory() {
            @Override
            public ListBoxItem createItem(final int idx, final String item) {
                final DependencyListItem litem = new DependencyListItem(getActivityOrCurrent());
                litem.setText(item);
                litem.setDependencyLevel(dependencyLevels[idx]);
                return litem;
            }
        });

        listBox.setItemClickAction(new ListBox.ItemClickListener() {
            @Override
            public void onItemClick(ListBox listBox, int position) {
                String topic = String.format("book/cg_%d", position);
                String message = getStringByName(topic);
                MessageDialog.show(ProgramHelper.getStringRes(R.string.TXT_COMO_SUSTITUIR), message);
            }
        });

        // The first action opens reason selection; the second shows the tips therapist dialog.
        showListBoxWithActions(listBox, ProgramHelper.getStringRes(R.string.TXT_KNOWMORE), new Runnable() {
            @Override
            public void run() {
                getActivityOrCurrent().startActivity(new Intent(getActivityOrCurrent(), SelectReasonsActivity.class));
            }
        }, new Runnable() {
            @Override
            public void run() {
                TherapistDialog.show(R.string.TXT_SHOW_CONSEJOS);
            }
        });
    }

    /**
     * Explains smoking, then runs test 2, whose answers feed showProfileDialog.
     */
    private void showSmokeIntro() {
        MessageDialog.showWithButtons(ProgramHelper.getStringRes(R.string.TXT_TITLE_APP), getStringByName("book/wsmoke"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                launchTest(2, new TestActivity.EndTestListener() {
                    @Override
                    public void onTestEnded(TestDefinition testDef) {
                        showProfileDialog(testDef);
                    }
                });
            }
        });
    }

    private void completeStep() {
        // When ads apply, finishStep(1) is passed as the interstitial's callback; otherwise it
        // runs at once.
        if (shouldShowHowTo()) {
            AdManager.tryShowInterstitial(new Runnable() {
                @Override
                public void run() {
                    ProgramHelper.finishStep(1);
                }
            });
        } else
            ProgramHelper.finishStep(1);
    }

    private void updateStepStates() {
        // This local currentStep shadows the field, so the row states follow the stored step, not
        // the last one seen. With a stored step of 2, rows 0 and 1 are done, row 2 pulses as in
        // progress and row 3 is locked.
        int currentStep = PrefsStore.getInstance().getLockedFirstStep();
        for (int idx = 0; idx < menu.getNumItems(); ++idx) {
            FirstStepsMenuItem item = (FirstStepsMenuItem) menu.getListItem(idx);
            int stepState;
            if (idx < currentStep)
                stepState = FirstStepsMenuItem.STEP_DONE;
            else
                if (idx == currentStep)
                    stepState = FirstStepsMenuItem.STEP_IN_PROGRESS;
                else
                    stepState = FirstStepsMenuItem.STEP_NOT_DONE;
            item.setStepState(stepState);
        }
    }

    @Override
    public void markShown() {
        super.markShown();
        int lastStep;
        if (PrefsStore.getInstance().getLockedFirstStep() > currentStep)
            lastStep = PrefsStore.getInstance().getLockedFirstStep() - 1;
        else
            lastStep = -1;
        // Updated before the greeting, so the next call with no progress stays silent.
        currentStep = PrefsStore.getInstance().getLockedFirstStep();
        updateStepStates();
        if (lastStep != -1) {
            String[] therapistLines = getStringArray("Texts_Terapeuta_FS");
            TherapistDialog.show(String.format(therapistLines[currentStep - 1], PrefsStore.getInstance().getUsername()));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the last seen step across recreation, so markShown afterwards greets only for real
        // progress.
        outState.putInt(EXTRA_CURRENT_STEP, currentStep);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        String[] stepDescs = getStringArray("m_StrOpcionesFirstSteps");
        menu = v.findViewById(R.id.menu);
        menu.populate(stepDescs, new ListBox.ItemFactory() {
            @Override
            public ListBoxItem createItem(int idx, String item) {
                FirstStepsMenuItem sitem = new FirstStepsMenuItem(getContext());
                sitem.setStepNumber(idx + 1);
                sitem.setText(item);
                return sitem;
            }
        });
        menu.setItemClickAction(new ListBox.ItemClickListener() {
            @Override
            public void onItemClick(ListBox listBox, int position) {
                ListBoxItem lbi = listBox.getListItem(position);
                // Rows set to STEP_NOT_DONE were disabled by setStepState and only report that
                // they are locked.
                if (!lbi.isEnabled())
                    MessageDialog.show(R.string.TXT_LOCKED, R.string.TXT_MSG_ERR_LOCKED);
                else
                    switch(position) {
                        case 0: openBeforeStart(); break;
                        case 1: openHowToBook(); break;
                        case 2: showDayZeroDialog(); break;
                        case 3: showCronoDialog(); break;
                    }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.TXT_FIRST_STEPS);
        // A fresh fragment starts at the stored step, so its first markShown shows no greeting.
        if (savedInstanceState == null)
            currentStep = PrefsStore.getInstance().getLockedFirstStep();
        else
            currentStep = savedInstanceState.getInt(EXTRA_CURRENT_STEP);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_first_steps, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the pulse on every row so no animator goes on running for views being torn down.
        int count = menu.getNumItems();
        for (int idx = (count - 1); idx >= 0; --idx) {
            FirstStepsMenuItem item = (FirstStepsMenuItem) menu.getListItem(idx);
            item.stopPulse();
        }
    }
}
