/*
 * Extends an edit text so that Done, Enter or dismissing the keyboard with Back ends editing.
 * Focus is cleared, and an optional finish listener learns which way editing ended. The internal
 * editor-action listener is installed once in the constructor. The public setter only stores the
 * caller's listener, which the internal one calls after its own handling.
 */
package com.renroren.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

public class ITEditText extends AppCompatEditText {
    private TextView.OnEditorActionListener editorActionListener;
    private TextView.OnEditorActionListener internalEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Matches an IME_ACTION_DONE action or the down event of the Enter key. The keyboard
            // is then hidden and the finish callback reports true.
            if (isDoneAction(actionId, event)) {
                clearFocus();
                InputMethodManager imm = (InputMethodManager) ITEditText.this.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(ITEditText.this.getWindowToken(), 0);

                if (finishEditListener != null)
                    finishEditListener.onEditFinished(ITEditText.this, true);
            }

            // The caller's listener still receives every action, Done included, and its result
            // decides whether the event counts as handled. With no caller listener, the result is
            // false.
            return editorActionListener != null && editorActionListener.onEditorAction(v, actionId, event);
        }
    };
    private OnFinishEditListener finishEditListener;

    public ITEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListener();
    }

    private static boolean isDoneAction(int actionId, KeyEvent event) {
        boolean isDone = actionId == EditorInfo.IME_ACTION_DONE;
        return isDone || (event != null &&
                event.getAction() == KeyEvent.ACTION_DOWN &&
                event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
    }

    private void initListener() {
        // Calls super so that the internal listener is the one registered; the overriding setter
        // below would only store it.
        super.setOnEditorActionListener(this.internalEditorActionListener);
    }

    @Override
    public void clearFocus() {
        super.clearFocus();

        boolean focusable = this.isFocusable();
        boolean focusableInTouchMode = this.isFocusableInTouchMode();
        // setFocusable(false) also clears touch-mode focusability, so that flag is saved first and
        // set again. Both are restored only when the view was focusable.
        if (focusable) {
            this.setFocusable(false);
            this.setFocusable(true);
            if (focusableInTouchMode) {
                this.setFocusableInTouchMode(true);
            }
        }
    }

    public void focusAndShowKeyboard() {
        // Requests focus and moves the cursor to the end
        requestFocus();
        setSelection(length());

        // Show the keyboard
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back is handled on its release, before the IME acts on it. The finish callback reports
        // false, and the event still goes on to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            clearFocus();
            if (finishEditListener != null)
                finishEditListener.onEditFinished(this, false);
        }

        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        this.editorActionListener = listener;
    }

    public void setOnFinishEditListener(OnFinishEditListener listener) {
        this.finishEditListener = listener;
    }

    public interface OnFinishEditListener {
        /**
         * Called when editing of an ITEditText has finished.
         *
         * @param v      the edit text
         * @param byDone true if finished by Done; false if finished by Back
         */
        void onEditFinished(ITEditText v, boolean byDone);
    }
}
