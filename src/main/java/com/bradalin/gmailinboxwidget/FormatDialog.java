/*
 * Adds bold, italic and underline check boxes to the colour dialog, each starting from a
 * TextFormatPreferences. That same object is passed as the base dialog's tag. On OK, the
 * overridden picked casts the tag back and reports the colour together with the three box states
 * to this class's own listener.
 */
package com.bradalin.gmailinboxwidget;

import android.content.Context;
import android.widget.CheckBox;

/**
 * The colour picker of BackgroundFormatDialog with boxes for bold, italic and underline, starting
 * from the given text format. OK hands the format and the picked style to the listener.
 */
public class FormatDialog extends BackgroundFormatDialog {
	public interface OnClickListener {
		void onClick(TextFormatPreferences prefs, int color, boolean bold, boolean italic, boolean underline);
	}

	CheckBox bold_, italic_, underline_;
	private OnClickListener formatListener_;

	public FormatDialog(Context context, String title, boolean background, TextFormatPreferences prefs,
			OnClickListener listener, int theme) {
		// The base listener is null because picked is overridden, and prefs serves as the tag.
		// checkBox looks the boxes up in view_, so the layout chosen by background must contain
		// them.
		super(context, title, background, prefs, prefs.color, null, theme);
		formatListener_ = listener;
		bold_ = checkBox(R.id.BoldCheckBox, prefs.bold);
		italic_ = checkBox(R.id.ItalicCheckbox, prefs.italic);
		underline_ = checkBox(R.id.UnderlineCheckbox, prefs.underline);
	}

	private CheckBox checkBox(int id, boolean checked) {
		CheckBox box = (CheckBox) view_.findViewById(id);
		box.setChecked(checked);
		return box;
	}

	@Override
	void picked(Object tag, int color) {
		// The tag is always the prefs object that the constructor passed to super, so this cast
		// holds.
		formatListener_.onClick((TextFormatPreferences) tag, color, bold_.isChecked(), italic_.isChecked(),
				underline_.isChecked());
	}
}
