package com.didi.universal.pay.biz.manager;

/**
 * Stand-in for the universal pay SDK's channel table: which channels the platform settles itself.
 */
public class UniversalPayChannelManager {
    public static boolean isPlatformPayChannel(int channelId) {
        switch (channelId) {
            case 108:
            case 115:
            case 118:
            case 121:
            case 123:
            case 126:
            case 180:
            case 9100:
                return true;
            default:
                return false;
        }
    }
}
