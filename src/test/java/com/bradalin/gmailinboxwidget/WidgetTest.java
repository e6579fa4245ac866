/*
 * Exercises the widget through the host shadow. It covers the launcher text, the default drawing,
 * the tap that toggles the Refresh, Gmail and Config buttons, paging with Up and Down, the intents
 * the buttons start, and redraws from the update alarm and from the provider-changed broadcast.
 * Start positions are read back with GmailInboxWidgetConfigure.getStartMessage.
 */
package com.bradalin.gmailinboxwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest extends AppTest {
	@Test
	public void launcherShowsTheNoticeThenEachInbox() throws Exception {
		// Built before any inbox exists, the launcher shows only the notice; built again
		// afterwards, it shows the notice followed by each account.
		String notice = Robolectric.buildActivity(GmailInboxApp.class).setup().get()
				.<TextView>findViewById(R.id.textview).getText().toString();
		addInbox();
		CharSequence text = Robolectric.buildActivity(GmailInboxApp.class).setup().get()
				.<TextView>findViewById(R.id.textview).getText();
		assertTrue(notice.startsWith("This is a very early test version.") && notice.endsWith("\n\n"));
		// The default format gives the number, subject and message count, then the senders on a
		// line indented by three spaces.
		assertTrue(text.toString().startsWith(notice + "a@example.com (2 unread)\n1. New one (2)\n   Ann\n"));
		assertTrue(text.toString().contains("3. Oldest (4)\n   Cy\n") && text.toString().contains("\nb@example.com (0 unread)\n1. Other"));
		assertTrue(styled(text, "New one", Typeface.BOLD) && !styled(text, "Old one", Typeface.BOLD));
	}

	@Test
	public void placedWidgetShowsTheInboxInItsFormat() throws Exception {
		addInbox();
		int id = placeWidget();
		CharSequence text = text(id);
		assertTrue(text.toString().startsWith("a@example.com (2 unread)\n1. New one (2)\n   Ann\n"));
		assertTrue(styled(text, "New one", Typeface.BOLD) && !styled(text, "Old one", Typeface.BOLD));
		// The placed widget gets the default background, and its buttons stay hidden until a tap.
		assertEquals(0x9d000000, ((ColorDrawable) widget(id).findViewById(R.id.FullWidgetLinearLayout).getBackground()).getColor());
		assertEquals(View.GONE, widget(id).findViewById(R.id.RefreshButton).getVisibility());
		assertEquals(View.GONE, widget(id).findViewById(R.id.ConfigButton).getVisibility());
	}

	@Test
	public void widgetWithoutSavedAccountGetsNothing() throws Exception {
		addInbox();
		// A widget with no saved account is never drawn.
		assertEquals("", text(newWidget()).toString());
	}

	@Test
	public void tapShowsButtonsThenRefreshes() throws Exception {
		addInbox();
		int id = placeWidget();
		click(widget(id), R.id.widgettextview);
		assertEquals(View.VISIBLE, widget(id).findViewById(R.id.RefreshButton).getVisibility());
		assertEquals(View.VISIBLE, widget(id).findViewById(R.id.GmailButton).getVisibility());
		assertEquals(View.VISIBLE, widget(id).findViewById(R.id.ConfigButton).getVisibility());
		// A host that rebuilds the widget has only the views that were pushed last.
		shadowOf(widgets).reconstructWidgetViewAsIfPhoneWasRotated(id);
		// The background must be part of the views pushed last, or it would be lost when the
		// widget is rebuilt.
		assertEquals(0x9d000000, ((ColorDrawable) widget(id).findViewById(R.id.FullWidgetLinearLayout).getBackground()).getColor());
		click(widget(id), R.id.ConfigButton);
		assertEquals(GmailInboxWidgetConfigure.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// A second tap hides the buttons again.
		click(widget(id), R.id.widgettextview);
		assertEquals(View.GONE, widget(id).findViewById(R.id.RefreshButton).getVisibility());
	}

	@Test
	public void refreshGoesBackToTheFirstConversation() throws Exception {
		addInbox();
		int id = placeWidget();
		// Down moves the start to 1. Refresh must then reset it to 0 and hide the buttons.
		click(widget(id), R.id.DownButton);
		click(widget(id), R.id.widgettextview);
		click(widget(id), R.id.RefreshButton);
		assertEquals(0, GmailInboxWidgetConfigure.getStartMessage(app, id));
		assertTrue(text(id).toString().contains("1. New one"));
		assertEquals(View.GONE, widget(id).findViewById(R.id.GmailButton).getVisibility());
	}

	@Test
	public void scrollMovesOneConversationAndNeverAboveTheFirst() throws Exception {
		addInbox();
		int id = placeWidget();
		// Up at position 0 stays at 0. Down, down, up leaves the start at 1, so the list begins at
		// number 2. Two more Downs move the start to 3, past the last of three conversations,
		// which leaves only the header.
		click(widget(id), R.id.UpButton);
		assertEquals(0, GmailInboxWidgetConfigure.getStartMessage(app, id));
		click(widget(id), R.id.DownButton);
		click(widget(id), R.id.DownButton);
		click(widget(id), R.id.UpButton);
		assertTrue(text(id).toString().startsWith("a@example.com (2 unread)\n2. Old one (1)\n"));
		click(widget(id), R.id.DownButton);
		click(widget(id), R.id.DownButton);
		assertEquals("a@example.com (2 unread)\n", text(id).toString());
	}

	@Test
	public void gmailButtonOpensTheAccountsConversationList() throws Exception {
		addInbox();
		click(widget(placeWidget()), R.id.GmailButton);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The account appears both as a category and as the account-shortcut extra.
		assertEquals("com.google.android.gm.ConversationListActivity", intent.getComponent().getClassName());
		assertTrue(intent.hasCategory("a@example.com"));
		assertEquals("a@example.com", intent.getStringExtra("account-shortcut"));
	}

	@Test
	public void configButtonOpensTheSavedPrefs() throws Exception {
		addInbox();
		// The account at position 1 and the update value at position 4 (10 minutes) must come back
		// when the saved prefs are reopened.
		int id = placeWidget(1, 4);
		click(widget(id), R.id.ConfigButton);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(GmailInboxWidgetConfigure.class.getName(), intent.getComponent().getClassName());
		GmailInboxWidgetConfigure screen = Robolectric.buildActivity(GmailInboxWidgetConfigure.class, intent).setup().get();
		assertEquals("b@example.com", screen.<Spinner>findViewById(R.id.config_account_spinner).getSelectedItem());
		assertEquals("10", screen.<Spinner>findViewById(R.id.UpdateEveryNMinutesSpinner).getSelectedItem());
	}

	@Test
	public void alarmAndNewMailRedrawEveryWidget() throws Exception {
		addInbox();
		int first = placeWidget();
		// Only the second widget has an update period, yet firing its alarm is expected to redraw
		// both. The text is set to "stale" directly on the host views so that a redraw is visible.
		int id = placeWidget(0, 1);
		widget(first).<TextView>findViewById(R.id.widgettextview).setText("stale");
		widget(id).<TextView>findViewById(R.id.widgettextview).setText("stale");
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		ShadowLooper.idleMainLooper();
		assertTrue(text(first).toString().startsWith("a@example.com (2 unread)\n1. New one"));
		assertTrue(text(id).toString().startsWith("a@example.com (2 unread)\n1. New one"));

		// Robolectric registers manifest receivers by their actions alone, so a broadcast with data
		// misses them: register the receivers that the manifest's filters resolve, with those filters.
		Intent changed = new Intent("android.intent.action.PROVIDER_CHANGED", Uri.parse("content://gmail-ls/x"));
		for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(changed, PackageManager.GET_RESOLVED_FILTER)) {
			app.registerReceiver((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance(), receiver.filter);
		}
		// Inserting a conversation is expected to reach the registered receivers and redraw the
		// widget, with the new conversation first and 3 unread.
		StartApp.addInbox(app, Arrays.asList("a@example.com | unread | 2026-12-04 10:00 | Zed | Newest | 1 | just in"));
		assertTrue(text(first).toString().startsWith("a@example.com (3 unread)\n1. Newest (1)\n"));
	}
}
