/*
 * Shows a dialog that picks a colour with four seek bars: hue 0–360, saturation and value 0–100,
 * and alpha 0–255. The bars start at the HSV form of the given ARGB colour. Any change to a bar
 * rebuilds color_ from all four bars and repaints the preview. The positive button passes the
 * caller's tag and color_ to picked, which a subclass can override to report more state.
 */
package com.bradalin.gmailinboxwidget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

/**
 * A colour picker for hue, saturation, value and alpha, with a preview, starting at the given
 * colour. OK hands the tag and the picked ARGB colour to the listener.
 */
public class BackgroundFormatDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {
	public interface OnClickListener {
		void onClick(Object tag, int color);
	}

	View view_;
	SeekBar hue_, saturation_, value_, alpha_;
	/**
	 * The colour that OK reports. It changes only in onProgressChanged, so rounding the starting
	 * bar positions never alters a colour the user did not touch.
	 */
	int color_;
	private OnClickListener listener_;

	/**
	 * @param background true for the background's layout, false for a text format's, which adds
	 *        the style boxes
	 * @param theme the dialog's theme, 0 for the default one
	 */
	public BackgroundFormatDialog(Context context, String title, boolean background, final Object tag,
			int color, OnClickListener listener, int theme) {
		super(context, theme);
		setTitle(title);
		listener_ = listener;
		view_ = getLayoutInflater().inflate(
				background ? R.layout.background_format_dialog : R.layout.text_format_dialog, null);
		setView(view_);
		color_ = color;
		view_.findViewById(R.id.preview).setBackgroundColor(color);
		float[] hsv = new float[3];
		// colorToHSV gives hue in degrees and saturation and value as fractions from 0 to 1, so
		// the next lines scale those two by 100 to fit their 0–100 bars.
		Color.colorToHSV(color, hsv);
		// The colour stays exactly as given until a bar is moved.
		hue_ = seekBar(R.id.hue, 360, Math.round(hsv[0]));
		// For example, a saturation of 0.5 becomes progress 50, and a value of 0.333 rounds to 33.
		saturation_ = seekBar(R.id.saturation, 100, Math.round(hsv[1] * 100));
		value_ = seekBar(R.id.value, 100, Math.round(hsv[2] * 100));
		alpha_ = seekBar(R.id.alpha, 255, Color.alpha(color));
		setButton(BUTTON_POSITIVE, context.getString(R.string.OK), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				picked(tag, color_);
			}
		});
		// With a null listener, Cancel only dismisses the dialog, and neither picked nor any
		// listener is called.
		setButton(BUTTON_NEGATIVE, context.getString(R.string.Cancel), (DialogInterface.OnClickListener) null);
	}

	/**
	 * Called only from the OK button. FormatDialog overrides it and passes a null listener_, so
	 * this version must not run for that subclass.
	 */
	void picked(Object tag, int color) {
		listener_.onClick(tag, color);
	}

	private SeekBar seekBar(int id, int max, int progress) {
		SeekBar bar = (SeekBar) view_.findViewById(id);
		bar.setMax(max);
		bar.setProgress(progress);
		// The listener is attached after setProgress so that seeding the bar does not call
		// onProgressChanged. That callback reads all four bars and would fail while later bars are
		// still unassigned.
		bar.setOnSeekBarChangeListener(this);
		return bar;
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The colour is rebuilt from every bar, whichever one moved, and fromUser is ignored, so a
		// setProgress call made after construction also updates the colour. For example, hue 240,
		// saturation 100, value 100 and alpha 128 give argb(128, 0, 0, 255).
		color_ = Color.HSVToColor(alpha_.getProgress(), new float[] { hue_.getProgress(),
				saturation_.getProgress() / 100f, value_.getProgress() / 100f });
		view_.findViewById(R.id.preview).setBackgroundColor(color_);
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
