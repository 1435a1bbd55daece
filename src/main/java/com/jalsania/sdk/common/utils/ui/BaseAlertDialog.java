/*
 * Shows one alert with an optional title, message and up to three buttons. showAlert builds and
 * shows a Dialog directly, without adding the fragment to a manager, and keeps it in a static
 * field so each new alert first dismisses the previous one. When the framework creates the
 * fragment itself, onCreate takes texts from arguments or saved state, onCreateView builds the
 * same layout and getDialog falls back to the fragment's own dialog. Empty texts hide their views
 * and empty buttons turn invisible.
 */
package com.jalsania.sdk.common.utils.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalsania.sdk.common.R;

@SuppressLint("ValidFragment")
public class BaseAlertDialog extends DialogFragment {
	/**
	 * At most one alert is tracked: showAlert replaces it and dismissCurrent clears it.
	 */
	private static BaseAlertDialog currentDialog;
	private TextView titleView;
	private TextView messageView;
	private TextView leftView;
	private TextView middleView;
	private TextView rightView;
	private String title;
	private String message;
	private String left;
	private String middle;
	private String right;
	/**
	 * Set only on the showAlert path; when present, getDialog returns it in place of the
	 * fragment's own dialog.
	 */
	private Dialog dialog;
	private DialogInterface.OnCancelListener cancelListener;

	public static void showAlert(Activity context, final String title, final String message, final String left, final String middle,
			final String right, final View.OnClickListener lbc, final View.OnClickListener mbc, final View.OnClickListener rbc,
			boolean cancelable, boolean canceledOnTouchOutside, DialogInterface.OnCancelListener cancelListener) {
		try {
			BaseAlertDialog.dismissCurrent();
			if (context.isFinishing()) {
				return;
			}
			BaseAlertDialog.currentDialog = new BaseAlertDialog();
			// Set before setupDialog, because configureDialog attaches the cancel listener while
			// the dialog is being built.
			BaseAlertDialog.currentDialog.setCancelListener(cancelListener);
			BaseAlertDialog.currentDialog.setupDialog(context);
			// createContentView ran while the text fields were still null, so it hid everything;
			// these calls fill the views and attach the click listeners.
			BaseAlertDialog.currentDialog.bindText(BaseAlertDialog.currentDialog.titleView, title);
			BaseAlertDialog.currentDialog.bindText(BaseAlertDialog.currentDialog.messageView, message);
			BaseAlertDialog.currentDialog.bindButton(BaseAlertDialog.currentDialog.leftView, left, lbc);
			BaseAlertDialog.currentDialog.bindButton(BaseAlertDialog.currentDialog.middleView, middle, mbc);
			BaseAlertDialog.currentDialog.bindButton(BaseAlertDialog.currentDialog.rightView, right, rbc);

			// Stored under the same keys onCreate reads.
			Bundle arguments = new Bundle();
			arguments.putSerializable("title", title);
			arguments.putSerializable("message", message);
			arguments.putSerializable("left", left);
			arguments.putSerializable("middle", middle);
			arguments.putSerializable("right", right);
			BaseAlertDialog.currentDialog.setArguments(arguments);
			BaseAlertDialog.currentDialog.applyCancelable(cancelable, canceledOnTouchOutside);

			// Shown directly; an exception anywhere in this method is printed and no alert
			// appears.
			BaseAlertDialog.currentDialog.getDialog().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With the own dialog both flags go on it; otherwise touch-outside goes on the fragment's
	 * dialog and cancelable through DialogFragment.setCancelable.
	 */
	private void applyCancelable(boolean cancelable, boolean canceledOnTouchOutside) {
		if (this.dialog != null) {
			this.dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			this.dialog.setCancelable(cancelable);
		} else {
			getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
			BaseAlertDialog.super.setCancelable(cancelable);
		}
	}

	private void setCancelListener(DialogInterface.OnCancelListener listener) {
		this.cancelListener = listener;
	}

	private void setupDialog(Activity context) {
		// The style must be set before getTheme so the new Dialog uses it.
		setStyle(STYLE_NORMAL, R.style.bt_common_utils_dialog_style);
		this.dialog = new Dialog(context, getTheme());
		// Must precede setContentView, because requestFeature fails once content has been added to
		// the window.
		configureDialog();
		this.dialog.setContentView(createContentView(context));
	}

	/**
	 * Buttons get no listeners here; showAlert rebinds them with its listeners afterwards.
	 */
	private View createContentView(Activity context) {
		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(R.layout.bt_common_utils_dialog, null);
		this.titleView = view.findViewById(R.id.bt_common_utils_dialog_title_tv);
		if (!TextUtils.isEmpty(this.title)) {
			this.titleView.setText(this.title);
			this.titleView.setVisibility(View.VISIBLE);
		} else {
			this.titleView.setVisibility(View.GONE);
		}
		this.messageView = view.findViewById(R.id.bt_common_utils_dialog_message_tv);
		if (!TextUtils.isEmpty(this.message)) {
			this.messageView.setText(this.message);
			this.messageView.setVisibility(View.VISIBLE);
		} else {
			this.messageView.setVisibility(View.GONE);
		}
		this.leftView = view.findViewById(R.id.bt_common_utils_dialog_left_tv);
		bindButton(this.leftView, this.left, null);
		this.middleView = view.findViewById(R.id.bt_common_utils_dialog_middle_tv);
		bindButton(this.middleView, this.middle, null);
		this.rightView = view.findViewById(R.id.bt_common_utils_dialog_right_tv);
		bindButton(this.rightView, this.right, null);
		return view;
	}

	/**
	 * Works on whichever dialog getDialog returns, so it serves both the showAlert path and
	 * onActivityCreated.
	 */
	private void configureDialog() {
		Window window = getDialog().getWindow();
		if (window != null) {
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			window.requestFeature(Window.FEATURE_NO_TITLE);
		}

		if (this.cancelListener != null) {
			getDialog().setOnCancelListener(this.cancelListener);
		}
	}

	private void bindText(TextView view, String text) {
		if (TextUtils.isEmpty(text)) {
			view.setVisibility(View.GONE);
		} else {
			view.setText(text);
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * setOnClickListener makes a view clickable, so setClickable(false) has to come after it for
	 * an empty button to stay inert.
	 */
	private void bindButton(TextView view, String text, View.OnClickListener listener) {
		view.setOnClickListener(listener);
		if (TextUtils.isEmpty(text)) {
			view.setText("");
			view.setClickable(false);
			// INVISIBLE, not GONE, so an empty button keeps its slot and the other buttons do not
			// shift. Empty text views use GONE instead.
			view.setVisibility(View.INVISIBLE);
		} else {
			view.setText(text);
			view.setClickable(true);
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Prefers the directly built Dialog and otherwise dismisses the fragment allowing state loss;
	 * errors are printed and the reference is cleared either way, so the next showAlert starts
	 * fresh.
	 */
	public static void dismissCurrent() {
		if (BaseAlertDialog.currentDialog != null) {
			try {
				if (BaseAlertDialog.currentDialog.dialog != null)
					BaseAlertDialog.currentDialog.dialog.dismiss();
				else {
					BaseAlertDialog.currentDialog.dismissAllowingStateLoss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			BaseAlertDialog.currentDialog = null;
		}
	}

	@Override
	public Dialog getDialog() {
		return this.dialog == null ? super.getDialog() : this.dialog;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Called before super so requestFeature runs before DialogFragment puts the view into its
		// dialog.
		configureDialog();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments win over saved state; null or empty texts become "" so later code never sees
		// null.
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.bt_common_utils_dialog_style);
		Bundle arguments = getArguments();
		if (arguments != null) {
			this.title = arguments.getString("title");
			this.message = arguments.getString("message");
			this.left = arguments.getString("left");
			this.middle = arguments.getString("middle");
			this.right = arguments.getString("right");
		} else if (savedInstanceState != null) {
			this.title = savedInstanceState.getString("title");
			this.message = savedInstanceState.getString("message");
			this.left = savedInstanceState.getString("left");
			this.middle = savedInstanceState.getString("middle");
			this.right = savedInstanceState.getString("right");
		}
		if (TextUtils.isEmpty(this.title)) {
			this.title = "";
		}
		if (TextUtils.isEmpty(this.message)) {
			this.message = "";
		}
		if (TextUtils.isEmpty(this.left)) {
			this.left = "";
		}
		if (TextUtils.isEmpty(this.middle)) {
			this.middle = "";
		}
		if (TextUtils.isEmpty(this.right))
			this.right = "";
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		return createContentView(getActivity());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Saves what the views currently show, under the keys onCreate reads back.
		outState.putString("title", this.titleView.getText().toString());
		outState.putString("message", this.messageView.getText().toString());
		outState.putString("left", this.leftView.getText().toString());
		outState.putString("middle", this.middleView.getText().toString());
		outState.putString("right", this.rightView.getText().toString());
	}
}
