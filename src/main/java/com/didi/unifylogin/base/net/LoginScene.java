/*
 * Names the scenes a request can be made in, each with the number that BaseParam stores as its
 * scene.
 */
package com.didi.unifylogin.base.net;

/**
 * The scene a passport request is made in; its number travels with every request.
 */
public enum LoginScene {
    /**
     * SCENE_LOGIN and SCENE_CODE_LOGIN share 1, so that number cannot be mapped back to one
     * constant.
     */
    SCENE_LOGIN(1),
    SCENE_CODE_LOGIN(1),
    SCENE_PWD_LOGIN(2),
    SCENE_FACE_LOGIN(3),
    SCENE_FORGETPWD(4),
    SCENE_RESET_PWD(5),
    SCENE_SET_PHONE(6),
    SCENE_RETRIEVE(7),
    SCENE_CERTIFICATION_LOGIN(8),
    SCENE_LOGINOUT(9),
    SCENE_SET_EMAIL(10);

    private final int sceneNum;

    LoginScene(int sceneNum) {
        this.sceneNum = sceneNum;
    }

    public int getSceneNum() {
        return sceneNum;
    }
}
