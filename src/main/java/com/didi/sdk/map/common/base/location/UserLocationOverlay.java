/*
 * Draws the user's position as an arrow marker, an avatar marker and an optional accuracy circle.
 * The constructor builds one options object per element. updateLocation writes the new position
 * and icons into those options, lazily adds the elements to the map, then copies the options onto
 * the live markers and circle. updateRotation turns only the arrow, and updateAccuracyCircle sizes
 * the circle from a remote Apollo toggle, animating radius changes. removeOverlays takes every
 * element off the map, and a later updateLocation adds them again.
 */
package com.didi.sdk.map.common.base.location;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.animation.LinearInterpolator;

import com.didi.common.map.Map;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.Circle;
import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.MapMarker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.sdk.map.common.R;
import com.didi.sdk.map.common.base.util.DimenUtils;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

/**
 * 地图上显示自身定位光标的 Overlay
 */
public class UserLocationOverlay {

    /**
     * 地图对应的 Context，动态加载 BitMap 的时候需要
     */
    protected Context context;

    /**
     * Arrow marker, added with the map_location_tag tag and turned by updateRotation.
     */
    private MapMarker arrowMarker;
    /**
     * 头像 Marker
     */
    private MapMarker avatarMarker;
    private Circle accuracyCircle;//蓝色阴影圆

    private MarkerOptions arrowOptions;
    /**
     * 头像 Marker 的参数
     */
    private MarkerOptions avatarOptions;

    /**
     * Holds the circle's center and style; setCircleRadius copies them onto the live circle.
     */
    private CircleOptions circleOptions;
    /**
     * 地图 Object，用来添加或者删除元素
     */
    private Map map;

    /**
     * Last target radius given to the circle; 0 means none has been set yet, so the first radius
     * is applied without animation.
     */
    private int radius;
    private boolean accuracyHidden;

    private long updateInterval = 1500;
    private boolean arrowEnabled = true;
    private boolean circleEnabled = true;
    private boolean animationEnabled = true;

    public UserLocationOverlay() {
    }

    /**
     * Icons are decoded once here and re-created from resources on each updateLocation; the circle
     * starts with radius 0.
     */
    public UserLocationOverlay(Context context, Map map) {
        this.context = context;
        this.map = map;
        arrowOptions = new MarkerOptions();
        arrowOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                context.getResources(), getArrowIconRes())));
        arrowOptions.anchor(0.5f, 0.5f);
        arrowOptions.title("location");
        arrowOptions.zIndex(DimenUtils.getZIndex(1));

        avatarOptions = new MarkerOptions();
        avatarOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                context.getResources(), getAvatarIconRes())));
        avatarOptions.anchor(0.5f, 0.5f);
        avatarOptions.title("location");
        avatarOptions.zIndex(DimenUtils.getZIndex(2));

        circleOptions = new CircleOptions();
        circleOptions.fillColor(Color.parseColor("#1A2FACFF"));
        circleOptions.strokeWidth(1.0f);
        circleOptions.strokeColor(Color.parseColor("#332FACFF"));
        circleOptions.radius(0.0);
    }

    /**
     * 将光标绘制到地图上
     */
    public void addOverlays() {
        // Adds the arrow first, then the avatar; if the arrow marker already exists it returns
        // without touching the avatar or visibility.
        if (arrowOptions == null) {
            return;
        }
        if (arrowMarker != null) {
            return;
        }
        arrowMarker = map.addTaggedMarker("map_location_tag", arrowOptions);

        if (avatarOptions == null) {
            return;
        }
        if (avatarMarker != null) {
            return;
        }
        avatarMarker = map.addMarker(avatarOptions);
        // 设置显隐
        setCircleVisible(circleEnabled);
    }

    /**
     * 更新定位位置
     */
    public void updateLocation(LatLng gll, float accuracy) {
        if (gll == null) {
            return;
        }
        accuracyHidden = false;
        // Options are filled before the markers exist, so addOverlays places new markers at this
        // fix.
        avatarOptions.position(gll);
        avatarOptions.icon(BitmapDescriptorFactory.fromResource(context, getAvatarIconRes()));
        arrowOptions.position(gll);
        arrowOptions.icon(BitmapDescriptorFactory.fromResource(context, getArrowIconRes()));

        circleOptions.center(gll);
        // Marker 可能尚未添加到地图上，这里先判断是否为 null
        if (avatarMarker == null) {
            addOverlays();
        }
        // When the first call added both markers, this second call returns at once because the
        // arrow marker now exists.
        if (arrowMarker == null) {
            addOverlays();
        }
        // The circle is added here only when enabled; updateAccuracyCircle may remove it again if
        // the accuracy is below the configured minimum.
        if (accuracyCircle == null && circleEnabled) {
            accuracyCircle = map.addCircle(circleOptions);
        }
        updateArrow();
        updateAvatar();
        updateAccuracyCircle(accuracy);
    }

    /**
     * Returns true only once the arrow marker exists and a position has been set; LocationTracker
     * uses the result to decide whether to record the bearing.
     */
    public boolean updateRotation(float bearing) {
        if (arrowOptions != null && arrowOptions.position != null && arrowMarker != null) {
            arrowOptions.rotation(bearing);
            arrowMarker.setRotation(arrowOptions.rotation);
            arrowMarker.setFlat(arrowOptions.style.flat);
            return true;
        }
        return false;
    }

    private void updateArrow() {
        if (arrowMarker != null && arrowOptions != null) {
            arrowMarker.setIcon(context, arrowOptions.icon);
            arrowMarker.setPosition(arrowOptions.position);
            arrowMarker.setRotation(arrowOptions.rotation);
            arrowMarker.setAnchor(arrowOptions.anchorU, arrowOptions.anchorV);
            arrowMarker.setVisible(arrowOptions.visible);
            arrowMarker.setFlat(arrowOptions.style.flat);
        }
    }

    protected void updateAvatar() {
        if (avatarMarker == null) {
            return;
        }
        avatarMarker.setIcon(context, avatarOptions.icon);
        avatarMarker.setPosition(avatarOptions.position);
        avatarMarker.setAnchor(avatarOptions.anchorU, avatarOptions.anchorV);
        avatarMarker.setVisible(avatarOptions.visible);
    }

    /**
     * Does nothing until the circle is on the map. It then reads the toggle's radius bounds, 30
     * and 400 unless configured, and compares them with the accuracy truncated to int.
     */
    protected void updateAccuracyCircle(float accuracy) {
        if(accuracyCircle == null){
            return;
        }
        // 获取外面配置
        IToggle conf = Apollo.getToggle("android_user_location_accuracy_circle");
        // 配置无效，不绘制这个圆圈
        if (!conf.allow()) {
            return;
        }
        // 配置关闭
        if (!"1".equals(conf.getExperiment().getParam("is_show", "0"))) {
            return;
        }
        // 获取配置的最小半径和最大半径
        int minRadius = conf.getExperiment().getParam("radius_min", 30);
        int maxRadius = conf.getExperiment().getParam("radius_max", 400);
        // Truncation means 29.9 becomes 29, which is below the default minimum of 30 and removes
        // the circle.
        int newRadius = (int) accuracy;

        // A radius under the minimum, or animation disabled, removes the circle; the next
        // updateLocation adds it again while circleEnabled holds.
        if(newRadius >= minRadius && animationEnabled){
            //绘制圈
            if(newRadius > maxRadius){
                newRadius = maxRadius;//限制最大半径
            }
            //半径变化时用动画过渡，而不是跳变
            if(newRadius != radius && radius != 0){
                // Animates linearly from the previous target radius over 500 ms, setting the
                // radius on each frame; e.g. a change from 60 to 120 passes through the values in
                // between.
                ValueAnimator animator = ObjectAnimator.ofInt(radius, newRadius);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int animatedVal = (int) animation.getAnimatedValue();
                        setCircleRadius(animatedVal);
                    }
                });
                animator.setDuration(500);
                animator.start();
            }else{
                setCircleRadius(newRadius);
            }
            // The target is stored, not the current animated value, so the next change starts its
            // animation from this value.
            radius = newRadius;

        } else{
            if (accuracyCircle != null) {
                map.removeCircle(accuracyCircle);
                accuracyCircle = null;
            }
        }
    }

    public void setCircleRadius(int newRadius){
        // Also re-applies center and style from circleOptions, so a radius update moves the circle
        // to the latest fix.
        if(accuracyCircle != null && circleOptions != null){
            accuracyCircle.setRadius((double) newRadius);
            accuracyCircle.setCenter(circleOptions.center);
            accuracyCircle.setStrokeWidth(circleOptions.strokeWidth);
            accuracyCircle.setStrokeColor(circleOptions.strokeColor);
            accuracyCircle.setFillColor(circleOptions.fillColor);
        }
    }

    /**
     * Despite its name, this also shows or hides both markers when both exist; showing adds the
     * circle only if it is missing and accuracyHidden is false.
     */
    private void setCircleVisible(boolean visible) {
        if (arrowMarker != null && avatarMarker != null) {
            arrowMarker.setVisible(visible);
            avatarMarker.setVisible(visible);
        }
        // 根据请求设置Visible
        if (visible) {
            if (accuracyCircle == null && !accuracyHidden) {
                accuracyCircle = map.addCircle(circleOptions);
            }
        } else {
            if (accuracyCircle != null) {
                map.removeCircle(accuracyCircle);
                accuracyCircle = null;
            }
        }
    }

    /**
     * 从地图上移除光标
     */
    public void removeOverlays() {
        // Each element is nulled after removal so that addOverlays and updateLocation add fresh
        // ones later.
        if (arrowMarker != null) {
            map.removeMarker(arrowMarker);
            arrowMarker = null;
        }
        if (avatarMarker != null) {
            map.removeMarker(avatarMarker);
            avatarMarker = null;

        }
        if (accuracyCircle != null) {
            map.removeCircle(accuracyCircle);
            accuracyCircle = null;

        }
    }

    /**
     * 获取箭头图标，子类可重写
     *
     * @return 箭头图标的资源 id
     */
    protected int getArrowIconRes() {
        return R.drawable.location_arrow;
    }

    /**
     * 获取头像图标，子类可重写
     *
     * @return 头像图标的资源 id
     */
    protected int getAvatarIconRes() {
        return R.drawable.location_avator;
    }
}
