/*
 * Lets the user configure one home-screen widget instance and stores each instance's settings in a
 * private SharedPreferences file. onCreate reads the widget id from the launching intent, loads
 * the saved settings into a GmailInboxWidgetPrefs object, fills the screen from it and wires up
 * dialogs that edit that same object in memory. Only the OK handler copies the screen back into
 * the object, saves it, redraws the widget, schedules or cancels the update alarm and returns
 * RESULT_OK. Static helpers let other code load and save settings and move a per-widget
 * start-message counter.
 */
package com.bradalin.gmailinboxwidget;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The configuration screen for the {@link GmailInboxWidget GmailInboxWidget}
 * AppWidget.
 */
public class GmailInboxWidgetConfigure extends Activity {
	/**
	 * Holds the id of the widget being configured; it stays INVALID_APPWIDGET_ID unless the
	 * launching intent carries EXTRA_APPWIDGET_ID.
	 */
	int appWidgetId_ = AppWidgetManager.INVALID_APPWIDGET_ID;

	/**
	 * Name of the private SharedPreferences file that holds the settings of every widget instance.
	 */
	private static final String PREFS_NAME = "com.bradalin.test.GmailInboxWidget";

	/**
	 * Key prefixes; most keys append the widget id, so widget 7's account is stored under
	 * account_7.
	 */
	private static final String PREF_NAME_formatString = "formatString_";
	private static final String PREF_NAME_account = "account_";
	private static final String PREF_NAME_updateEveryNMinutes = "updateEveryNMinutes_";
	private static final String PREF_NAME_updateOnNewMail = "updateOnNewMail_";
	private static final String PREF_NAME_startMessage = "startMessage_";
	private static final String PREF_NAME_backgroundColor = "backgroundColor_";

	/**
	 * Prefix for text-format keys, built as prefix + format name + _bold_, _italic_, _underline_
	 * or _color_ + widget id.
	 */
	private static final String PREF_NAME_formatPrefs = "formatPrefs_";
	static final String TAG = "com.bradalin.gmailinboxwidget.GmailInboxWidgetConfigure";

	/**
	 * Settings being edited; dialogs and listeners change this object in memory, and nothing
	 * reaches storage until OK is pressed.
	 */
	private GmailInboxWidgetPrefs prefs;
	Button formatBackground_;
	Spinner accountSpinner_;
	EditText formatString_;
	CheckBox updateOnNewMail_;
	CheckBox showSnippet_;
	CheckBox showNames_;
	CheckBox showDateTime_;
	CheckBox showNumbers_;
	CheckBox showNumMessagesInThread_;
	CheckBox showSubject_;
	Spinner updateEveryNMinutes_;

	/**
	 * Schedules the broadcast that refreshes widgets. The PendingIntent uses request code 0 and
	 * the same action on every call, so a later call replaces or cancels the alarm set by an
	 * earlier one rather than adding a second alarm.
	 */
	public void setAlarm(GmailInboxWidgetPrefs prefs) {
		Intent alarmIntent = new Intent(
				GmailInboxWidget.GMAILINBOXWIDGET_ALARM_UPDATE);
		PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(this, 0,
				alarmIntent, 0);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		// First firing is 10 seconds from now; later ones follow at the chosen interval, for
		// example 5 minutes gives 5 × 60000 = 300000 ms.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, 10);

		// A value of 0 ("never") cancels the alarm.
		if (prefs.updateEveryNMinutes > 0) {
			// RTC_WAKEUP fires at wall-clock time and wakes the device if it is asleep.
			am.setRepeating(AlarmManager.RTC_WAKEUP,
					calendar.getTimeInMillis(),
					DateUtils.MINUTE_IN_MILLIS * (prefs.updateEveryNMinutes), pendingAlarmIntent);
		} else {
			am.cancel(pendingAlarmIntent);
		}

	}

	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		// Set the result to CANCELED. This will cause the widget host to cancel
		// out of the widget placement if they press the back button.
		setResult(RESULT_CANCELED);

		setContentView(R.layout.gmail_inbox_widget_configure_layout);

		Intent intent = getIntent();

		// Extras may be null when the activity is started without any; the id then stays invalid.
		Bundle extras = intent.getExtras();
		if (extras != null) {
			appWidgetId_ = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// If they gave us an intent without the widget id, just bail.
		if (appWidgetId_ == AppWidgetManager.INVALID_APPWIDGET_ID) {
			Log.i(TAG, "onCreate: invalid id: " + appWidgetId_);
			finish();
		}

		prefs = loadPreferences(this, appWidgetId_);

		// find the different GUI elements
		accountSpinner_ = (Spinner) findViewById(R.id.config_account_spinner);

		ArrayList<String> gmailAccounts = GmailReader.getAccounts(this);
		ArrayAdapter<String> gmailAccountsAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, gmailAccounts);
		gmailAccountsAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner_.setAdapter(gmailAccountsAdapter);
		// Preselects the saved account by exact text match; if it is missing from the current
		// account list, or none was saved, the first entry is shown and pressing OK would store
		// that one instead.
		int initialSelection = 0;
		if (prefs.account != null) {
			for (int i = 0; i < gmailAccountsAdapter.getCount(); i++) {
				if (gmailAccountsAdapter.getItem(i)
						.contentEquals(prefs.account)) {
					initialSelection = i;
					break;
				}
			}
		}
		accountSpinner_.setSelection(initialSelection);

		formatString_ = ((EditText) findViewById(R.id.FormatEditText01));
		formatString_.setText(prefs.formatString);

		updateOnNewMail_ = ((CheckBox) findViewById(R.id.UpdateCheckbox));
		updateOnNewMail_.setChecked(prefs.updateOnNewMail);

		updateEveryNMinutes_ = ((Spinner) findViewById(R.id.UpdateEveryNMinutesSpinner));
		// Each label's position is what setSelection uses below; the OK handler turns the selected
		// label back into minutes, and "never" becomes 0 because it cannot be parsed as a number.
		String[] minuteStrings = new String[] { "never", "1", "2", "5", "10",
				"20", "30", "60" };

		List<String> strings = Arrays.asList(minuteStrings);
		ArrayAdapter<String> updateEveryNMinutesAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, strings);
		updateEveryNMinutesAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		updateEveryNMinutes_.setAdapter(updateEveryNMinutesAdapter);

		// Maps stored minutes to a spinner position, e.g. 20 goes to position 5. A value not in
		// the list only logs, leaving the spinner at its default first position.
		switch (prefs.updateEveryNMinutes) {
		case 0:
			updateEveryNMinutes_.setSelection(0);
			break;
		case 1:
			updateEveryNMinutes_.setSelection(1);
			break;
		case 2:
			updateEveryNMinutes_.setSelection(2);
			break;
		case 5:
			updateEveryNMinutes_.setSelection(3);
			break;
		case 10:
			updateEveryNMinutes_.setSelection(4);
			break;
		case 20:
			updateEveryNMinutes_.setSelection(5);
			break;
		case 30:
			updateEveryNMinutes_.setSelection(6);
			break;
		case 60:
			updateEveryNMinutes_.setSelection(7);
			break;
		default:
			Log.i(TAG, "Error...");
		}

		formatBackground_ = (Button) findViewById(R.id.FormatBackgroundButton);

		// The callback from the background format dialog
		BackgroundFormatDialog.OnClickListener bgocl = new BackgroundFormatDialog.OnClickListener() {
			public void onClick(Object tag, int color) {
				GmailInboxWidgetPrefs prefs = (GmailInboxWidgetPrefs) tag;
				prefs.backgroundColor = color;
				Log.i(TAG, " Background format color" + color);
			}
		};

		formatBackground_.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String s = "Set Background Color";
				BackgroundFormatDialog bfd = new BackgroundFormatDialog(
						GmailInboxWidgetConfigure.this, s, true, prefs,
						prefs.backgroundColor, bgocl, 0);
				bfd.show();
			}
		});

		// The callback from the format dialogs
		FormatDialog.OnClickListener ocl = new FormatDialog.OnClickListener() {
			// The prefs parameter is the TextFormatPreferences entry that was handed to the
			// dialog, so this updates that row's format in place.
			public void onClick(TextFormatPreferences prefs, int color,
					boolean fmt_bold, boolean fmt_italic, boolean fmt_underline) {
				prefs.color = color;
				prefs.bold = fmt_bold;
				prefs.italic = fmt_italic;
				prefs.underline = fmt_underline;
				Log.i(TAG, "No: " + prefs.no + " Color: " + color + " BOLD: "
						+ fmt_bold + " ITALIC: " + fmt_italic + " UNDERLINE: "
						+ fmt_underline);
			}
		};

		TableLayout tl = (TableLayout) findViewById(R.id.TableLayout01);
		// Adds one button per format name; f captures the loop index because the listener runs
		// later, after format has moved on. Rows are inserted from table position 10 onward, so
		// the layout must already hold at least ten rows.
		for (int format = 0; format < prefs.formatNames.length; format++) {
			TableRow tr = new TableRow(this);
			Button b = new Button(this);
			final String s = "Format " + prefs.formatNames[format];
			b.setText(s);
			final int f = format;
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					FormatDialog fd = new FormatDialog(
							GmailInboxWidgetConfigure.this, s, false,
							prefs.textFormats_[f], ocl, 0);
					fd.show();
				}
			});
			tr.addView(b);
			tl.addView(tr, 10 + format);
		}
		// Applies settings typed into the read-config dialog to the prefs object the dialog hands
		// back, then mirrors them onto the screen controls.
		ParsePreferencesDialog.OnClickListener parselistener = new ParsePreferencesDialog.OnClickListener() {
			public void onClick(GmailInboxWidgetPrefs prefs,
					String prefsstring) {
				Log.i(TAG
						+ ".parselistener: ", prefsstring);
				prefs.fromString(prefsstring);
				// OK reads these back from the screen, so the screen shows what was read.
				int account = gmailAccountsAdapter.getPosition(prefs.account);
				if (account >= 0)
					accountSpinner_.setSelection(account);
				formatString_.setText(prefs.formatString);
				updateOnNewMail_.setChecked(prefs.updateOnNewMail);
				// Looks up the label for the minutes value: 0 maps to "never", 30 to "30" at
				// position 6, and a value not in the list gives -1, so the spinner is left as it
				// was.
				int minutes = strings.indexOf(prefs.updateEveryNMinutes == 0 ? minuteStrings[0]
						: String.valueOf(prefs.updateEveryNMinutes));
				if (minutes >= 0)
					updateEveryNMinutes_.setSelection(minutes);
			}
		};
		Button parseButton = (Button) findViewById(R.id.ReadConfigButton);
		parseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ParsePreferencesDialog pfd = new ParsePreferencesDialog(
						GmailInboxWidgetConfigure.this, prefs, parselistener);
				pfd.show();
			}
		});

		findViewById(R.id.ConfigOKButton).setOnClickListener(mOnClickListener);
		Button cb = (Button) findViewById(R.id.ConfigCancelButton);
		// Cancel just finishes; since RESULT_CANCELED was set first, a widget being placed is
		// dropped by the host and in-memory edits are discarded.
		cb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		Button scb = (Button) findViewById(R.id.SendConfigButton);
		scb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shares the text form of the current in-memory settings, including unsaved edits;
				// the message/rfc822 type steers the chooser toward email apps.
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, prefs.toString());
				sendIntent.putExtra(Intent.EXTRA_SUBJECT,
						"Gmail Inbox Widget Config");
				sendIntent.setType("message/rfc822");
				startActivity(Intent.createChooser(sendIntent, "Title:"));
			}
		});
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			final Context context = GmailInboxWidgetConfigure.this;
			// With an empty account list the selected item is null, so null is stored as the
			// account.
			prefs.account = (String) accountSpinner_.getSelectedItem();
			prefs.formatString = formatString_.getText().toString();
			// Parsing "5" gives 5; "never" throws and is stored as 0, which setAlarm treats as
			// cancel.
			try {
				prefs.updateEveryNMinutes = Integer
						.parseInt((String) updateEveryNMinutes_
								.getSelectedItem());
			} catch (NumberFormatException e) {
				prefs.updateEveryNMinutes = 0;
			}
			prefs.updateOnNewMail = updateOnNewMail_.isChecked();

			// Saves first, then redraws this widget and resets the shared alarm from the same
			// prefs object.
			savePreferences(context, appWidgetId_, prefs);

			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			GmailInboxWidget.updateAppWidget(context, appWidgetManager,
					appWidgetId_);

			// Make sure we pass back the original appWidgetId
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					appWidgetId_);

			setAlarm(prefs);
			// RESULT_OK together with the widget id tells the host to keep the newly placed
			// widget.
			setResult(RESULT_OK, resultValue);
			finish();
		}
	};

	// Read the start message from preferences
	static int getStartMessage(Context context, int appWidgetId) {
		// The start message is a per-widget counter that reads as 0 when nothing has been stored.
		SharedPreferences sPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		int startMessage = sPref.getInt(PREF_NAME_startMessage + appWidgetId, 0);
		Log.i(TAG + ".getStartMessage: ", " appWidgetId=" + appWidgetId
				+ " startMessage=" + startMessage);
		return startMessage;
	}

	// reset start message
	static void resetStartMessage(Context context, int appWidgetId) {
		SharedPreferences.Editor prefEd = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE).edit();
		// Writes 0, so later reads return the same value as for a widget that never stored one.
		prefEd.putInt(PREF_NAME_startMessage + appWidgetId, 0);
		prefEd.commit();
	}

	// set start message
	static void setStartMessage(Context context, int appWidgetId, int startMessage) {
		SharedPreferences.Editor prefEd = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE).edit();
		prefEd.putInt(PREF_NAME_startMessage + appWidgetId, startMessage);
		prefEd.commit();
	}

	// increase start message
	static void increaseStartMessage(Context context, int appWidgetId) {
		// Read-modify-write with no upper limit: 3 becomes 4.
		int startMessage = getStartMessage(context, appWidgetId);
		SharedPreferences.Editor prefEd = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE).edit();
		prefEd.putInt(PREF_NAME_startMessage + appWidgetId, startMessage + 1);
		prefEd.commit();
	}

	// decrease start message
	static void decreaseStartMessage(Context context, int appWidgetId) {
		int startMessage = getStartMessage(context, appWidgetId);
		// Never goes below zero: 1 becomes 0, while 0 stays 0 and nothing is written.
		if (startMessage > 0) {
			SharedPreferences.Editor prefEd = context.getSharedPreferences(
					PREFS_NAME, Context.MODE_PRIVATE).edit();
			prefEd.putInt(PREF_NAME_startMessage + appWidgetId, startMessage - 1);
			prefEd.commit();
		}
	}

	// Write the preferences to the SharedPreferences object for this widget
	static void savePreferences(Context context, int appWidgetId,
			GmailInboxWidgetPrefs prefs) {
		Log.i(TAG + ".savePreferences", "appWidgetId: " + appWidgetId);

		// All values go into one editor and are written together by commit(), which blocks until
		// the write finishes.
		SharedPreferences.Editor prefEd = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE).edit();

		prefEd.putString(PREF_NAME_account + appWidgetId, prefs.account);
		prefEd.putString(PREF_NAME_formatString + appWidgetId,
				prefs.formatString);
		prefEd.putInt(PREF_NAME_updateEveryNMinutes + appWidgetId,
				prefs.updateEveryNMinutes);
		prefEd.putBoolean(PREF_NAME_updateOnNewMail, prefs.updateOnNewMail);
		prefEd.putInt(PREF_NAME_backgroundColor, prefs.backgroundColor);
		// Walks formatNames and uses the same index into textFormats_, so the two arrays must line
		// up; for format n and widget 7 the keys look like formatPrefs_<name>_color_7.
		for (int n = 0; n < prefs.formatNames.length; n++) {
			prefEd.putBoolean(PREF_NAME_formatPrefs + prefs.formatNames[n]
					+ "_bold_" + appWidgetId, prefs.textFormats_[n].bold);
			prefEd.putBoolean(PREF_NAME_formatPrefs + prefs.formatNames[n]
					+ "_italic_" + appWidgetId, prefs.textFormats_[n].italic);
			prefEd.putBoolean(PREF_NAME_formatPrefs + prefs.formatNames[n]
					+ "_underline_" + appWidgetId,
					prefs.textFormats_[n].underline);
			prefEd.putInt(PREF_NAME_formatPrefs + prefs.formatNames[n] + "_color_"
					+ appWidgetId, prefs.textFormats_[n].color);
		}
		prefEd.commit();
	}

	static GmailInboxWidgetPrefs loadPreferences(Context context,
			int appWidgetId) {
		Log.i(TAG + ".loadPreferences", "appWidgetId: " + appWidgetId);
		// Each stored value falls back to the field's value in a fresh GmailInboxWidgetPrefs,
		// except the format string, which falls back to the DefaultFormat string resource.
		SharedPreferences sPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		GmailInboxWidgetPrefs prefs = new GmailInboxWidgetPrefs();

		prefs.account = sPref.getString(PREF_NAME_account + appWidgetId,
				prefs.account);
		prefs.formatString = sPref.getString(PREF_NAME_formatString
				+ appWidgetId, context.getString(R.string.DefaultFormat));
		prefs.updateEveryNMinutes = sPref.getInt(PREF_NAME_updateEveryNMinutes
				+ appWidgetId, prefs.updateEveryNMinutes);
		prefs.updateOnNewMail = sPref.getBoolean(PREF_NAME_updateOnNewMail,
				prefs.updateOnNewMail);
		prefs.backgroundColor = sPref.getInt(PREF_NAME_backgroundColor,
				prefs.backgroundColor);
		// Reads back the keys written by savePreferences, so the key spelling must match that
		// method exactly.
		for (int n = 0; n < prefs.formatNames.length; n++) {
			prefs.textFormats_[n].bold = sPref.getBoolean(PREF_NAME_formatPrefs
					+ prefs.formatNames[n] + "_bold_"
					+ appWidgetId, prefs.textFormats_[n].bold);
			prefs.textFormats_[n].italic = sPref.getBoolean(
					PREF_NAME_formatPrefs + prefs.formatNames[n]
							+ "_italic_" + appWidgetId,
					prefs.textFormats_[n].italic);
			prefs.textFormats_[n].underline = sPref.getBoolean(
					PREF_NAME_formatPrefs + prefs.formatNames[n]
							+ "_underline_" + appWidgetId,
					prefs.textFormats_[n].underline);
			prefs.textFormats_[n].color = sPref.getInt(PREF_NAME_formatPrefs
					+ prefs.formatNames[n] + "_color_"
					+ appWidgetId, prefs.textFormats_[n].color);
		}
		return prefs;
	}

	static void deleteNamePref(Context context, int appWidgetId) {
	}

	static void loadAllNamePrefs(Context context,
			ArrayList<Integer> appWidgetIds, ArrayList<String> texts) {

	}
}
