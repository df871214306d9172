/*
 * Shows therapist speech bubbles one at a time through a static queue that every instance shares.
 * enqueue adds a dialog and shows it at once only when the queue was empty; otherwise it waits
 * until the one ahead is dismissed as completed. onDismiss then runs that dialog's completion and
 * shows the new head. The close button and the back key both go through animateOut, which plays
 * exit animations and then marks the dialog completed before dismissing it; a cancel also marks it
 * completed. cancelAll empties the queue and dismisses the visible dialog without running its
 * completion.
 */
package com.dalmero.stoptabaco.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dalmero.stoptabaco.BaseActivity;
import com.dalmero.stoptabaco.PrefsStore;
import com.dalmero.stoptabaco.ProgramHelper;
import com.dalmero.stoptabaco_free.R;

import app.util.HtmlUtils;

import java.util.ArrayList;

public class TherapistDialog extends DialogFragment
        implements DialogInterface.OnShowListener, DialogInterface.OnKeyListener {

    private final static String ARG_TEXT = "ARG_TEXT";
    private final static String ARG_COMPLETION = "ARG_COMPLETION";

    public static final String TAG = TherapistDialog.class.getSimpleName();

    private String text;
    private View closeButton;
    private View bubbleFrame;
    private ImageView therapistImage;
    /**
     * Runs in onDismiss only when completed is set. It is stored through ProgramHelper.putObjectId
     * so it survives fragment recreation.
     */
    private Runnable completion;
    /**
     * Set only at the end of the exit animation or by onCancel. A dismissal without it neither
     * runs the completion nor advances the queue.
     */
    private boolean completed;

    /**
     * The head is the dialog on screen or about to be shown; entries behind it wait for its
     * completed dismissal.
     */
    private static ArrayList<TherapistDialog> queue = new ArrayList<TherapistDialog>();

    private static TherapistDialog newInstance(String text, Runnable completion) {
        TherapistDialog dialog = new TherapistDialog();

        Bundle args = new Bundle();

        args.putString(ARG_TEXT, text);
        ProgramHelper.putObjectId(args, ARG_COMPLETION, completion);

        dialog.setArguments(args);
        return dialog;
    }

    public static void show(int textRes) {
        show(textRes, null);
    }

    /**
     * The text is resolved from the current activity right away, so the queued dialog holds a
     * plain string.
     */
    public static void show(int textRes,
                            Runnable onFinish) {
        BaseActivity activity = BaseActivity.getCurrent();

        String text = activity.getString(textRes);
        enqueue(text, onFinish);
    }

    public static void show(String text) {
        enqueue(text, null);
    }

    /**
     * Clearing the completion first means onDismiss has nothing to run even if completed is
     * already set.
     */
    private void dismissWithoutCallback() {
        completion = null;
        dismissAllowingStateLoss();
    }

    private void animateOut() {
        // Disabled first so a second tap cannot start the exit animations again.
        closeButton.setEnabled(false);

        Animation closeAnim = AnimationUtils.loadAnimation(getContext(), R.anim.therapist_fade_out);
        closeButton.startAnimation(closeAnim);

        Animation bubbleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.therapist_fade_out);
        bubbleFrame.startAnimation(bubbleAnim);

        Animation charAnim = AnimationUtils.loadAnimation(getContext(), R.anim.therapist_char_out);
        charAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted rather than run inside the callback, so the dismissal happens after
                // onAnimationEnd has returned.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        completed = true;
                        dismissAllowingStateLoss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        therapistImage.startAnimation(charAnim);

    }

    /**
     * Example: with A showing, enqueue(B) makes the queue [A, B] of size 2, so B waits. With an
     * empty queue, enqueue(A) gives size 1 and A is shown at once.
     */
    public static void enqueue(String text,
                               Runnable onFinish) {
        TherapistDialog dialog = newInstance(text, onFinish);

        queue.add(dialog);

        if (queue.size() == 1) {
            dialog.showNext();
        }
    }

    /**
     * The queue is cleared before the dismissal, so onDismiss finds nothing to show next.
     */
    public static void cancelAll() {
        queue.clear();

        Fragment cf = BaseActivity.getCurrent()
                .getSupportFragmentManager()
                .findFragmentByTag(TAG);

        if ((cf != null) && (cf instanceof TherapistDialog)) {
            ((TherapistDialog) cf).dismissWithoutCallback();
        }
    }

    /**
     * Starts each showing with completed false, so only a close during this showing runs the
     * completion.
     */
    private void showNext() {
        completed = false;

        try {
            BaseActivity activity = BaseActivity.getCurrent();
            // Example: with queue [A, B] and a destroyed activity, A is removed and showNext runs
            // on B, which checks the activity again.
            if (activity.isDestroyed()) {
                // Nothing shows on it: the dialog leaves the queue so the next one can show.
                queue.remove(this);
                if (!queue.isEmpty())
                    queue.get(0).showNext();
                return;
            }
            // Paired with unblockTouches in onShow.
            activity.blockTouches();

            // Allows state loss, so a dialog queued while the activity is stopped shows when it
            // starts again.
            activity.getSupportFragmentManager().beginTransaction().add(this, TAG).commitAllowingStateLoss();
        } catch (Exception ignored) {
            // No activity to show it on
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        ProgramHelper.putObjectId(outState, ARG_COMPLETION, completion);
    }

    /**
     * Rebuilds the content on each creation. The completion comes from saved state after
     * recreation and from the arguments otherwise.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        text = args.getString(ARG_TEXT);

        completion = (Runnable) ((savedInstanceState == null) ?
                ProgramHelper.getBundleObject(args, ARG_COMPLETION) : ProgramHelper.getBundleObject(savedInstanceState, ARG_COMPLETION));

        int selectedTherapist = PrefsStore.getInstance()
                .getTerapeuta();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.therapist, null);
        therapistImage = view.findViewById(R.id.therapistImage);
        TextView textView = view.findViewById(R.id.therapistText);
        closeButton = view.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateOut();
            }
        });

        bubbleFrame = view.findViewById(R.id.bubbleFrame);

        String[] therapists = getResources()
                .getStringArray(R.array.theraphist_images);
        // The preference value is 1-based: a stored 2 picks the second entry of theraphist_images.
        String therapistCode = therapists[selectedTherapist - 1];

        int image = ProgramHelper.getDrawableId(therapistCode);

        therapistImage.setImageResource(image);
        textView.setText(HtmlUtils.toSpanned(text));

        // All three views start invisible and appear in onShow, where their entrance animations
        // start.
        closeButton.setVisibility(View.INVISIBLE);
        bubbleFrame.setVisibility(View.INVISIBLE);
        therapistImage.setVisibility(View.INVISIBLE);

        // Cancelable, so a cancel reaches onCancel and counts as completed. The back key is
        // intercepted in onKey instead of cancelling.
        setCancelable(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()
                , R.style.AppTheme_Therapist);
        builder.setView(view);
        builder.setOnKeyListener(this);

        Dialog dialog = builder.create();
        dialog.setOnShowListener(this);

        // Puts an instance that is not already in the queue, such as one the fragment manager
        // recreated, at the head. onDismiss can then remove it and advance from it.
        if (!queue.contains(this)) {
            queue.add(0, this);
        }

        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {

        try {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.unblockTouches();
        } catch (Exception ignored) {
            // Activity is already destroyed
        }

        closeButton.setVisibility(View.VISIBLE);
        bubbleFrame.setVisibility(View.VISIBLE);
        therapistImage.setVisibility(View.VISIBLE);

        // getContext() is null once the fragment is detached; then the animations are skipped but
        // the views stay visible.
        if (getContext() != null) {
            Animation closeAnim = AnimationUtils.loadAnimation(getContext(), R.anim.therapist_fade_in);
            closeButton.startAnimation(closeAnim);

            Animation bubbleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.therapist_fade_in);
            bubbleFrame.startAnimation(bubbleAnim);

            Animation charAnim = AnimationUtils.loadAnimation(getContext(), R.anim.therapist_char_in);
            therapistImage.startAnimation(charAnim);
        }
    }

    /**
     * Example: with queue [A, B], A's completed dismissal leaves [B] and sets pending to true. If
     * A's completion enqueues C, the queue becomes [B, C] and C is not shown yet. B is then shown
     * here.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        queue.remove(this);
        if (completed) {
            // A dialog that the completion enqueues into the empty queue is shown by enqueue.
            boolean pending = !queue.isEmpty();
            if (completion != null) {
                completion.run();
            }

            if (pending) {
                queue.get(0).showNext();
            }
        }
    }

    /**
     * Dialog cancellation reaches onCancel before the dismissal, so the flag is already set when
     * onDismiss checks it.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        completed = true;
    }

    /**
     * Only a back key-down is consumed, and it becomes the same animated close as the close
     * button; key-ups and other keys pass through.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {

            animateOut();
            return true;
        }

        return false;
    }
}
