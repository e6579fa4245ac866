/*
 * Calls GmailReader directly with hand-built prefs to check how literal text between placeholders
 * and the header count are coloured.
 */
package com.bradalin.gmailinboxwidget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GmailReaderTest extends AppTest {
	@Test
	public void textBetweenPlaceholdersAndTheCountTakeTheirLinesFormats() throws Exception {
		addInbox();
		GmailInboxWidgetPrefs prefs = new GmailInboxWidgetPrefs();
		// With this format, "<" and ">" take the number format of their own row. So ">3" is
		// coloured by row 2, which is read, even though row 3 is unread.
		prefs.formatString = "$NO<$SUBJECT>";
		prefs.textFormats_[prefs.IDX_NO_unread].color = 0xff000001;
		prefs.textFormats_[prefs.IDX_NO_read].color = 0xff000002;
		prefs.account = "a@example.com";
		CharSequence text = new GmailReader(prefs).queryInbox(app, 0);
		assertEquals("a@example.com (2 unread)\n1<New one>2<Old one>3<Oldest>", text.toString());
		assertEquals(0xff000001, colour(text, "<New"));
		assertEquals(0xff000002, colour(text, "<Old one"));
		assertEquals(0xff000002, colour(text, ">3"));
		assertEquals(0xffffffff, colour(text, " (2 unread)"));
		// This account has no conversations, so only the header is drawn. Its 0 count takes the
		// read unread-count format, asserted as that format's default colour.
		prefs.account = "c@example.com";
		text = new GmailReader(prefs).queryInbox(app, 0);
		assertEquals("c@example.com (0 unread)\n", text.toString());
		assertEquals(0xff2700cf, colour(text, " (0 unread)"));
	}
}
