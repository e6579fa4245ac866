/*
 * Shows a grey, scrolling text view holding a fixed notice followed by the inbox listing of every
 * account that GmailReader.getAccounts returns. Each account is read through a new GmailReader
 * built from a GmailInboxWidgetPrefs that has only its account set. If any exception is thrown,
 * its text, message and stack trace replace the view's content.
 */
package com.bradalin.gmailinboxwidget;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import java.util.ArrayList;

public class GmailInboxApp extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        TextView tv = (TextView)findViewById(R.id.textview);  

        tv.setMovementMethod(new android.text.method.ScrollingMovementMethod());
        // 0xffaaaaaa is ARGB: fully opaque, with each colour channel at 0xaa, which gives a mid
        // grey.
        tv.setBackgroundColor(0xffaaaaaa);
        
        try {
        
		String TODO = "This is a very early test version.\n" +
					"I am looking for suggestions." +
					"THINGS THAT NEED TO BE DONE:\n" +
	    			" - settings\n" + 
	    			" - select which label to show\n" + 
	    			" - update when gmail inbox changes\n" +
	    			" - mark unread messages\n" +
	    			" - option to only show unread messages\n" +
	    			" - acknowledgement to Erik Svensson of GmailNotifier for a very useful hint\n" +
	    			"FUTHER SUGGESTIONS to: feedback@widget.example\n\n";
		
		StyleableSpannableStringBuilder s = new StyleableSpannableStringBuilder();
		s.append(TODO);
		
		ArrayList<String> accounts = GmailReader.getAccounts(this);
		
		// With no accounts the loop is skipped and only the notice is shown.
		for (int accountIndex=0; accountIndex<accounts.size(); accountIndex++) {
			GmailInboxWidgetPrefs prefs = new GmailInboxWidgetPrefs();
			prefs.account = accounts.get(accountIndex);
			
			GmailReader gr = new GmailReader(prefs);
			CharSequence r = gr.queryInbox(this, 0, 999999, true);
			// Listings are appended in list order, so each account's listing follows the previous
			// one in a single text.
			s.append(r);
		}

	
		tv.setText(s);
	    tv.setMovementMethod(new ScrollingMovementMethod());
        } catch (Exception e) {
          // The frames are joined one per line so the whole trace can be read in the view.
          StackTraceElement[] st = e.getStackTrace();
          String trace = "";
          for (int i=0; i<st.length; i++){
              trace = trace + st[i].toString() + "\n";
          }
	      tv.setText(e.toString() + "\n" + e.getMessage() + "\n" + trace);          
        }
        
    }
}
