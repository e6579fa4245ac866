package mailapp;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the mail app's conversations provider (authority gmail-ls), which is not on these
 * machines. It keeps what is inserted at content://gmail-ls/conversations/ACCOUNT in memory and
 * answers that account's inbox from it. Each insert sends PROVIDER_CHANGED, as the mail app does
 * when new mail arrives. Columns: unread (1 or 0), date (ms), senders, subject, count, snippet.
 */
public class ConversationsProvider extends ContentProvider {
	private SQLiteDatabase db_;

	@Override
	public boolean onCreate() {
		db_ = SQLiteDatabase.create(null);
		db_.execSQL("CREATE TABLE conversations (account TEXT, unread INTEGER, date INTEGER, senders TEXT, "
				+ "subject TEXT, count INTEGER, snippet TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db_.query("conversations", projection, "account = ?", new String[] { uri.getLastPathSegment() },
				null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		values.put("account", uri.getLastPathSegment());
		long id = db_.insert("conversations", null, values);
		getContext().sendBroadcast(new Intent("android.intent.action.PROVIDER_CHANGED", uri));
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
