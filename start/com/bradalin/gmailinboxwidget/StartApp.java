/*
 * Runs the app under Robolectric from main and prints each failure's trace. The exit status is 0
 * only when the run succeeds. The inbox file path goes through a system property because JUnitCore
 * creates the test instance itself, and start reads the path back from there. start mirrors the
 * host steps that AppTest uses. It gives the widget an exact size before drawing because the host
 * view is not laid out.
 */
package com.bradalin.gmailinboxwidget;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mailapp.ConversationsProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: runs the app under Robolectric, its host here, and does the host's part. It puts the
 * accounts and conversations of an inbox file into the AccountManager and the mail app's
 * stand-in, opens the launcher screen, places a widget through its configure screen and OK, saves
 * the three as target/launcher.png, target/configure.png and target/widget.png and prints the
 * widget's text. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	public static void main(String[] args) {
		// args[0] is required. runClasses cannot pass arguments, so the path is handed over
		// through the inbox property.
		System.setProperty("inbox", args[0]);
		Result result = JUnitCore.runClasses(StartApp.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * Adds an inbox, one conversation a line:
	 * account | unread or read | yyyy-MM-dd HH:mm | senders | subject | message count | snippet
	 */
	static void addInbox(Context context, List<String> lines) throws Exception {
		// Locale.US fixes how dates are parsed. The resulting time is stored as epoch milliseconds
		// in the default time zone.
		SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		// The list starts from the accounts already present and grows as accounts are added, so
		// each account is added once.
		ArrayList<String> accounts = GmailReader.getAccounts(context);
		for (String line : lines) {
			if (line.trim().isEmpty()) continue;
			// The limit of 7 keeps any further "|" inside the snippet. A line with fewer than
			// seven fields throws when f[6] is read below.
			String[] f = line.split("\\|", 7);
			for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
			if (!accounts.contains(f[0])) {
				shadowOf(AccountManager.get(context)).addAccount(new Account(f[0], "com.google"));
				accounts.add(f[0]);
			}
			ContentValues values = new ContentValues();
			// Any value other than exactly "unread" is stored as read.
			values.put("unread", f[1].equals("unread") ? 1 : 0);
			values.put("date", dates.parse(f[2]).getTime());
			values.put("senders", f[3]);
			values.put("subject", f[4]);
			// The count must be an integer, or parseInt throws.
			values.put("count", Integer.parseInt(f[5]));
			values.put("snippet", f[6]);
			context.getContentResolver().insert(Uri.parse("content://gmail-ls/conversations/" + Uri.encode(f[0])), values);
		}
		// Idling runs the work the inserts posted before the caller goes on.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(ConversationsProvider.class, "gmail-ls");
		addInbox(app, Files.readAllLines(Paths.get(System.getProperty("inbox"))));

		save(Robolectric.buildActivity(GmailInboxApp.class).setup().get().getWindow().getDecorView(), "launcher");

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(app);
		int id = shadowOf(appWidgetManager).createWidget(GmailInboxWidget.class, R.layout.gmailinbox_appwidget);
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.setClass(app, GmailInboxWidgetConfigure.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		GmailInboxWidgetConfigure configure = Robolectric.buildActivity(GmailInboxWidgetConfigure.class, intent)
				.setup().get();
		save(configure.getWindow().getDecorView(), "configure");
		// OK saves the default prefs for the first account and draws the widget.
		configure.findViewById(R.id.ConfigOKButton).performClick();
		ShadowLooper.idleMainLooper();

		View widget = shadowOf(appWidgetManager).getViewFor(id);
		// The widget view from the shadow manager has no size of its own, so it is measured and
		// laid out at exactly 320 by 400 before save.
		widget.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		widget.layout(0, 0, 320, 400);
		save(widget, "widget");
		System.out.println(((TextView) widget.findViewById(R.id.widgettextview)).getText());
	}

	private static void save(View view, String name) throws Exception {
		// createBitmap needs a non-zero width and height, so the view must already be laid out.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The target directory must already exist. try-with-resources closes the stream even if
		// compress fails.
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/" + name + ".png");
	}
}
