/*
 * Builds and shows a privacy-policy dialog. Its accept button, whether it can be cancelled and its
 * ad-consent options all depend on state read once, when the dialog is built. The Builder collects
 * a context, URL, options flag and dismiss callback, and create() hands it to the private
 * constructor, which fills in a default message and inflates the dialog at once. Accepting stores
 * the accepted flag through PrivacyPrefs and dismisses the dialog, which runs the dismiss
 * callback. Toggling the checkbox writes the ad consent status and logs an analytics event, and
 * the link button opens the stored URL.
 */
package app.privacy;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.ads.consent.ConsentStatus;
import com.dalmero.stoptabaco.firebase.AnalyticsHelper;
import com.dalmero.stoptabaco_free.R;
import com.renroren.legal.util.LegalDialogUtil;

import app.core.ads.request.AdRequestFactory;

public class PrivacyDialog {
	/**
	 * create() works with only a context: hideOptions then defaults to false, and a null
	 * dismissListener is skipped by the dismiss handler.
	 */
	public static class Builder {
		private Context context;
		private String text;
		private String url;
		private boolean hideOptions;
		private Runnable dismissListener;

		public Builder(Context context) {
			this.context = context;
		}

		public PrivacyDialog create() {
			return new PrivacyDialog(this);
		}

		public Builder setDismissListener(Runnable dismissListener) {
			this.dismissListener = dismissListener;
			return this;
		}

		public Builder setHideOptions(boolean hideOptions) {
			this.hideOptions = hideOptions;
			return this;
		}

		public Builder setUrl(String url) {
			this.url = url;
			return this;
		}
	}

	private Context context;
	private TextView messageView;
	private AlertDialog dialog;
	private Button acceptButton;
	private String url;
	private boolean hideOptions;
	private Runnable dismissListener;
	private CheckBox personalizedBox;
	private ViewGroup optionsContainer;
	private String text;

	private PrivacyDialog(Builder builder) {
		context = builder.context;
		text = builder.text;
		// A null text means none was supplied, so the default privacy string is used.
		if (text == null)
			text = context.getString(R.string.default_privacy_text);
		url = builder.url;
		hideOptions = builder.hideOptions;
		dismissListener = builder.dismissListener;
		buildDialog();
	}

	private void buildDialog() {
		boolean accepted;
		AlertDialog.Builder builder;
		LayoutInflater inflater;
		View mainView;
		TextView linkButton;
		int themeId, optionsContainerVisibility;
		Context themedContext;

		// Read once at build time. A later change to the preference does not update this
		// instance's accept button or the value passed to builder.setCancelable below.
		accepted = PrivacyPrefs.getInstance(context).isAccepted();
		themeId = R.style.AppTheme_Dialog;
		themedContext = new ContextThemeWrapper(context, themeId);
		inflater = LayoutInflater.from(themedContext);
		mainView = inflater.inflate(R.layout.privacy_dialog, null);
		messageView = mainView.findViewById(R.id.message);
		linkButton = mainView.findViewById(R.id.link);
		linkButton.setOnClickListener(linkListener);
		acceptButton = mainView.findViewById(R.id.accept_button);
		acceptButton.setOnClickListener(acceptListener);
		personalizedBox = mainView.findViewById(R.id.personalized_checkbox);
		messageView.setText(text);
		acceptButton.setVisibility(accepted ? View.GONE : View.VISIBLE);

		// Options show only when they are not hidden and the consent status is known, so
		// hideOptions false with status UNKNOWN still yields GONE.
		optionsContainerVisibility = hideOptions ? View.GONE : View.VISIBLE;
		if(!hideOptions && AdRequestFactory.getInstance(context).getConsentStatus() == ConsentStatus.UNKNOWN) {
			optionsContainerVisibility = View.GONE;
		}
		optionsContainer = mainView.findViewById(R.id.options_container);
		optionsContainer.setVisibility(optionsContainerVisibility);
		// The checkbox takes the current status before its listener is attached, so this initial
		// setChecked neither writes consent nor logs an event.
		personalizedBox.setChecked(AdRequestFactory.getInstance(context).getConsentStatus() == ConsentStatus.PERSONALIZED);
		personalizedBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				// Each toggle writes the new status at once and logs the event name that matches
				// the chosen status.
				AdRequestFactory.getInstance(context).setConsentStatus(
					isChecked ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED
				);
				AnalyticsHelper.logEvent(context, isChecked ? "privacy_set_consent_ap" : "privacy_set_consent_anp");
			}
		});

		// Create dialog
		builder = new AlertDialog.Builder(themedContext, themeId);
		builder.setTitle(R.string.privacy_title);
		builder.setView(mainView);
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (dismissListener != null)
					dismissListener.run();
			}
		});
		// Until the policy is accepted, back presses and outside touches do not close the dialog,
		// which leaves the accept button as the way out.
		builder.setCancelable(accepted);
		dialog = builder.create();
	}

	/**
	 * Any exception thrown while showing is swallowed, so the caller gets no signal that the
	 * dialog did not appear.
	 */
	public void show() {
		try {
			LegalDialogUtil.showDialog(dialog);
		} catch (Exception ignored) { }
	}

	private View.OnClickListener acceptListener = new View.OnClickListener() {
		@Override
		public void onClick(View button) {
			// Acceptance is stored before dismissing, so the dismiss callback already sees
			// isAccepted() as true, because apply() updates the in-memory preferences at once.
			PrivacyPrefs.getInstance(context).setAccepted(true);
			dialog.dismiss();
		}
	};

	private View.OnClickListener linkListener = new View.OnClickListener() {
		@Override
		public void onClick(View button) {
			Intent intent;

			// Opens the URL given to the Builder in whatever app handles ACTION_VIEW for it.
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			context.startActivity(intent);
		}
	};
}
