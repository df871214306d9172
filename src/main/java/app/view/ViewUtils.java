/*
 * Helpers for creating simple sized text views and for moving a view from one parent to another.
 */
package app.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewUtils {
	/**
	 * Detaching first avoids the exception addView throws when the view already has a parent, so a
	 * view can be moved between containers.
	 */
	public static void addViewSafely(ViewGroup parentView, View view) {
		removeFromParent(view);
		parentView.addView(view);
	}

	public static TextView createTextViewFromResource(Context context, int resourceId, int width, int height) {
		return createTextView(context, context.getString(resourceId), width, height);
	}

	public static TextView createTextView(Context context, CharSequence text, int width, int height) {
		TextView textView;

		textView = new TextView(context);
		textView.setText(text);
		textView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		return textView;
	}

	public static void removeFromParent(View view) {
		ViewGroup parent;

		// The parent is cast to ViewGroup; a view with no parent is left untouched.
		parent = (ViewGroup)view.getParent();
		if (parent != null)
			parent.removeView(view);
	}
}
