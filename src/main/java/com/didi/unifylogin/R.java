package com.didi.unifylogin;

public final class R {

    public static final class attr {
        private attr() {}

        public static final int login_unify_color_basic_theme = 0x7f040237;
        public static final int login_unify_color_btn_text = 0x7f040238;
        public static final int login_unify_pad_background = 0x7f04023F;
        public static final int login_unify_pad_padding = 0x7f040240;

        //image
        public static final int login_unify_home_page_back_image = 0x7f04023B;
        public static final int login_unify_info_top_back_image = 0x7f04023E;
        public static final int login_unify_info_content_back_image = 0x7f04023D;

        public static final int login_unify_icon_hint_set_pwd = 0x7f04023C;


        public static final int login_unify_selector_button = 0x7f040244;

        public static final int login_unify_code_edit_bg = 0x7f040236;

        public static final int login_unify_selector_law_checkbox = 0x7f040245;

        public static final int login_unify_edit_text_cursor = 0x7f04023A;


        public static final int login_unify_check_identity_icon = 0x7f040235;
        public static final int login_unify_pre_face_icon = 0x7f040242;
        public static final int login_unify_pre_certification_icon = 0x7f040241;
        public static final int login_unify_resend_code_btn_bg = 0x7f040243;
        public static final int login_unify_set_cell_icon = 0x7f040246;
        public static final int login_unify_delete_account_icon = 0x7f040239;


        /**
         * 定制导航返回按钮
         */
        public static final int titlebar_leftview_back_image = 0x7f0403E6;


    }

    public static final class style {
        private style() {}

        public static final int LoginUnifyBaseStyle = 0x7f11010C;


    }

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f100087;
    }

}
