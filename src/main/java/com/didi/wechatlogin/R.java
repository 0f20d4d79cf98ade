package com.didi.wechatlogin;

public final class R {

    public static final class dimen {

        public static final int activity_horizontal_margin = 0x7f07005b;
        public static final int activity_vertical_margin = 0x7f07005c;

        private dimen() {
        }
    }

    public static final class drawable {

        public static final int one_wechat_login_icon = 0x7f0803f1;

        private drawable() {
        }
    }

    public static final class id {

        public static final int activity_wxentry = 0x7f09005a;

        private id() {
        }
    }

    public static final class layout {

        public static final int activity_wxentry = 0x7f0c003e;

        private layout() {
        }
    }

    public static final class string {

        public static final int app_name = 0x7f100087;
        public static final int one_wechat_login_text = 0x7f10040d;

        private string() {
        }
    }

}
