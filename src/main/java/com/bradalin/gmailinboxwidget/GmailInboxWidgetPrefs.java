/*
 * Holds the settings of one inbox widget: an account, a template string, update options, a
 * background color and one text style per entry of formatNames. The constructor creates a style
 * object for every name and numbers it by position, then setToDefaultValues fills in colors and
 * flags. toString and fromString turn settings into space-separated "KEY: value" tokens and back,
 * and Log prints them. formatNames, the IDX_ constants and textFormats_ share one index, so
 * position i means the same style in all three.
 */
package com.bradalin.gmailinboxwidget;

import android.util.Log;

public class GmailInboxWidgetPrefs {
	String TAG = GmailInboxWidgetPrefs.class.getCanonicalName();
	// general
	public String account = null;
	public String formatString = "";
	public TextFormatPreferences[] textFormats_;
	boolean updateOnNewMail = true;
	
	int updateEveryNMinutes = 0;

	// widget layout
	int backgroundColor = 0xaaffffff;
	/**
	 * default constructor, also sets to default values
	 */
	public GmailInboxWidgetPrefs() {
		// Field initializers run before this body, so formatNames already has its 12 entries even
		// though it is declared below; each slot gets its own object so the defaults can differ
		// per style.
		textFormats_ = new TextFormatPreferences[formatNames.length];
		// Placeholders such as $NO and $SUBJECT stay as plain text here; the three spaces after
		// each newline indent the later lines.
		formatString = "$NO. $SUBJECT ($COUNT)\n   $NAMES\n   $DATE\n   $SNIPPET\n";
		for (int i=0; i<textFormats_.length; i++) {
			textFormats_[i] = new TextFormatPreferences();
			textFormats_[i].no = i;
		}
		// Called last because it writes into the objects the loop created; it also replaces the
		// field initializer's background value with 0x9d000000.
		setToDefaultValues();
	}
	/**
	 * The order is the contract: styles are looked up by index, and fromString only accepts a
	 * FORMAT entry whose name equals the one stored at that index.
	 */
	public final String[] formatNames = {
			"account",
			"unreadcount_unread", "unreadcount_read",
			"$NO_unread", "$NO_read", "$SUBJECT_unread", "$SUBJECT_read", "$COUNT_unread", "$COUNT_read",
			"$FROM",  "$DATETIME", "$SNIPPET"};
	/**
	 * Each constant must equal the position of its name in formatNames, for example IDX_FROM = 9
	 * selects "$FROM"; inserting a name shifts every later index.
	 */
	final int IDX_accountStyle = 0;
	final int IDX_unreadcount_unread = 1;
	final int IDX_unreadcount_read = 2;
	final int IDX_NO_unread = 3;
	final int IDX_NO_read = 4;
	final int IDX_SUBJECT_unread = 5;
	final int IDX_SUBJECT_read = 6;
	final int IDX_COUNT_unread = 7;
	final int IDX_COUNT_read = 8;
	final int IDX_FROM = 9;
	final int IDX_DATETIME  = 10;
	final int IDX_SNIPPET  = 11;
	
	/**
	 * Can be called again to reset all twelve styles; it also rewrites each no, so every style
	 * keeps the number of its own slot.
	 */
	public void setToDefaultValues() {
		backgroundColor = 0x9d000000;
		// account style
		textFormats_[IDX_accountStyle].no = IDX_accountStyle;
		textFormats_[IDX_accountStyle].bold = true;
		textFormats_[IDX_accountStyle].italic = false;
		textFormats_[IDX_accountStyle].underline = false;
		textFormats_[IDX_accountStyle].color = 0xff0052ff;
		// unread count line
		textFormats_[IDX_unreadcount_unread].no = IDX_unreadcount_unread;
		textFormats_[IDX_unreadcount_unread].bold = true;
		textFormats_[IDX_unreadcount_unread].italic = false;
		textFormats_[IDX_unreadcount_unread].underline = false;
		textFormats_[IDX_unreadcount_unread].color = 0xffffffff;
		// unread count line (read version)
		textFormats_[IDX_unreadcount_read].no = IDX_unreadcount_read;
		textFormats_[IDX_unreadcount_read].bold = false;
		textFormats_[IDX_unreadcount_read].italic = false;
		textFormats_[IDX_unreadcount_read].underline = false;
		textFormats_[IDX_unreadcount_read].color = 0xff2700cf;
		
		// a new Mail line, unread
		textFormats_[IDX_NO_unread].no = IDX_NO_unread;
		textFormats_[IDX_NO_unread].bold = true;
		textFormats_[IDX_NO_unread].italic = false;
		textFormats_[IDX_NO_unread].underline = false;
		textFormats_[IDX_NO_unread].color = 0xffffffff;
		// a read Mail line
		textFormats_[IDX_NO_read].no = IDX_NO_read;
		textFormats_[IDX_NO_read].bold = false;
		textFormats_[IDX_NO_read].italic = false;
		textFormats_[IDX_NO_read].underline = false;
		textFormats_[IDX_NO_read].color = 0xffffffff;
		
		// a new Mail subject
		textFormats_[IDX_SUBJECT_unread].no = IDX_SUBJECT_unread;
		textFormats_[IDX_SUBJECT_unread].bold = true;
		textFormats_[IDX_SUBJECT_unread].italic = false;
		textFormats_[IDX_SUBJECT_unread].underline = false;
		textFormats_[IDX_SUBJECT_unread].color = 0xffffffff;
		// a read Mail subject
		textFormats_[IDX_SUBJECT_read].no = IDX_SUBJECT_read;
		textFormats_[IDX_SUBJECT_read].bold = false;
		textFormats_[IDX_SUBJECT_read].italic = false;
		textFormats_[IDX_SUBJECT_read].underline = false;
		textFormats_[IDX_SUBJECT_read].color = 0xffffffff;
		
		// a new Mail Count
		textFormats_[IDX_COUNT_unread].no = IDX_COUNT_unread;
		textFormats_[IDX_COUNT_unread].bold = false;
		textFormats_[IDX_COUNT_unread].italic = false;
		textFormats_[IDX_COUNT_unread].underline = false;
		textFormats_[IDX_COUNT_unread].color = 0xffffffff;
		// read Mail Count
		textFormats_[IDX_COUNT_read].no = IDX_COUNT_read;
		textFormats_[IDX_COUNT_read].bold = false;
		textFormats_[IDX_COUNT_read].italic = false;
		textFormats_[IDX_COUNT_read].underline = false;
		textFormats_[IDX_COUNT_read].color = 0xffffffff;
		
		// From line
		textFormats_[IDX_FROM].no = IDX_FROM;
		textFormats_[IDX_FROM].bold = false;
		textFormats_[IDX_FROM].italic = false;
		textFormats_[IDX_FROM].underline = false;
		textFormats_[IDX_FROM].color = 0xff8e8e8e;
		
		// Date Line
		textFormats_[IDX_DATETIME].no = IDX_DATETIME;
		textFormats_[IDX_DATETIME].bold = false;
		textFormats_[IDX_DATETIME].italic = false;
		textFormats_[IDX_DATETIME].underline = false;
		textFormats_[IDX_DATETIME].color = 0xff000000;
		
		// snippet
		textFormats_[IDX_SNIPPET].no = IDX_SNIPPET;
		textFormats_[IDX_SNIPPET].bold = false;
		textFormats_[IDX_SNIPPET].italic = false;
		textFormats_[IDX_SNIPPET].underline = false;
		textFormats_[IDX_SNIPPET].color = 0xffa2a2a2;
	}
	
	@Override
	public String toString() {
		String r = "";
		// The color is written as a signed decimal, so the default 0x9d000000 appears as
		// -1660944384, which Integer.parseInt in fromString reads back unchanged.
		r += "BACKGROUNDCOLOR: "+backgroundColor+" ";
		for (int i=0; i<formatNames.length; i++) {
			// Each style is written as "FORMAT i type: name" followed by that style's own tokens,
			// the layout that fromString checks.
			r += "FORMAT "+i+" type: "+formatNames[i]+" " + textFormats_[i].toString()+" ";
		}
		return r;
	}

	public void fromString(String in) {
		final String FTAG = TAG+".fromString(...)";
		// Splitting on single spaces keeps newlines inside tokens and turns runs of spaces into
		// empty tokens; String.split drops trailing empty ones.
		String[] tokens = in.split(" ");
		int pos = 0;
		while (pos < tokens.length) {
			Log.i(FTAG, "pos = "+pos+" tokens.length = "+tokens.length+" token[pos] ="+tokens[pos]);
			if (tokens[pos].contentEquals("ACCOUNT:")) {
				this.account = tokens[pos+1];
				Log.i(FTAG, "account = "+this.account);
				pos+=2;
			} else if (tokens[pos].contentEquals("FORMATSTRING:")) {
				formatString = "";
				pos++;
				int first = pos;
				// Reading stops only at UPDATEONNEWMAIL:, so that key must follow FORMATSTRING:.
				// The tokens are joined with the spaces that split them.
				while (!tokens[pos].contentEquals("UPDATEONNEWMAIL:")) {
					// Empty tokens rebuild runs of spaces: "($COUNT)\n   $NAMES" splits into
					// "($COUNT)\n", "", "", "$NAMES" and joins back to the same text.
					formatString += (pos > first ? " " : "") + tokens[pos];
					pos++;
				}
				Log.i(FTAG, "formatString:"+formatString);
			} else if (tokens[pos].contentEquals("UPDATEONNEWMAIL:")) {
				// Only the exact token "true" turns updating on; any other value, or no value at
				// the end of the input, gives false.
				if (pos+1 < tokens.length && tokens[pos+1].contentEquals("true"))
					this.updateOnNewMail = true;
				else
					this.updateOnNewMail = false;
				Log.i(FTAG, "updateOnNewMail = "+updateOnNewMail);
				pos+=2;
			} else if (tokens[pos].contentEquals("UPDATEEVERYNMINUTES:")) {
				this.updateEveryNMinutes = Integer.parseInt(tokens[pos+1]);
				Log.i(FTAG, "updateEveryNMinutes = "+updateEveryNMinutes);
				pos+=2;
			} else if (tokens[pos].contentEquals("BACKGROUNDCOLOR:")) {
				this.backgroundColor = Integer.parseInt(tokens[pos+1]);
				Log.i(FTAG, "backgroundColor = "+backgroundColor);
				pos+=2;
			} else if (tokens[pos].contentEquals("FORMAT")) {
				// After FORMAT come the index, "type:" and the name, so for "FORMAT 3 type:
				// $NO_unread" no is 3 and tokens[pos+3] is compared with formatNames[3].
				int no = Integer.parseInt(tokens[pos+1]);
				if (formatNames[no].contentEquals(tokens[pos+3])) {
					textFormats_[no].fromStringArray(tokens, pos);
				} else {
					Log.i(TAG, "Something wrong here: "+tokens[pos+3]+" != "+formatNames[no]);
				}
				Log.i(FTAG, "textformats "+no+" = "+textFormats_[no].toString());
				// a serialized text format spans 14 tokens
				pos+=14;
								
			} else {
				// Unknown tokens, including the empty ones left by double spaces, are skipped one
				// at a time so parsing goes on with the next key.
				Log.i(TAG, "Don't know what to do with this: "+tokens[pos] );
				Log.i(TAG, "Token[0] = "+tokens[pos]);
				pos++;
			}
		}
		
	}
	
	/**
	 * Writes each setting to the info log, then lets every style log itself in index order.
	 */
	public void Log() {
		Log.i(TAG+".Log()", "account = "+this.account);
		Log.i(TAG+".Log()", "formatString = "+this.formatString);
		Log.i(TAG+".Log()", "updateOnNewMail = "+this.updateOnNewMail);
		Log.i(TAG+".Log()", "updateEveryNMinutes = "+this.updateEveryNMinutes);
		Log.i(TAG+".Log()", "backgroundColor = "+this.backgroundColor);
		for (int i=0; i<formatNames.length; i++) {
			Log.i(TAG+".Log()", "No: "+i+" type:" + formatNames[i]);
			textFormats_[i].Log();
		}
	}
}
