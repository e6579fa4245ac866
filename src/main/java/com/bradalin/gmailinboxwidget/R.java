package com.bradalin.gmailinboxwidget;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int color_picker_frame=0x7f020001;
        public static final int down=0x7f020002;
        public static final int gmail=0x7f020003;
        public static final int icon=0x7f020004;
        public static final int new_background=0x7f020005;
        public static final int refresh=0x7f020006;
        public static final int settings=0x7f020007;
        public static final int up=0x7f020008;
        public static final int wheel=0x7f020009;
    }
    public static final class id {
        public static final int BoldCheckBox=0x7f060024;
        public static final int ConfigButton=0x7f06001e;
        public static final int ConfigCancelButton=0x7f060019;
        public static final int ConfigOKButton=0x7f060018;
        public static final int DownButton=0x7f060021;
        public static final int FormatBackgroundButton=0x7f06000e;
        public static final int FormatEditText01=0x7f060012;
        public static final int FormatHelpTableRow=0x7f06000f;
        public static final int FormatHelpTextView02=0x7f060010;
        public static final int FormatTableRow=0x7f060011;
        public static final int FullWidgetLinearLayout=0x7f06001a;
        public static final int GmailButton=0x7f06001d;
        public static final int ItalicCheckbox=0x7f060026;
        public static final int LinearLayout01=0x7f060017;
        public static final int PrefToParse=0x7f060023;
        public static final int ReadConfigButton=0x7f060015;
        public static final int RefreshButton=0x7f06001c;
        public static final int SendConfigButton=0x7f060014;
        public static final int TableLayout01=0x7f060005;
        public static final int TableRow01=0x7f060006;
        public static final int TableRow02=0x7f060008;
        public static final int TableRow03=0x7f06000c;
        public static final int TableRow05=0x7f060013;
        public static final int TableRow07=0x7f060016;
        public static final int TextView01=0x7f060007;
        public static final int UnderlineCheckbox=0x7f060025;
        public static final int UpButton=0x7f060020;
        public static final int UpdateCheckbox=0x7f06000d;
        public static final int UpdateEveryNMinutesSpinner=0x7f06000b;
        public static final int WidgetLinearButtonLayout=0x7f06001b;
        public static final int alpha=0x7f060004;
        public static final int behaviorlabel=0x7f06000a;
        public static final int config_account_spinner=0x7f060009;
        public static final int hue=0x7f060001;
        public static final int preview=0x7f060000;
        public static final int saturation=0x7f060002;
        public static final int textview=0x7f060022;
        public static final int value=0x7f060003;
        public static final int widgettextview=0x7f06001f;
    }
    public static final class layout {
        public static final int background_format_dialog=0x7f030000;
        public static final int emptylayout=0x7f030001;
        public static final int gmail_inbox_widget_configure_layout=0x7f030002;
        public static final int gmailinbox_appwidget=0x7f030003;
        public static final int main=0x7f030004;
        public static final int parse_preferences_dialog=0x7f030005;
        public static final int text_format_dialog=0x7f030006;
    }
    public static final class string {
        public static final int BackgroundFormatting=0x7f050014;
        public static final int Behaviour=0x7f050011;
        public static final int Cancel=0x7f050007;
        public static final int Config=0x7f050028;
        public static final int DefaultFormat=0x7f050010;
        public static final int FormatBackground=0x7f050016;
        public static final int FormatHelp=0x7f05000f;
        public static final int Gmail=0x7f050027;
        public static final int OK=0x7f050006;
        public static final int Parse=0x7f05001b;
        public static final int ReadConfig=0x7f050018;
        public static final int Refresh=0x7f050026;
        public static final int SendConfig=0x7f050017;
        public static final int TextFormatting=0x7f050015;
        public static final int UpdateCheckbox=0x7f050025;
        public static final int UpdateEvery=0x7f050012;
        public static final int app_name=0x7f050001;
        public static final int bold=0x7f050022;
        public static final int color_a=0x7f05002e;
        public static final int color_dialog_title=0x7f05002a;
        public static final int color_h=0x7f05002b;
        public static final int color_s=0x7f05002c;
        public static final int color_v=0x7f05002d;
        public static final int config=0x7f050005;
        public static final int config_account=0x7f050008;
        public static final int config_datetime=0x7f05000c;
        public static final int config_nMessagesInThread=0x7f05000d;
        public static final int config_names=0x7f05000a;
        public static final int config_show_numbers=0x7f05000e;
        public static final int config_snippet=0x7f05000b;
        public static final int config_title=0x7f050009;
        public static final int formatStringCount=0x7f05001e;
        public static final int formatStringDate=0x7f050021;
        public static final int formatStringNames=0x7f05001f;
        public static final int formatStringNo=0x7f05001c;
        public static final int formatStringSnippet=0x7f050020;
        public static final int formatStringSubject=0x7f05001d;
        public static final int hello=0x7f050000;
        public static final int italic=0x7f050024;
        public static final int minutes=0x7f050013;
        public static final int preftoparse=0x7f050029;
        public static final int subjectStyleButtonRead=0x7f05001a;
        public static final int subjectStyleButtonUnread=0x7f050019;
        public static final int underline=0x7f050023;
        public static final int widget_name_L=0x7f050003;
        public static final int widget_name_S=0x7f050004;
        public static final int widgetstring=0x7f050002;
    }
    public static final class xml {
        public static final int gmailinbox_appwidget_info_large=0x7f040000;
    }
}
