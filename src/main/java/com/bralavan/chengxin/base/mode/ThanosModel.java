/*
 * Holds an id, a template string and a ThanosMelonHomeCardModel body. @Keep on each class marks it
 * to be retained by code shrinking.
 */
package com.bralavan.chengxin.base.mode;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ThanosModel implements Serializable {
    public String id;
    public String template;
    public ThanosMelonHomeCardModel body;

    /**
     * Extension wraps a Scene as log_data, and Scene wraps a single x_scene string. Each takes its
     * value through its constructor.
     */
    @Keep
    public static class Extension implements Serializable {
        public Scene log_data;

        public Extension(Scene log_data) {
            this.log_data = log_data;
        }
    }

    @Keep
    public static class Scene implements Serializable {
        public String x_scene;

        public Scene(String x_scene) {
            this.x_scene = x_scene;
        }
    }
}
