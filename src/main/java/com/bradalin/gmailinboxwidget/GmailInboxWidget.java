/*
 * Draws a home-screen inbox widget for each placed instance and routes that instance's clicks back
 * to this provider as broadcasts carrying its widget id. updateAppWidget builds the collapsed
 * view, with GmailReader text starting at the instance's stored offset and the refresh, mail and
 * config buttons hidden. A tap on the text sends WIDGET_CLICKED, and showButtons answers with the
 * same text and those buttons visible. onReceive dispatches by action: up and down move the
 * per-widget offset kept by GmailInboxWidgetConfigure, refresh resets it, and a provider change or
 * the alarm action resets and redraws every instance.
 */
package com.bradalin.gmailinboxwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Set;

/**
 * Implementation of App Widget functionality.
 */
public class GmailInboxWidget extends AppWidgetProvider {
	
static final String TAG = "com.bradalin.gmailinboxwidget.GmailInboxWidget"; 


/**
 * onReceive compares each incoming action against these strings, so any sender and this receiver
 * must use the same constant.
 */
public static String WIDGET_CLICKED  = "GMAIL_WIDGET_CLICKED";
public static String REFRESH_CLICKED = "REFRESH_CLICKED";
public static String CONFIG_CLICKED  = "CONFIG_CLICKED";
public static String UP_CLICKED      = "UP_CLICKED";
public static String DOWN_CLICKED    = "DOWN_CLICKED";
/**
 * Matched in onReceive together with PROVIDER_CHANGED to refresh all instances; nothing in this
 * class sends it.
 */
public static String GMAILINBOXWIDGET_ALARM_UPDATE = "GMAILINBOXWIDGET_ALARM_UPDATE";

int startAtMessage = 0;

  @Override
  public void onDeleted (Context context, int[] appWidgetIds) {
	Log.i(TAG, "onDeleted");
    super.onDeleted(context, appWidgetIds);
  }

  @Override
  public void onDisabled(Context context) {
	Log.i(TAG, "onDisabled");
    super.onDisabled(context);
  }
  

  @Override
  public void onEnabled (Context context) {
	Log.i(TAG, "onEnabled");
    super.onEnabled(context);
  }
  
  /**
   * Logs under the tag DUMPINTENT the action, URI form, component, package, data and scheme, then
   * every extra by key and every category; logging is its only effect.
   */
  public void DumpIntent(Context context, Intent intent) {
	  Log.i("DUMPINTENT", "Starting");
	  Log.i("DUMPINTENT", "intent.getAction():" + intent.getAction());
	  Log.i("DUMPINTENT", "intent.toUri():" + intent.toUri(0));
	  Log.i("DUMPINTENT", "intent.getComponent():" + intent.getComponent());
	  Log.i("DUMPINTENT", "intent.getPackage():" + intent.getPackage());
	  Log.i("DUMPINTENT", "intent.getData():" + intent.getData());
	  Log.i("DUMPINTENT", "intent.getDataString():" + intent.getDataString());
	  Log.i("DUMPINTENT", "intent.getScheme()" + intent.getScheme());
	  Bundle extras = intent.getExtras();
	  // getExtras returns null when the intent carries no extras, so the bundle is read only
	  // inside this branch.
	  if (extras!=null) {
		  Log.i("DUMPINTENT", "Extras:" + extras.toString());
		  Set<String>keys = extras.keySet();
		  for (String k: keys) {
			  Log.i("DUMPINTENT", "Extra[" + k + "]=" + extras.get(k));
		  }
	  } else {
		  Log.i("DUMPINTENT", "No extras");
	  }
	  Set<String> categories = intent.getCategories();
	  // getCategories is null for an intent without categories.
	  if (categories != null)
		  for (String c: categories) {
		  	Log.i("DUMPINTENT", "Category: " + c);
		  }
	  Log.i("DUMPINTENT", "Finished");
}
  
  @Override
  public void onReceive(Context context, Intent intent) {
	Log.i(TAG, "onReceive");
	DumpIntent(context, intent);
	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	// Falls back to INVALID_APPWIDGET_ID when the extra is absent, as on the provider-change and
	// alarm broadcasts, whose branch gets its ids from the manager instead.
	int  appWidgetId = intent.getIntExtra(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID);
    
    // A text tap only reveals the buttons and leaves the stored offset unchanged.
    if (intent.getAction().equals(WIDGET_CLICKED)) {
    	Log.i(TAG, "onReceive... received:" + WIDGET_CLICKED);
    	Log.i(TAG, "onReceive. intent=" + intent.toString());
    	showButtons(context, intent, appWidgetManager);
	} else if (intent.getAction().equals(UP_CLICKED)) {
    	// Changing the offset and then redrawing through updateAppWidget also collapses the
    	// widget, because that view hides the buttons again.
    	GmailInboxWidgetConfigure.decreaseStartMessage(context, appWidgetId);
		updateAppWidget(context, appWidgetManager, appWidgetId);
	} else if (intent.getAction().equals(DOWN_CLICKED)) {
    	GmailInboxWidgetConfigure.increaseStartMessage(context, appWidgetId);
		updateAppWidget(context, appWidgetManager, appWidgetId);
	} else if (intent.getAction().equals(REFRESH_CLICKED)) {
		Log.i(TAG, "onRecieve ... received: " + REFRESH_CLICKED);
    	GmailInboxWidgetConfigure.resetStartMessage(context, appWidgetId);
		updateAppWidget(context, appWidgetManager, appWidgetId);
	} else if (intent.getAction().equals("android.intent.action.PROVIDER_CHANGED") || 
			   intent.getAction().equals(GMAILINBOXWIDGET_ALARM_UPDATE)) {
		Log.i(TAG, "onRecieve ... received:" + intent.getAction());
    	// A provider change or the alarm carries no widget id: every instance of this provider is
    	// reset to its first message and redrawn.
		// Get all ids
	    ComponentName thisAppWidget = new ComponentName("com.bradalin.gmailinboxwidget", "com.bradalin.gmailinboxwidget.GmailInboxWidget");
	    // Returns the ids of every placed instance of this provider; with none, the loop below
	    // does nothing.
	    int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
	    Log.i(TAG, "appWidgetIds.length="+appWidgetIds.length);
		for (int i=0; i<appWidgetIds.length; i++) {
	    	GmailInboxWidgetConfigure.resetStartMessage(context, appWidgetIds[i]);
	        updateAppWidget(context, appWidgetManager, appWidgetIds[i]);
		}
	} else {
    	Log.i(TAG, "onReceive... received" + intent.getAction());
    	// Other broadcasts, such as the standard update, enable, disable and delete ones, go to
    	// the superclass, which calls the overridden hooks such as onUpdate.
    	super.onReceive(context, intent);
	}
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                       int[] appWidgetIds) {
	  Log.i(TAG, "onUpdate");
    // Each id the system asks to update is redrawn on its own; an id without a saved account is
    // skipped inside updateAppWidget.
    final int N = appWidgetIds.length;
    for (int i=0; i<N; i++) {
      int appWidgetId = appWidgetIds[i];
        		
      updateAppWidget(context, appWidgetManager, appWidgetId);
    }
  }
 

  public static void showButtons(Context context, Intent intent, AppWidgetManager appWidgetManager) {
	    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.gmailinbox_appwidget);
	    
	    // updateAppWidget sets these three buttons to GONE, so any later redraw collapses the
	    // widget again.
	    views.setViewVisibility(R.id.RefreshButton, View.VISIBLE); 
	    views.setViewVisibility(R.id.GmailButton, View.VISIBLE);
	    views.setViewVisibility(R.id.ConfigButton, View.VISIBLE);

	    Log.d(TAG,"changeWidgetLayout: intent="+intent.toString());
	    Log.d(TAG,"changeWidgetLayout: view = "+views.toString());
	    
	    // The id comes from the WIDGET_CLICKED extra; an invalid id is only logged and the method
	    // carries on with it.
	    int widget_id = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
	    if (widget_id == AppWidgetManager.INVALID_APPWIDGET_ID){
	      Log.d(TAG,"changeWidgetLayout: AppWidgetID is invalid");
	    }  

	    // In the expanded state a tap on the text sends REFRESH_CLICKED instead of WIDGET_CLICKED,
	    // so it resets the offset and returns to the collapsed view.
	    Intent clickIntent = new Intent(context, GmailInboxWidget.class);
	    clickIntent.setAction(REFRESH_CLICKED); 
	    clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget_id);
	    // The widget id as request code keeps each instance's pending intent separate; with flags
	    // 0, an existing matching PendingIntent is returned unchanged, extras included.
	    PendingIntent pendingClickIntent = PendingIntent.getBroadcast(context, widget_id, clickIntent, 0);
	    views.setOnClickPendingIntent(R.id.widgettextview, pendingClickIntent);
	    
	    GmailInboxWidgetPrefs prefs = GmailInboxWidgetConfigure.loadPreferences(context, widget_id);
	    // Without preferences or an account nothing is pushed, so the widget keeps whatever view
	    // it had.
	    if (prefs==null || prefs.account==null) { 
			Log.i(TAG, "prefs not yet set up!");
	    } else {
		    GmailReader gr = new GmailReader(prefs);
		    gr.widget_id_ = widget_id;
	    
		    // this sets the text content
		    views.setTextViewText(R.id.widgettextview, gr.queryInbox(context, GmailInboxWidgetConfigure.getStartMessage(context, widget_id)));
		    // These views replace the whole widget, so the background and the other buttons' click
		    // targets are set again, as in updateAppWidget.
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ) {
		    	views.setInt(R.id.FullWidgetLinearLayout, "setBackgroundColor", prefs.backgroundColor);
		    }
		    views.setOnClickPendingIntent(R.id.RefreshButton, pendingClickIntent);
		    Intent gmailIntent = new Intent("android.intent.action.VIEW");
		    gmailIntent.setClassName("com.google.android.gm", "com.google.android.gm.ConversationListActivity");
		    // The account name goes both into a category and into the account-shortcut extra of
		    // the VIEW intent that opens the external conversation list.
		    gmailIntent.addCategory(prefs.account);
		    gmailIntent.putExtra("account-shortcut", prefs.account);
		    // Request code -1 is shared by all instances; categories count in intent matching, so
		    // different accounts still get distinct PendingIntents while instances with the same
		    // account share one.
		    views.setOnClickPendingIntent(R.id.GmailButton, PendingIntent.getActivity(context, -1, gmailIntent, 0));
		    Intent configIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
		    configIntent.setClassName("com.bradalin.gmailinboxwidget", "com.bradalin.gmailinboxwidget.GmailInboxWidgetConfigure");
		    configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget_id);
		    configIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    views.setOnClickPendingIntent(R.id.ConfigButton, PendingIntent.getActivity(context, widget_id, configIntent, 0));
		    Intent upIntent = new Intent(context, GmailInboxWidget.class);
		    upIntent.setAction(UP_CLICKED);
		    upIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget_id);
		    views.setOnClickPendingIntent(R.id.UpButton, PendingIntent.getBroadcast(context, widget_id, upIntent, 0));
		    Intent downIntent = new Intent(context, GmailInboxWidget.class);
		    downIntent.setAction(DOWN_CLICKED);
		    downIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget_id);
		    views.setOnClickPendingIntent(R.id.DownButton, PendingIntent.getBroadcast(context, widget_id, downIntent, 0));
		    Log.i(TAG, "changeWidgetLayout... now we go appWidgetId=" + widget_id);

		    appWidgetManager.updateAppWidget(widget_id, views);
	    }
	  }

  
  
  
  
  /**
   * Builds the collapsed view for one instance and replaces the widget with it; onUpdate,
   * onReceive and the button actions all redraw through here.
   */
  public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
		  int mAppWidgetId) {

    Log.i(TAG, "updateAppWidget appWidgetId="+mAppWidgetId);
    // Preferences are keyed by widget id; an instance with no saved account is left untouched.
    GmailInboxWidgetPrefs prefs = GmailInboxWidgetConfigure.loadPreferences(context, mAppWidgetId);
    if (prefs==null || prefs.account==null) { 
		Log.i(TAG, "prefs not yet set up!");
    } else {
	    GmailReader gr = new GmailReader(prefs);
	    
	    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.gmailinbox_appwidget);
	    Log.i(TAG, "We are running vesion " + Build.VERSION.SDK_INT);
	    // Calling setBackgroundColor by name through RemoteViews.setInt is used only on FROYO and
	    // later; older devices keep the layout's own background.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ) {  
	    	views.setInt(R.id.FullWidgetLinearLayout, "setBackgroundColor", prefs.backgroundColor);
	    } else {
	    	Log.i(TAG, "Changing background color not supported before android 2.2");
	    }
	    
	    // The text starts at the per-widget offset that the up, down and refresh actions change,
	    // so each redraw shows the current position.
	    views.setTextViewText(R.id.widgettextview, gr.queryInbox(context, GmailInboxWidgetConfigure.getStartMessage(context, mAppWidgetId)));
	    // Hiding these three gives the collapsed state; the up and down buttons keep the
	    // visibility the layout defines.
	    views.setViewVisibility(R.id.RefreshButton, View.GONE);
	    views.setViewVisibility(R.id.GmailButton, View.GONE); 
	    views.setViewVisibility(R.id.ConfigButton, View.GONE); 

        Intent clickIntent = new Intent(context, GmailInboxWidget.class);
        clickIntent.setAction(WIDGET_CLICKED); 
        clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        Log.i(TAG, "updateAppWidget intent" + clickIntent.toString());
        PendingIntent pendingClickIntent = PendingIntent.getBroadcast(context, mAppWidgetId, clickIntent, 0);
        Log.i(TAG, "updateAppWidget pendingintent" + pendingClickIntent.toString());
        views.setOnClickPendingIntent(R.id.widgettextview, pendingClickIntent);
        
        Intent refreshIntent = new Intent(context, GmailInboxWidget.class);
        refreshIntent.setAction(REFRESH_CLICKED); 
        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        Log.i(TAG, "updateAppWidget intent" + refreshIntent.toString());
        // Refresh, up and down share the widget id as request code but differ in action, so each
        // one gets its own PendingIntent.
        pendingClickIntent = PendingIntent.getBroadcast(context, mAppWidgetId, refreshIntent, 0);
        Log.i(TAG, "updateAppWidget pendingintent" + pendingClickIntent.toString());
        views.setOnClickPendingIntent(R.id.RefreshButton, pendingClickIntent);
        
	    
        Intent gmailIntent = new Intent("android.intent.action.VIEW");
        gmailIntent.setClassName("com.google.android.gm", "com.google.android.gm.ConversationListActivity");

        gmailIntent.addCategory(prefs.account);
        gmailIntent.putExtra("account-shortcut", prefs.account);
    
        pendingClickIntent = PendingIntent.getActivity(context, -1, gmailIntent, 0);
	    views.setOnClickPendingIntent(R.id.GmailButton, pendingClickIntent);
	    
        Intent configIntent = new Intent(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        configIntent.setClassName("com.bradalin.gmailinboxwidget", "com.bradalin.gmailinboxwidget.GmailInboxWidgetConfigure");
        configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        configIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The configure activity receives this instance's id in the standard EXTRA_APPWIDGET_ID
        // extra.
        pendingClickIntent = PendingIntent.getActivity(context, mAppWidgetId, configIntent, 0);
	    views.setOnClickPendingIntent(R.id.ConfigButton, pendingClickIntent);

        Intent upIntent = new Intent(context, GmailInboxWidget.class);
        upIntent.setAction(UP_CLICKED); 
        upIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        Log.i(TAG, "updateAppWidget intent" + upIntent.toString());
        pendingClickIntent = PendingIntent.getBroadcast(context, mAppWidgetId, upIntent, 0);
        Log.i(TAG, "updateAppWidget pendingintent" + pendingClickIntent.toString());
        views.setOnClickPendingIntent(R.id.UpButton, pendingClickIntent);
        
        Intent downIntent = new Intent(context, GmailInboxWidget.class);
        downIntent.setAction(DOWN_CLICKED); 
        downIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        Log.i(TAG, "updateAppWidget intent" + downIntent.toString());
        pendingClickIntent = PendingIntent.getBroadcast(context, mAppWidgetId, downIntent, 0);
        Log.i(TAG, "updateAppWidget pendingintent" + pendingClickIntent.toString());
        views.setOnClickPendingIntent(R.id.DownButton, pendingClickIntent);
        
        
        
        // The whole view of this instance is replaced by this one, which is why every click target
        // is set again on each call.
        appWidgetManager.updateAppWidget(mAppWidgetId, views);
    }
  }	
}
