/*
 * Builds and shows alert-style DialogFragments on whichever activity BaseActivity.getCurrent()
 * returns, from resource ids or plain strings. Static factories resolve ids to strings and wrap a
 * message in an HTML-rendered TextView. Title and button labels go into the fragment arguments,
 * while the custom view and click listener go through ProgramHelper.putObjectId and come back with
 * getBundleObject. showNow blocks touches and adds the fragment under TAG; onShow unblocks them.
 * onCreateDialog rebuilds the AlertDialog from the arguments, or from saved state after
 * recreation, with up to three buttons that share one listener.
 */
package com.dalmero.stoptabaco.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dalmero.stoptabaco.BaseActivity;
import com.dalmero.stoptabaco.ProgramHelper;
import com.dalmero.stoptabaco_free.R;

import app.common.util.DisplayUtils;
import app.util.HtmlUtils;
import app.view.ViewUtils;

/**
 * Message dialog displayed to user.
 */
public class MessageDialog extends DialogFragment
        implements DialogInterface.OnShowListener {

    /**
     * Kept in fields so onSaveInstanceState can store them again; both are set in onCreateDialog
     * from the arguments or the saved state.
     */
    private View customView;
    private DialogInterface.OnClickListener buttonListener;

    /**
     * Resource id 0 stands for an absent text and becomes null, which onCreateDialog reads as no
     * title.
     */
    private static String getStringOrNull(int res) {
        if (res == 0)
            return null;
        else
            return BaseActivity.getCurrent().getString(res);
    }

    /**
     * Keeps the order of the ids so each label position still maps to the positive, negative or
     * neutral button; a 0 id gives a null label.
     */
    private static String[] resolveStrings(int[] resIds) {
        String[] result = new String[resIds.length];

        for (int i = 0; i < resIds.length; ++i) {
            result[i] = getStringOrNull(resIds[i]);
        }

        return result;
    }

    public static MessageDialog newDialogWithRes(int title, int message, DialogInterface.OnClickListener buttonListener, int... buttons) {
        return newDialogWithMessage(
                getStringOrNull(title),
                getStringOrNull(message),
                buttonListener,
                resolveStrings(buttons)
        );
    }

    /**
     * Title and labels are plain bundle values. A View or listener cannot go into a Bundle
     * directly, so both are stored with ProgramHelper.putObjectId under ARG_VIEW and ARG_LISTENER.
     */
    public static MessageDialog newDialogWithView(String title, View customView, DialogInterface.OnClickListener buttonListener, String... buttons) {
        MessageDialog dialog = new MessageDialog();

        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        ProgramHelper.putObjectId(args, ARG_VIEW, customView);
        args.putStringArray(ARG_BUTTONS, buttons);
        ProgramHelper.putObjectId(args, ARG_LISTENER, buttonListener);

        dialog.setArguments(args);
        return dialog;
    }

    public static MessageDialog newDialogWithMessage(String title, String message, DialogInterface.OnClickListener buttonListener, String... buttons) {
        BaseActivity activity = BaseActivity.getCurrent();

        // The view is created with the raw message, then set to at least 64 dp tall and given the
        // HTML-rendered text.
        TextView view = ViewUtils.createTextView(activity, message, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int minHeight = DisplayUtils.dpToPx(activity, 64);
        view.setMinHeight(minHeight);
        view.setText(HtmlUtils.toSpanned(message));

        return newDialogWithView(title, view, buttonListener, buttons);
    }

    public static void show(int title, int message) {
        show(getStringOrNull(title), getStringOrNull(message));
    }

    public static void showWithRes(int title, int message, DialogInterface.OnClickListener buttonListener, int... buttons) {
        showWithButtons(
                getStringOrNull(title),
                getStringOrNull(message),
                buttonListener,
                resolveStrings(buttons)
        );
    }

    public static void showWithView(int title, View customView, DialogInterface.OnClickListener buttonListener, int... buttons) {
        showWithViewNow(
                getStringOrNull(title),
                customView,
                buttonListener,
                resolveStrings(buttons)
        );
    }

    public static void showWithViewNow(String title, View customView, DialogInterface.OnClickListener buttonListener, String... buttons) {
        newDialogWithView(title, customView, buttonListener, buttons).showNow();
    }

    /**
     * Passing no labels gives an empty array, not null, so onCreateDialog adds a single OK button.
     * The null listener also makes the dialog cancelable.
     */
    public static void show(String title, String message) {
        showWithButtons(title, message, null);
    }

    public static void showWithButtons(String title, String message, DialogInterface.OnClickListener buttonListener, String... buttons) {
        newDialogWithMessage(title, message, buttonListener, buttons).showNow();
    }

    /**
     * Looks the fragment up by the shared TAG, so it reaches a MessageDialog added by showNow and
     * no fragment under another tag.
     */
    public static void dismissCurrent() {
        Fragment cf = BaseActivity.getCurrent()
                .getSupportFragmentManager()
                .findFragmentByTag(TAG);

        if ((cf != null) && (cf instanceof MessageDialog)) {
            ((MessageDialog) cf).dismiss();
        }
    }

    /**
     * Stores the view and listener again so a recreated fragment finds them in savedInstanceState
     * rather than in the arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        ProgramHelper.putObjectId(outState, ARG_VIEW, customView);
        ProgramHelper.putObjectId(outState, ARG_LISTENER, buttonListener);
    }

    private final static String ARG_TITLE = "ARG_TITLE";
    private final static String ARG_VIEW = "ARG_VIEW";
    private final static String ARG_BUTTONS = "ARG_BUTTONS";
    private final static String ARG_LISTENER = "ARG_LISTENER";
    private final static String ARG_CANCELABLE = "ARG_CANCELABLE";
    public final static String TAG = "com.dalmero.stoptabaco_free.Dialog";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String title = args.getString(ARG_TITLE);

        String[] buttons = args.getStringArray(ARG_BUTTONS);


        // savedInstanceState is non-null only after recreation; then the values written by
        // onSaveInstanceState are read instead of the arguments.
        if (savedInstanceState == null) {
            customView = (View) ProgramHelper.getBundleObject(args, ARG_VIEW);
            buttonListener = (DialogInterface.OnClickListener) ProgramHelper.getBundleObject(args, ARG_LISTENER);
        } else {
            customView = (View) ProgramHelper.getBundleObject(savedInstanceState, ARG_VIEW);
            buttonListener = (DialogInterface.OnClickListener) ProgramHelper.getBundleObject(savedInstanceState, ARG_LISTENER);
        }

        // Unless setCancelableChain stored a value, a dialog with a listener cannot be closed by
        // back or outside taps, so it is closed through its buttons. A dialog without a listener
        // can be closed by back or outside taps.
        boolean cancelable = args.getBoolean(ARG_CANCELABLE, buttonListener == null);
        setCancelable(cancelable);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppTheme_Dialog);

        if (title != null) {
            builder.setTitle(title);
        }

        if (customView != null) {
            // A View can have only one parent, and addView throws if it already has one. So a view
            // still attached to an earlier dialog instance is detached before it goes into the new
            // container.
            if (customView.getParent() != null) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }

            LayoutInflater inflater = LayoutInflater.from(getContext());
            ViewGroup container = (ViewGroup) inflater.inflate(R.layout.dialog_view_container, null);

            ViewGroup dialogContainer = container.findViewById(R.id.dialogContainer);
            dialogContainer.addView(customView);

            builder.setView(container);
        }

        // Labels map by position: an empty array gives one OK button, one label gives a positive
        // button, a second adds a negative button and a third adds a neutral one. Labels beyond
        // the third are ignored, and a null array gives no buttons.
        if (buttons != null) {
            if (buttons.length >= 1) {
                builder.setPositiveButton(buttons[0], buttonListener);
            } else {
                builder.setPositiveButton(R.string.TXT_OK, buttonListener);
            }

            if (buttons.length >= 2) {
                builder.setNegativeButton(buttons[1], buttonListener);
            }

            if (buttons.length >= 3) {
                builder.setNeutralButton(buttons[2], buttonListener);
            }
        }

        Dialog dialog = builder.create();
        // The show listener releases the touch block that showNow set.
        dialog.setOnShowListener(this);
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
    }

    /**
     * Also writes the flag into the arguments, because onCreateDialog reads ARG_CANCELABLE from
     * them and calls setCancelable again. Call it on a factory-built dialog, whose arguments
     * already exist.
     */
    public MessageDialog setCancelableChain(boolean cancelable) {
        setCancelable(cancelable);

        Bundle args = getArguments();
        args.putBoolean(ARG_CANCELABLE, cancelable);
        setArguments(args);

        return this;
    }

    /**
     * The blockTouches call here is paired with unblockTouches in onShow, once the dialog is on
     * screen.
     */
    public void showNow() {
        BaseActivity.getCurrent().blockTouches();
        // Allows state loss, so a message that comes while the activity is stopped shows when it
        // starts again.
        BaseActivity.getCurrent().getSupportFragmentManager().beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }
}
