/*
 * Builds a dialog in code: a row with a spinner and a text view. The dialog is created only
 * through create(), and setMessage changes its text.
 */
package com.example.stickyheadergridview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A dialog with a spinner and a line of text. */
public class LoadingDialog extends Dialog {
	private final TextView messageText;

	private LoadingDialog(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// 16 dp in pixels; at density 3.0 that is 48 px on every side of the row.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		messageText = new TextView(context);
		// Only a left gap, separating the text from the spinner.
		messageText.setPadding(padding, 0, 0, 0);
		layout.addView(messageText);
		setContentView(layout);
	}

	public static LoadingDialog create(Context context) {
		return new LoadingDialog(context);
	}

	public void setMessage(String message) {
		messageText.setText(message);
	}
}
