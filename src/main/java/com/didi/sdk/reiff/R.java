package com.didi.sdk.reiff;

/**
 * Reiff SDK
 */
public final class R {
    public static final class style {
        public static final int ReiffTheme = 2131820857;
        private style() {}
    }

    public static final class string {
        public static final int app_name = 2131755143;
        public static final int reiff_recove_sub_title = 2131756241;
        public static final int reiff_recove_title = 2131756242;
        public static final int reiff_recover_note_1 = 2131756243;
        public static final int reiff_recover_note_2 = 2131756244;
        public static final int reiff_recover_note_title = 2131756245;
        public static final int reiff_repair_btn = 2131756246;
        private string() {}
    }

    public static final class layout {
        public static final int reiff_activity_recovery = 2131493377;
        private layout() {}
    }

    public static final class id {
        public static final int iv_center_icon = 2131297084;
        public static final int ll_center = 2131297188;
        public static final int ll_operate = 2131297196;
        public static final int tv_close = 2131297900;
        public static final int tv_repair = 2131297956;
        public static final int tv_sub_title = 2131297964;
        public static final int tv_title = 2131297977;
        public static final int v_shadow = 2131298154;
        private id() {}
    }

    public static final class drawable {
        public static final int reiff_icon_recovery = 2131231857;
        public static final int reiff_recover_center_icon = 2131231858;
        public static final int reiff_shape_recover_btn_bg = 2131231859;
        public static final int reiff_title_below_bg = 2131231860;
        private drawable() {}
    }
}
