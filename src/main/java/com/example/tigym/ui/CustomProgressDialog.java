/*
 * Builds a title-less dialog with a spinner stacked above one text line. The constructor is
 * private, so createDialog is the only way to get one, and it also creates the TextView that
 * setMessage writes to.
 */
package com.example.tigym.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog: a spinner with an optional message under it.
 */
public class CustomProgressDialog extends Dialog {
	private TextView message;

	private CustomProgressDialog(Context context) {
		super(context);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		// Window features must be requested before setContentView, so the title is dropped first.
		// The padding below is in raw pixels.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(40, 40, 40, 40);
		layout.addView(new ProgressBar(context));
		dialog.message = new TextView(context);
		layout.addView(dialog.message);
		dialog.setContentView(layout);
		return dialog;
	}

	public void setMessage(String strMessage) {
		message.setText(strMessage);
	}
}
