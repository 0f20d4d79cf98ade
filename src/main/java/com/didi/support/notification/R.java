package com.didi.support.notification;

public final class R {

    public static final class string {
        private string() {
        }

        public static final int support_notification_business = 2131756279;
        public static final int support_notification_foreground_service = 2131756280;
        public static final int support_notification_new_message = 2131756281;
        public static final int support_notification_other = 2131756282;
        public static final int support_notification_upgrade_download = 2131756283;
    }
}
