package com.didi.didipay.qrcode.model;

/**
 * Stand-in for the wallet QR pay module's scene type (the module is not in the tree).
 */
public enum QrCodeSceneType {
    DEFAULT("0"),
    BUS("1"),
    METRO("2");

    private final String sceneId;

    QrCodeSceneType(String sceneId) {
        this.sceneId = sceneId;
    }

    public static QrCodeSceneType fromSceneId(String sceneId) {
        for (QrCodeSceneType type : values()) {
            if (type.sceneId.equals(sceneId)) {
                return type;
            }
        }
        return DEFAULT;
    }
}
