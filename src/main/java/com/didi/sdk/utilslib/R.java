package com.didi.sdk.utilslib;

public final class R {

    public R() {
    }

    public static final class string {

        public static final int airport = 2131755128;
        public static final int app_name = 2131755143;

        public static final int china_mobile = 2131755216; //中国移动
        public static final int china_telecom = 2131755217; //中国电信
        public static final int china_unicom = 2131755218; //中国联通
        public static final int movistart = 2131755960;
        public static final int telcel = 2131756286;
        public static final int ata = 2131755147;

        private string() {
        }
    } // End string
}
