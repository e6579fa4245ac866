/*
 * Shows a dialog whose only content is an EditText. Parse passes the target prefs and the raw text
 * to the caller's listener, which does the parsing; Cancel closes without a callback.
 */
package com.bradalin.gmailinboxwidget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * A text field for a config as Send config writes it. Parse hands the prefs and the text to the
 * listener.
 */
public class ParsePreferencesDialog extends AlertDialog {
	public interface OnClickListener {
		void onClick(GmailInboxWidgetPrefs prefs, String prefsstring);
	}

	public ParsePreferencesDialog(Context context, final GmailInboxWidgetPrefs prefs, final OnClickListener listener) {
		super(context);
		setTitle(R.string.ReadConfig);
		// The layout's root view must itself be the EditText, since it is cast and set as the
		// whole view.
		final EditText text = (EditText) getLayoutInflater().inflate(R.layout.parse_preferences_dialog, null);
		setView(text);
		setButton(BUTTON_POSITIVE, context.getString(R.string.Parse), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The text is read when Parse is clicked, so it holds the latest edits.
				listener.onClick(prefs, text.getText().toString());
			}
		});
		setButton(BUTTON_NEGATIVE, context.getString(R.string.Cancel), (DialogInterface.OnClickListener) null);
	}
}
