/*
 * Queries the gmail-ls conversations content provider for one account, newest first, and renders
 * one window of it as spans. Each conversation in the window is expanded from prefs_.formatString
 * by appendFormatted, using read or unread formats chosen per row. The unread count is tallied
 * over the whole inbox during the same scan, so the header line is built only after the cursor is
 * done. Every format index refers to prefs_.textFormats_.
 */
package com.bradalin.gmailinboxwidget;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Reads the inbox of prefs.account from the mail app's conversations provider and writes it as
 * styled text: the account with its unread count, then one block per conversation, newest first,
 * written by the format string.
 */
public class GmailReader {
	/** Conversations on one page of the widget. */
	static final int PAGE_SIZE = 5;

	GmailInboxWidgetPrefs prefs_;
	int widget_id_;

	public GmailReader(GmailInboxWidgetPrefs prefs) {
		prefs_ = prefs;
	}

	/** The names of the device's Google accounts. */
	public static ArrayList<String> getAccounts(Context context) {
		ArrayList<String> names = new ArrayList<String>();
		// Only accounts of type com.google are listed; the list is empty when there are none.
		for (Account a : AccountManager.get(context).getAccountsByType("com.google")) {
			names.add(a.name);
		}
		return names;
	}

	/** One page of the inbox, from conversation startMessage (0-based). */
	public CharSequence queryInbox(Context context, int startMessage) {
		return queryInbox(context, startMessage, PAGE_SIZE, false);
	}

	/**
	 * Up to nMessages conversations from startMessage (0-based) on. With separateAccounts a blank
	 * line ends the text, so that several accounts can follow each other.
	 */
	public CharSequence queryInbox(Context context, int startMessage, int nMessages, boolean separateAccounts) {
		// The order here fixes the meaning of the per-row values and formats arrays. Index 0 also
		// supplies the format for literal text between placeholders. Matching tries the
		// placeholders in this order.
		String[] placeholders = { context.getString(R.string.formatStringNo), context.getString(R.string.formatStringSubject),
				context.getString(R.string.formatStringCount), context.getString(R.string.formatStringNames),
				context.getString(R.string.formatStringDate), context.getString(R.string.formatStringSnippet) };
		DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
		StyleableSpannableStringBuilder conversations = new StyleableSpannableStringBuilder();
		int unreadCount = 0;
		// The projection fixes the cursor column indexes used below: 0 unread, 1 date, 2 senders,
		// 3 subject, 4 count, 5 snippet. The account is URI-encoded so that it fits in one path
		// segment.
		Cursor c = context.getContentResolver().query(
				Uri.parse("content://gmail-ls/conversations/" + Uri.encode(prefs_.account)),
				new String[] { "unread", "date", "senders", "subject", "count", "snippet" }, null, null, "date DESC");
		try {
			// Every row is visited, even rows outside the window, because unreadCount covers the
			// whole inbox.
			while (c.moveToNext()) {
				boolean unread = c.getInt(0) != 0;
				if (unread) unreadCount++;
				int no = c.getPosition();
				// For example, startMessage 5 with nMessages 5 keeps positions 5 to 9, which are
				// numbered 6 to 10. A window past the end keeps nothing, leaving only the header.
				if (no < startMessage || no >= startMessage + nMessages) continue;
				String[] values = { String.valueOf(no + 1), c.getString(3), c.getString(4), c.getString(2),
						dateFormat.format(new Date(c.getLong(1))), c.getString(5) };
				// Only the number, subject and count formats depend on the read state. Names, date
				// and snippet use one format each.
				int[] formats = { unread ? prefs_.IDX_NO_unread : prefs_.IDX_NO_read,
						unread ? prefs_.IDX_SUBJECT_unread : prefs_.IDX_SUBJECT_read,
						unread ? prefs_.IDX_COUNT_unread : prefs_.IDX_COUNT_read,
						prefs_.IDX_FROM, prefs_.IDX_DATETIME, prefs_.IDX_SNIPPET };
				appendFormatted(conversations, prefs_.formatString, placeholders, values, formats);
			}
		} finally {
			// The cursor is closed in finally, so a failure while formatting a row does not leave
			// it open.
			c.close();
		}
		// The header goes before the conversations but can only be built now, once the full unread
		// count is known.
		StyleableSpannableStringBuilder s = new StyleableSpannableStringBuilder();
		s.appendWithTextFormatPreferences(prefs_.textFormats_[prefs_.IDX_accountStyle], prefs_.account);
		// With 0 unread, the header count uses the read format.
		s.appendWithTextFormatPreferences(prefs_.textFormats_[unreadCount > 0 ? prefs_.IDX_unreadcount_unread
				: prefs_.IDX_unreadcount_read], " (" + unreadCount + " unread)\n");
		s.append(conversations);
		if (separateAccounts) s.append("\n");
		return s;
	}

	/** Writes format with each placeholder replaced by its value; the text between them takes formats[0]. */
	private void appendFormatted(StyleableSpannableStringBuilder s, String format, String[] placeholders,
			String[] values, int[] formats) {
		// textStart marks the start of the literal run not yet written, and pos scans ahead of it.
		int textStart = 0;
		int pos = 0;
		while (pos < format.length()) {
			int p = 0;
			while (p < placeholders.length && !format.startsWith(placeholders[p], pos)) p++;
			// No placeholder starts here, so this character joins the literal run.
			if (p == placeholders.length) {
				pos++;
				continue;
			}
			// The pending literal run is written in formats[0] before the value. For
			// "$NO<$SUBJECT>" on an unread row, "<" takes the unread number format.
			if (pos > textStart) {
				s.appendWithTextFormatPreferences(prefs_.textFormats_[formats[0]], format.substring(textStart, pos));
			}
			s.appendWithTextFormatPreferences(prefs_.textFormats_[formats[p]], values[p]);
			pos += placeholders[p].length();
			textStart = pos;
		}
		// Trailing literal text after the last placeholder also takes formats[0]. For example, ">"
		// ends each row in its own row's number format. An empty format writes nothing.
		if (pos > textStart) {
			s.appendWithTextFormatPreferences(prefs_.textFormats_[formats[0]], format.substring(textStart));
		}
	}
}
