/*
 * Drives the configure activity end to end. It checks what the screen lists, and that OK saves the
 * prefs, redraws the widget, schedules or cancels the repeating alarm, and returns RESULT_OK with
 * the widget id. It checks that Cancel saves nothing and leaves the widget blank. It also checks
 * that the colour, text-format, read-config and send-config dialogs carry their results into the
 * saved prefs and the drawn text.
 */
package com.bradalin.gmailinboxwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ConfigureTest extends AppTest {
	/**
	 * Gives access to the shadow of the system AlarmManager, used to peek at the next scheduled
	 * alarm.
	 */
	ShadowAlarmManager alarms() {
		return shadowOf(app.getSystemService(AlarmManager.class));
	}

	/** Presses the button, then sets the colour bars of the dialog that it opens. */
	static AlertDialog pickColour(Button button, int hue, int alpha) {
		// The click opens the colour dialog, which ShadowDialog reports as the latest dialog. Full
		// saturation and value give the pure hue: 240 is blue and 120 is green.
		button.performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.<SeekBar>findViewById(R.id.hue).setProgress(hue);
		dialog.<SeekBar>findViewById(R.id.saturation).setProgress(100);
		dialog.<SeekBar>findViewById(R.id.value).setProgress(100);
		// The dialog's bars have their listener attached, so each setProgress updates the dialog's
		// colour just as a drag would.
		dialog.<SeekBar>findViewById(R.id.alpha).setProgress(alpha);
		return dialog;
	}

	static void confirm(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void screenListsAccountsPrefsAndOneButtonPerFormat() throws Exception {
		addInbox();
		GmailInboxWidgetConfigure screen = configure(newWidget());
		Spinner accounts = screen.findViewById(R.id.config_account_spinner);
		// addInbox creates two accounts, and position 1 of the spinner holds the second one.
		assertEquals(2, accounts.getCount());
		assertEquals("b@example.com", accounts.getItemAtPosition(1));
		assertEquals(new GmailInboxWidgetPrefs().formatString, screen.<EditText>findViewById(R.id.FormatEditText01).getText().toString());
		assertEquals("never", screen.<Spinner>findViewById(R.id.UpdateEveryNMinutesSpinner).getSelectedItem());
		assertTrue(screen.<CheckBox>findViewById(R.id.UpdateCheckbox).isChecked());
		TableLayout table = screen.findViewById(R.id.TableLayout01);
		String[] names = new GmailInboxWidgetPrefs().formatNames;
		for (int i = 0; i < names.length; i++) {
			// The format buttons start at table row 10, one row per formatNames entry, with the
			// button as each row's first child.
			assertEquals("Format " + names[i], ((Button) ((TableRow) table.getChildAt(10 + i)).getChildAt(0)).getText());
		}
		// Without a widget id extra, the activity finishes at once.
		assertTrue(Robolectric.buildActivity(GmailInboxWidgetConfigure.class).setup().get().isFinishing());
	}

	@Test
	public void okSavesDrawsSetsTheAlarmAndKeepsTheWidget() throws Exception {
		addInbox();
		int id = newWidget();
		GmailInboxWidgetConfigure screen = configure(id);
		screen.<Spinner>findViewById(R.id.config_account_spinner).setSelection(1);
		// Position 3 of the update spinner saves 5 minutes, which gives the 5 * 60000 ms alarm
		// interval checked below.
		screen.<Spinner>findViewById(R.id.UpdateEveryNMinutesSpinner).setSelection(3);
		screen.<EditText>findViewById(R.id.FormatEditText01).setText("$SUBJECT;");
		click(screen, R.id.ConfigOKButton);
		GmailInboxWidgetPrefs saved = GmailInboxWidgetConfigure.loadPreferences(app, id);
		assertEquals("b@example.com", saved.account);
		assertEquals(5, saved.updateEveryNMinutes);
		// The second account has one read conversation, so "$SUBJECT;" renders as its subject
		// followed by ";".
		assertEquals("b@example.com (0 unread)\nOther;", text(id).toString());
		assertEquals(5 * 60000, alarms().peekNextScheduledAlarm().interval);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// "appWidgetId" is the value of AppWidgetManager.EXTRA_APPWIDGET_ID.
		assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra("appWidgetId", -1));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void okWithNeverSetsNoAlarmAndCancelsTheEarlierOne() throws Exception {
		addInbox();
		// Placing the widget with position 3 schedules an alarm first, so this test checks that
		// choosing never cancels it.
		GmailInboxWidgetConfigure screen = configure(placeWidget(0, 3));
		screen.<Spinner>findViewById(R.id.UpdateEveryNMinutesSpinner).setSelection(0);
		click(screen, R.id.ConfigOKButton);
		assertNull(alarms().peekNextScheduledAlarm());
	}

	@Test
	public void cancelSavesNothing() throws Exception {
		addInbox();
		int id = newWidget();
		GmailInboxWidgetConfigure screen = configure(id);
		click(screen, R.id.ConfigCancelButton);
		assertNull(GmailInboxWidgetConfigure.loadPreferences(app, id).account);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		// The widget was never drawn, so its text stays empty.
		assertEquals("", text(id).toString());
	}

	@Test
	public void pickedBackgroundColourBecomesTheWidgetsBackground() throws Exception {
		addInbox();
		int id = newWidget();
		GmailInboxWidgetConfigure screen = configure(id);
		confirm(pickColour(screen.findViewById(R.id.FormatBackgroundButton), 240, 128));
		click(screen, R.id.ConfigOKButton);
		// This colour is hue 240 at full saturation and value with alpha 128, as picked above.
		int blue = Color.argb(128, 0, 0, 255);
		assertEquals(blue, GmailInboxWidgetConfigure.loadPreferences(app, id).backgroundColor);
		assertEquals(blue, ((ColorDrawable) widget(id).findViewById(R.id.FullWidgetLinearLayout).getBackground()).getColor());
	}

	@Test
	public void pickedTextFormatStylesThatPart() throws Exception {
		addInbox();
		int id = newWidget();
		GmailInboxWidgetConfigure screen = configure(id);
		TableLayout table = screen.findViewById(R.id.TableLayout01);
		// Row 10 + 5 is the sixth format, the one for unread subjects, whose bold box starts
		// checked.
		Button subjectUnread = (Button) ((TableRow) table.getChildAt(10 + 5)).getChildAt(0);
		AlertDialog dialog = pickColour(subjectUnread, 120, 255);
		assertTrue(dialog.<CheckBox>findViewById(R.id.BoldCheckBox).isChecked());
		dialog.<CheckBox>findViewById(R.id.BoldCheckBox).setChecked(false);
		dialog.<CheckBox>findViewById(R.id.ItalicCheckbox).setChecked(true);
		confirm(dialog);
		click(screen, R.id.ConfigOKButton);
		CharSequence text = text(id);
		// New one is unread and takes the picked green. Old one is read, so it keeps the untouched
		// read format's white.
		assertEquals(Color.GREEN, colour(text, "New one"));
		assertEquals(Color.WHITE, colour(text, "Old one"));
		assertTrue(styled(text, "New one", Typeface.ITALIC));
		assertFalse(styled(text, "New one", Typeface.BOLD));
	}

	@Test
	public void readConfigParsesSentConfigAndKeepsItOnOk() throws Exception {
		addInbox();
		int id = newWidget();
		GmailInboxWidgetConfigure screen = configure(id);
		GmailInboxWidgetPrefs sent = new GmailInboxWidgetPrefs();
		sent.backgroundColor = 0x80123456;
		sent.textFormats_[3].color = 0xff00ff00;
		sent.textFormats_[4].color = 0xffff0000;
		// The config is key-value pairs followed by a prefs toString. One entry's type is renamed
		// to an unknown name, and the test expects that entry, format 4, to keep its default white
		// while format 3 takes its sent colour. The double space in the format string must survive
		// parsing.
		String config = "ACCOUNT: b@example.com FORMATSTRING: $SUBJECT by  $NAMES UPDATEONNEWMAIL: false UPDATEEVERYNMINUTES: 10 "
				+ sent.toString().replace("type: $NO_read", "type: $NO_wrong");
		click(screen, R.id.ReadConfigButton);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.<EditText>findViewById(R.id.PrefToParse).setText(config);
		confirm(dialog);
		// Parsed values reach the saved prefs only after OK saves them.
		click(screen, R.id.ConfigOKButton);
		GmailInboxWidgetPrefs saved = GmailInboxWidgetConfigure.loadPreferences(app, id);
		assertEquals("b@example.com", saved.account);
		assertEquals("$SUBJECT by  $NAMES", saved.formatString);
		assertFalse(saved.updateOnNewMail);
		assertEquals(10, saved.updateEveryNMinutes);
		assertEquals(0x80123456, saved.backgroundColor);
		assertEquals(0xff00ff00, saved.textFormats_[3].color);
		assertEquals(Color.WHITE, saved.textFormats_[4].color);
	}

	@Test
	public void sendConfigOffersThePrefsAsMail() throws Exception {
		addInbox();
		GmailInboxWidgetConfigure screen = configure(newWidget());
		click(screen, R.id.SendConfigButton);
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("message/rfc822", send.getType());
		// Nothing was changed, so the mail body equals the default prefs' toString.
		assertEquals(new GmailInboxWidgetPrefs().toString(), send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Gmail Inbox Widget Config", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
