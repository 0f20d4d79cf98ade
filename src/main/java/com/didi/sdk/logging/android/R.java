package com.didi.sdk.logging.android;

public final class R {
	public static final class attr {
		public static final int font=2130968955;
		public static final int fontProviderAuthority=2130968957;
		public static final int fontProviderCerts=2130968958;
		public static final int fontProviderFetchStrategy=2130968959;
		public static final int fontProviderFetchTimeout=2130968960;
		public static final int fontProviderPackage=2130968961;
		public static final int fontProviderQuery=2130968962;
		public static final int fontStyle=2130968963;
		public static final int fontWeight=2130968965;

		private attr() {}
	}
	public static final class bool {
		public static final int abc_action_bar_embed_tabs=2131034112;

		private bool() {}
	}
	public static final class color {
		public static final int notification_action_color_filter=2131100098;
		public static final int notification_icon_bg_color=2131100099;
		public static final int notification_material_background_media_default_color=2131100100;
		public static final int primary_text_default_material_dark=2131100204;
		public static final int ripple_material_light=2131100215;
		public static final int secondary_text_default_material_dark=2131100216;
		public static final int secondary_text_default_material_light=2131100217;

		private color() {}
	}
	public static final class string {
		public static final int app_name=2131755143;
		public static final int status_bar_notification_info_overflow=2131756275;

		private string() {}
	}
	public static final class dimen {
		public static final int compat_button_inset_horizontal_material=2131165365;
		public static final int compat_button_inset_vertical_material=2131165366;
		public static final int compat_button_padding_horizontal_material=2131165367;
		public static final int compat_button_padding_vertical_material=2131165368;
		public static final int compat_control_corner_material=2131165369;
		public static final int notification_action_icon_size=2131166257;
		public static final int notification_action_text_size=2131166258;
		public static final int notification_big_circle_margin=2131166259;
		public static final int notification_content_margin_start=2131166260;
		public static final int notification_large_icon_height=2131166261;
		public static final int notification_large_icon_width=2131166262;
		public static final int notification_main_column_padding_top=2131166263;
		public static final int notification_media_narrow_margin=2131166264;
		public static final int notification_right_icon_size=2131166265;
		public static final int notification_right_side_padding_top=2131166266;
		public static final int notification_small_icon_background_padding=2131166267;
		public static final int notification_small_icon_size_as_large=2131166268;
		public static final int notification_subtext_size=2131166269;
		public static final int notification_top_pad=2131166270;
		public static final int notification_top_pad_large_text=2131166271;

		private dimen() {}
	}
	public static final class drawable {
		public static final int notification_action_background=2131231683;
		public static final int notification_bg=2131231684;
		public static final int notification_bg_low=2131231685;
		public static final int notification_bg_low_normal=2131231686;
		public static final int notification_bg_low_pressed=2131231687;
		public static final int notification_bg_normal=2131231688;
		public static final int notification_bg_normal_pressed=2131231689;
		public static final int notification_icon_background=2131231690;
		public static final int notification_template_icon_bg=2131231691;
		public static final int notification_template_icon_low_bg=2131231692;
		public static final int notification_tile_bg=2131231693;
		public static final int notify_panel_notification_icon_bg=2131231694;

		private drawable() {}
	}
	public static final class id {
		public static final int action0=2131296323;
		public static final int action_container=2131296332;
		public static final int action_divider=2131296334;
		public static final int action_image=2131296335;
		public static final int action_text=2131296341;
		public static final int actions=2131296342;
		public static final int async=2131296382;
		public static final int blocking=2131296404;
		public static final int cancel_action=2131296480;
		public static final int chronometer=2131296511;
		public static final int end_padder=2131296735;
		public static final int forever=2131296806;
		public static final int icon=2131296863;
		public static final int icon_group=2131296867;
		public static final int info=2131297063;
		public static final int italic=2131297069;
		public static final int line1=2131297167;
		public static final int line3=2131297168;
		public static final int media_actions=2131297283;
		public static final int normal=2131297348;
		public static final int notification_background=2131297350;
		public static final int notification_main_column=2131297351;
		public static final int notification_main_column_container=2131297352;
		public static final int right_icon=2131297540;
		public static final int right_side=2131297541;
		public static final int status_bar_latest_event_content=2131297691;
		public static final int text=2131297761;
		public static final int text2=2131297762;
		public static final int time=2131297800;
		public static final int title=2131297814;

		private id() {}
	}
	public static final class layout {
		public static final int notification_action=2131493271;
		public static final int notification_action_tombstone=2131493272;
		public static final int notification_media_action=2131493273;
		public static final int notification_media_cancel_action=2131493274;
		public static final int notification_template_big_media=2131493275;
		public static final int notification_template_big_media_custom=2131493276;
		public static final int notification_template_big_media_narrow=2131493277;
		public static final int notification_template_big_media_narrow_custom=2131493278;
		public static final int notification_template_custom_big=2131493279;
		public static final int notification_template_icon_group=2131493280;
		public static final int notification_template_lines_media=2131493281;
		public static final int notification_template_media=2131493282;
		public static final int notification_template_media_custom=2131493283;
		public static final int notification_template_part_chronometer=2131493284;
		public static final int notification_template_part_time=2131493285;

		private layout() {}
	}
	public static final class integer {
		public static final int cancel_button_image_alpha=2131361796;
		public static final int status_bar_notification_info_maxnum=2131361820;

		private integer() {}
	}
	public static final class style {
		public static final int TextAppearance_Compat_Notification=2131820956;
		public static final int TextAppearance_Compat_Notification_Info=2131820957;
		public static final int TextAppearance_Compat_Notification_Info_Media=2131820958;
		public static final int TextAppearance_Compat_Notification_Line2=2131820959;
		public static final int TextAppearance_Compat_Notification_Line2_Media=2131820960;
		public static final int TextAppearance_Compat_Notification_Media=2131820961;
		public static final int TextAppearance_Compat_Notification_Time=2131820962;
		public static final int TextAppearance_Compat_Notification_Time_Media=2131820963;
		public static final int TextAppearance_Compat_Notification_Title=2131820964;
		public static final int TextAppearance_Compat_Notification_Title_Media=2131820965;
		public static final int Widget_Compat_NotificationActionContainer=2131821201;
		public static final int Widget_Compat_NotificationActionText=2131821202;

		private style() {}
	}
	public static final class styleable {
		public static final int[] FontFamily={
			2130968957, 2130968958, 2130968959, 2130968960,
			2130968961, 2130968962
		};
		public static final int FontFamily_fontProviderAuthority=0;
		public static final int FontFamily_fontProviderCerts=1;
		public static final int FontFamily_fontProviderFetchStrategy=2;
		public static final int FontFamily_fontProviderFetchTimeout=3;
		public static final int FontFamily_fontProviderPackage=4;
		public static final int FontFamily_fontProviderQuery=5;
		public static final int[] FontFamilyFont={
			16844082, 16844083, 16844095, 16844143,
			16844144, 2130968955, 2130968963, 2130968964,
			2130968965, 2130969604
		};
		public static final int FontFamilyFont_android_font=0;
		public static final int FontFamilyFont_android_ttcIndex=3;
		public static final int FontFamilyFont_android_fontVariationSettings=4;
		public static final int FontFamilyFont_android_fontWeight=1;
		public static final int FontFamilyFont_android_fontStyle=2;
		public static final int FontFamilyFont_font=5;
		public static final int FontFamilyFont_fontWeight=8;
		public static final int FontFamilyFont_ttcIndex=9;
		public static final int FontFamilyFont_fontStyle=6;
		public static final int FontFamilyFont_fontVariationSettings=7;

		private styleable() {}
	}
}
