package com.bradalin.gmailinboxwidget;

import android.graphics.Color;
import android.util.Log;

public class TextFormatPreferences {
	String TAG = "com.bradalin.gmailinboxwidget.TextFormatPreferences";

	public int no=0; 
	public boolean bold=false;
	public boolean italic=false;
	public boolean underline=false;
	int color=Color.BLACK;
	
	public void Log() {
		Log.i(TAG + ".Log()", "no: "+no+" bold:"+bold+ " italic:"+italic+" underline:"+underline+" color:"+color);
	}
	public String toString() {
		return "no: "+no+" bold: "+bold+ " italic: "+italic+" underline: "+underline+" color: "+color;
	}
	
	/** sets the fields of an object of type TextFormatPreferences to match the string array, starting from position start 
	 * @param strArray
	 */
	public void fromStringArray(String[] strArray, int start) {
		// Reads every second index, start+5 to start+13 (start 0: 5, 7, 9, 11, 13). Flags are true
		// only for exact lowercase "true"; a non-numeric no or color throws.
		no=Integer.parseInt(strArray[start+5]);
		bold=(strArray[start+7]).contentEquals("true");
		italic=strArray[start+9].contentEquals("true");
		underline=strArray[start+11].contentEquals("true");
		color=Integer.parseInt(strArray[start+13]);
	}
}
