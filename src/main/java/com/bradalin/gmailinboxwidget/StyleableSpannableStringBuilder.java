/*
 * Appends text and covers only that new segment with character spans; the preference-based method
 * turns a TextFormatPreferences into a colour span plus optional bold, underline and italic spans,
 * then passes them to appendWithStyles.
 */
package com.bradalin.gmailinboxwidget;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

public class StyleableSpannableStringBuilder extends SpannableStringBuilder {

	 public StyleableSpannableStringBuilder appendWithStyle(CharacterStyle c, CharSequence text) {
		 super.append(text);
		 // The start is computed after appending, so the span covers just the new text: length 10
		 // plus "abc" gives 13, start 10.
		 int startPos = length()-text.length();
		 // wrap gives each span its own wrapper, so one style object can be applied at several
		 // places.
		 setSpan(CharacterStyle.wrap(c), startPos, length(), 0);
		 return this;
    }
	 
	 public StyleableSpannableStringBuilder appendWithStyles(CharacterStyle[] c, CharSequence text) {
		 super.append(text);
		 int startPos = length()-text.length();
		 for (int i=0;i<c.length;i++) {
			 setSpan(CharacterStyle.wrap(c[i]), startPos, length(), 0);		 
		 }
		 return this;
	}
	 
	 public StyleableSpannableStringBuilder appendWithTextFormatPreferences(TextFormatPreferences p, CharSequence text) {
		 // One slot for the colour plus one per enabled flag: bold and italic set gives three.
		 int needsStyles=1;
		 if (p.bold) {needsStyles++;}
		 if (p.underline) {needsStyles++;}
		 if (p.italic) {needsStyles++;}
		 CharacterStyle[] c = new CharacterStyle[needsStyles];
					
		 c[0] = new ForegroundColorSpan(p.color);
		 // pos marks the next free slot, keeping the order colour, bold, underline, italic.
		 int pos=1;
		 if (p.bold) {
			 c[pos] =  new StyleSpan(Typeface.BOLD);
			 pos++;
		 }
		 if (p.underline) {
			 c[pos] =  new UnderlineSpan();
			 pos++;
		 }
		 if (p.italic) {
			 c[pos] =  new StyleSpan(Typeface.ITALIC);
			 pos++;
		 }
		 appendWithStyles(c, text);
		 return this;
	}


	 
	 public StyleableSpannableStringBuilder appendBold(CharSequence text) {
		return appendWithStyle(new StyleSpan(Typeface.BOLD), text);
	 }
	 
	 
}
