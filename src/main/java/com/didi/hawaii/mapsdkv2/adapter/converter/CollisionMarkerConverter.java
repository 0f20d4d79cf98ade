/*
 * Translates a CollisionMarkerOption into a GLCollisionMarker.Option, which describes to the
 * renderer a marker that takes part in collision handling. Flags, ids and priorities are copied
 * directly, while position, scale, offset, section and animation are applied only when the option
 * supplies them. Each anchor bitmap is loaded through the host context and wrapped as an anchor
 * texture in the host's texture cache. Integer animation and interpolator codes are mapped to the
 * native enums.
 */
package com.didi.hawaii.mapsdkv2.adapter.converter;

import android.graphics.Bitmap;
import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.core.AnchorTexture;
import com.didi.hawaii.mapsdkv2.core.MapContext;
import com.didi.hawaii.mapsdkv2.core.Texture;
import com.didi.hawaii.mapsdkv2.core.overlay.GLCollisionMarker;
import com.didi.hawaii.mapsdkv2.jni.DiAnimationType;
import com.didi.hawaii.mapsdkv2.jni.DiInterpolatorType;
import com.didi.hawaii.mapsdkv2.jni.MapVisibleChangeAnimateAttrs;
import com.didi.map.base.bubble.AnimationSetting;
import com.didi.map.outer.model.AnchorBitmapDescriptor;
import com.didi.map.outer.model.CollisionMarkerOption;

import java.util.ArrayList;
import java.util.List;

public class CollisionMarkerConverter {
    /**
     * convert keeps no state between calls, so one shared instance can serve every caller.
     */
    public static final CollisionMarkerConverter INSTANCE = new CollisionMarkerConverter();
    @NonNull
    public GLCollisionMarker.Option convert(CollisionMarkerOption option, MapContext mapContext) {
        GLCollisionMarker.Option result = new GLCollisionMarker.Option();
        result.alpha = option.getAlpha();
        result.visible = option.isVisible();
        // The int cast drops any fractional part of the z-index.
        result.setZIndex(Integer.valueOf((int) option.getZIndex()));
        result.avoidAnnotation = option.isAvoidAnnocation();
        result.clockwise = option.isClockwise();
        result.clickable = option.isClickable();
        // A 3D marker is also treated as flat, so flat is true when either flag is set.
        result.flat = option.isFlat() || option.is3D();
        // With no position, the option keeps its default position; note that setPosition takes
        // longitude before latitude.
        if (option.getPosition() != null) {
            result.setPosition(option.getPosition().longitude, option.getPosition().latitude);
        }
        result.rotateAngle = option.getRotateAngle();
        // Scale and offset are applied only when given, and otherwise GLCollisionMarker.Option's
        // defaults stay.
        PointF scale = option.getScaleXY();
        if (scale != null) {
            result.setScale(scale.x, scale.y);
        }
        PointF offset = option.getOffset();
        if (offset != null) {
            result.setOffset(offset.x, offset.y);
        }
        result.noDistanceScale = option.isNoDistanceScale();
        result.type = option.getType();
        result.collisionType = option.getCollisionType();
        result.groupId = option.getGroupId();
        result.priority = option.getPriority();
        result.infoWindowCollided = option.isInfoWindowCollied();

        // Textures are collected in the same order as the option's anchor bitmaps and assigned at
        // the end, so an empty bitmap list yields an empty texture list, not null.
        List<AnchorTexture> tempAnchor = new ArrayList<>();
        List<AnchorBitmapDescriptor> anchorBitmaps = option.getAllAnchorBitmap();
        for (AnchorBitmapDescriptor anchorBitmapDescriptor : anchorBitmaps) {
            // Each bitmap is loaded with the host context, then registered in the host's texture
            // cache by Texture.ofAnchorBitmap.
            Bitmap bitmap = anchorBitmapDescriptor.getBitmap(mapContext.getHost().getContext());
            // a width or height of -1 means the bitmap's own size
            AnchorTexture temp_anchor = Texture.ofAnchorBitmap(mapContext.getHost().getTextureCache(),
                    bitmap,
                    anchorBitmapDescriptor.getWidth() == -1 ? bitmap.getWidth() : anchorBitmapDescriptor.getWidth(),
                    anchorBitmapDescriptor.getHeight() == -1 ? bitmap.getHeight() : anchorBitmapDescriptor.getHeight(),
                    anchorBitmapDescriptor.getAnchorX(),
                    anchorBitmapDescriptor.getAnchorY());
            tempAnchor.add(temp_anchor);
        }

        // A section is copied only when it has route points. startNums and endNums are copied into
        // new arrays, while the routePoints reference is assigned directly.
        CollisionMarkerOption.Section section = option.getSection();
        if (section != null && section.routePoints != null) {
            GLCollisionMarker.Option.Section sectionInfo = new GLCollisionMarker.Option.Section();
            sectionInfo.routePoints = section.routePoints;
            sectionInfo.startNums = new int[section.startNums.length];
            System.arraycopy(section.startNums, 0, sectionInfo.startNums, 0, section.startNums.length);
            sectionInfo.endNums = new int[section.endNums.length];
            System.arraycopy(section.endNums, 0, sectionInfo.endNums, 0, section.endNums.length);
            sectionInfo.routeId = section.routeID;
            // The section count comes from endNums, so startNums is read as a parallel array of
            // the same length; three end indices mean three sections.
            sectionInfo.sectionCount = section.endNums.length;
            result.section = sectionInfo;
        }

        // Animation attributes are built only when a setting exists; otherwise animateAttrs keeps
        // its default.
        AnimationSetting animationSetting = option.getAnimationSetting();
        if (animationSetting != null) {
            MapVisibleChangeAnimateAttrs attrs = new MapVisibleChangeAnimateAttrs();
            attrs.setNeedAnimate(animationSetting.needAnimation);
            // The int cast drops any fractional part of the duration.
            attrs.setDuration((int) animationSetting.duration);
            // Type 0 selects alpha and type 1 selects scale, and any other code falls back to
            // alpha.
            switch (animationSetting.type) {
                case 0:
                    attrs.setAnimationType(DiAnimationType.DiAlpha);
                    break;
                case 1:
                    attrs.setAnimationType(DiAnimationType.DiScale);
                    break;
                default:
                    attrs.setAnimationType(DiAnimationType.DiAlpha);
                    break;
            }
            // Codes 0 to 3 map to linear, decelerate, fast-out-slow and linear-out-slow, and any
            // other code falls back to linear, so 7 gives DiLinear.
            switch (animationSetting.interpolatorType) {
                case 0:
                    attrs.setInterpolatorType(DiInterpolatorType.DiLinear);
                    break;
                case 1:
                    attrs.setInterpolatorType(DiInterpolatorType.DiDecelerate);
                    break;
                case 2:
                    attrs.setInterpolatorType(DiInterpolatorType.DiFastOutSlow);
                    break;
                case 3:
                    attrs.setInterpolatorType(DiInterpolatorType.DiLinearOutSlow);
                    break;
                default:
                    attrs.setInterpolatorType(DiInterpolatorType.DiLinear);
                    break;
            }
            result.animateAttrs = attrs;
        }
        result.anchorTextures = tempAnchor;
        return result;
    }
}
