/*
 * Provides a base for the Robolectric tests. Before each test it takes the application and widget
 * manager and registers ConversationsProvider under the gmail-ls authority that GmailReader
 * queries. Its helpers fill the inbox, create widgets and configure them through the real
 * configure activity, read the host's widget views, and inspect spans in the rendered text. The
 * click helpers idle the main looper, so work posted by a click finishes before any assertion.
 */
package com.bradalin.gmailinboxwidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;

import mailapp.ConversationsProvider;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The app with the mail app's stand-in, and the host's part: placing widgets and tapping them. */
abstract class AppTest {
	Application app;
	AppWidgetManager widgets;

	@Before
	public void setUpHost() {
		app = RuntimeEnvironment.getApplication();
		widgets = AppWidgetManager.getInstance(app);
		// The provider must be registered before addInbox inserts rows or any reader queries them.
		Robolectric.setupContentProvider(ConversationsProvider.class, "gmail-ls");
	}

	/** Two accounts: a has two unread conversations and a read one, b a read one. */
	void addInbox() throws Exception {
		// Within the first account, newest first, the conversations are New one, Old one and
		// Oldest; the tests rely on this for numbering and read state.
		StartApp.addInbox(app, Arrays.asList(
				"a@example.com | unread | 2026-12-03 10:00 | Ann | New one | 2 | hello there",
				"a@example.com | read | 2026-12-02 10:00 | Bob | Old one | 1 | old news",
				"a@example.com | unread | 2026-12-01 10:00 | Cy | Oldest | 4 | first",
				"b@example.com | read | 2026-12-02 09:00 | Dee | Other | 1 | other account"));
	}

	int newWidget() {
		// The widget is created with no saved prefs, so it stays empty until it is configured.
		return shadowOf(widgets).createWidget(GmailInboxWidget.class, R.layout.gmailinbox_appwidget);
	}

	GmailInboxWidgetConfigure configure(int widgetId) {
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		// setup runs the activity through create, start and resume, so its views and spinners are
		// filled.
		return Robolectric.buildActivity(GmailInboxWidgetConfigure.class, intent).setup().get();
	}

	/** A widget placed and configured with the defaults, on the first account. */
	int placeWidget() {
		return placeWidget(0, 0);
	}

	/** A widget placed with the given positions in the account and update-every spinners. */
	int placeWidget(int account, int updateEvery) {
		int id = newWidget();
		GmailInboxWidgetConfigure screen = configure(id);
		screen.<Spinner>findViewById(R.id.config_account_spinner).setSelection(account);
		screen.<Spinner>findViewById(R.id.UpdateEveryNMinutesSpinner).setSelection(updateEvery);
		click(screen, R.id.ConfigOKButton);
		return id;
	}

	View widget(int widgetId) {
		// Returns the view the shadow manager built from the widget's latest pushed views, so call
		// it again after each update.
		return shadowOf(widgets).getViewFor(widgetId);
	}

	CharSequence text(int widgetId) {
		return ((TextView) widget(widgetId).findViewById(R.id.widgettextview)).getText();
	}

	static void click(View root, int viewId) {
		root.findViewById(viewId).performClick();
		ShadowLooper.idleMainLooper();
	}

	static void click(Activity activity, int viewId) {
		click(activity.getWindow().getDecorView(), viewId);
	}

	/** The colour of the first character of part. */
	static int colour(CharSequence text, String part) {
		int start = text.toString().indexOf(part);
		for (CharacterStyle span : ((Spanned) text).getSpans(start, start + 1, CharacterStyle.class)) {
			if (span.getUnderlying() instanceof ForegroundColorSpan) return ((ForegroundColorSpan) span.getUnderlying()).getForegroundColor();
		}
		return 0;
	}

	/**
	 * Any style span overlapping part counts, but the style must match exactly, so a BOLD_ITALIC
	 * span does not satisfy BOLD.
	 */
	static boolean styled(CharSequence text, String part, int style) {
		int start = text.toString().indexOf(part);
		for (CharacterStyle span : ((Spanned) text).getSpans(start, start + part.length(), CharacterStyle.class)) {
			if (span.getUnderlying() instanceof StyleSpan && ((StyleSpan) span.getUnderlying()).getStyle() == style) return true;
		}
		return false;
	}
}
