/*
 * Shows a recommended place as a map marker whose icon is a bitmap captured from an inflated label
 * view, with the label placed left or right of the point. setPosition projects the lat/lng to a
 * screen point, then builds the marker on the first call or moves the existing one on later calls.
 * createMarker picks the left or right layout from type, fills the image, text and tag colours,
 * and captures the view. It then adds the bitmap with an anchor that sits the point just inside
 * the label's near edge. Layout code reads getX/getY/getWidth/getHeight, calls setType and then
 * refresh, which rebuilds only when type differs from lastType, the side the current bitmap was
 * built for. A click notifies the listener unless the camera already targets this exact position.
 */
package com.didi.sdk.map.common.base.recommend.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.didi.common.map.Map;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.MapMarker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.sdk.map.common.R;
import com.didi.sdk.map.common.base.recommend.util.LabelFormatter;
import com.didi.sdk.map.common.base.util.DimenUtils;
import com.didi.sdk.map.common.base.util.MapConfig;
import com.didi.sdk.map.common.base.util.MapPoiUtils;
import com.didi.sdk.map.session.SessionState;
import com.sdk.poibase.model.ContentAndColor;
import com.sdk.poibase.model.RpcPoi;

public class RecommendMarker implements Map.OnMarkerClickListener, MarkerItem {

    protected Map map;

    protected Context context;

    /**
     * MarkerLayoutUtil's sort places primary markers before all others.
     */
    public boolean primary;

    public RecommendListener listener;

    /**
     * Screen projection of position; set only by setPosition and updateScreenPoint, so it goes
     * stale after a camera move until one of them runs.
     */
    protected PointF screenPoint;

    protected LatLng position;

    /* 0: label on the left of the point, 1: label on the right */
    protected int type;

    /**
     * Side the current bitmap was built for; refresh compares it with type to decide whether to
     * rebuild.
     */
    protected int lastType;

    /**
     * Null until createMarker adds a marker, and again after removeMarker; isMarkerShown tests
     * exactly this.
     */
    public MapMarker marker;

    protected SensingCircle circle;

    /**
     * Pixel size of the last captured bitmap, used for the anchor maths and by getX/getY; zero
     * until a capture succeeds.
     */
    protected float width;
    protected float height;

    /**
     * Anchor as a fraction of bitmap width, e.g. density 3, 4 dp margin and width 300 give 12 /
     * 300 = 0.04, or 0.96 for a left-side label.
     */
    protected float anchorX;

    public RpcPoi poi;

    public String address;

    private String source;

    protected boolean attached;

    public boolean enabled = true;

    protected float density;

    /**
     * Kept so that a marker built later by createMarker starts with the same label visibility.
     */
    private boolean visible = true;

    /**
     * Read by createMarker to either show a sensing circle at the position or clear any old one.
     */
    public boolean circleEnabled;

    protected final float marginDp = 4;

    /**
     * The inflated label, kept so setRecommendVisible can re-capture it without inflating again.
     */
    private View view;

    /**
     * Starts on the right side with lastType equal to type, so refresh does nothing until setType
     * changes the side; density is cached for dp-to-pixel maths.
     */
    public RecommendMarker(Context context, Map map, String source) {
        this.context = context;
        this.map = map;
        this.source = source;
        attached = true;
        type = 1;
        lastType = 1;
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Without a map the screen point is (0, 0), so getX/getY still return numbers; syncing
     * lastType here means a later refresh rebuilds only after another setType.
     */
    public void setPosition(double latitude, double longitude) {
        position = new LatLng(latitude, longitude);
        if (map == null) {
            screenPoint = new PointF();
        } else {
            screenPoint =  map.getProjection().toScreenLocation(position);
        }
        if (marker == null) {
            // createMarker can finish without a marker if the capture fails or there is no map, so
            // marker may stay null.
            createMarker();
        } else {
            marker.setPosition(position);
        }
        lastType = type;
    }

    /**
     * Needs a non-null map once a position is set; call it after the camera moves so the layout
     * reads current screen coordinates.
     */
    public void updateScreenPoint() {
        if (position != null) {
            screenPoint = map.getProjection().toScreenLocation(position);
        }
    }

    /**
     * Replaces any earlier circle and keeps the new one in circle so clearCircle and removeMarker
     * can stop it.
     */
    public void showCircleAt(LatLng position) {
        if (position == null) {
            return;
        }
        clearCircle();
        circle = new SensingCircle(context, map);
        circle.show(position);
    }

    /**
     * The flashing circle is local and not stored in circle, so clearCircle and removeMarker do
     * not touch it.
     */
    public void showSensingCircle() {
        if (position == null) {
            return;
        }

        SensingCircle sensingCircle = new SensingCircle(context, map, R.color.destination_sensing_circle,
                SensingCircle.EXPAND_DURATION, 48);
        sensingCircle.flash(position);
    }

    /**
     * Only a running circle needs stopping, but the reference is always dropped.
     */
    public void clearCircle() {
        if (circle != null && circle.running) {
            circle.stop();
        }
        circle = null;
    }

    @Override
    public int getType() {
        return type;
    }

    /**
     * The inflated view is kept and any stored circle is cleared as well.
     */
    public void removeMarker() {
        if (marker != null) {
            if (map != null) {
                map.remove(marker);
            }
            marker = null;
        }
        clearCircle();
    }

    /**
     * The flag is stored even with no marker, so the next createMarker uses it; otherwise the
     * label is toggled and re-captured, because hiding it changes the bitmap size and so the
     * anchor.
     */
    public void setRecommendVisible(boolean visible) {
        this.visible = visible;

        if (marker == null || view == null) {
            return;
        }

        LinearLayout recommendLayout = (LinearLayout) view.findViewById(R.id.recommend_layout);
        if (recommendLayout != null) {
            if (visible) {
                recommendLayout.setVisibility(View.VISIBLE);
            } else {
                recommendLayout.setVisibility(View.GONE);
            }
            Bitmap rlBit = MapPoiUtils.captureViewBitmap(view);
            if (rlBit == null) {
                return;
            }
            width = rlBit.getWidth();
            height = rlBit.getHeight();
            anchorX = density * marginDp / width;
            // Vertical anchor sits 7.2 dp from the top, e.g. density 3 and height 120 give 21.6 /
            // 120 = 0.18.
            float anchorY = density * (6 + 1.2f) / height;

            // A left-side label extends leftward, so the anchor is mirrored to keep the point near
            // its right edge.
            if (type == 0) {
                anchorX = 1 - anchorX;
            }

            marker.setAnchor(anchorX, anchorY);
            marker.setIcon(recommendLayout.getContext(), BitmapDescriptorFactory.fromBitmap(rlBit));
        }
    }

    /**
     * Builds the bitmap for the current type and adds it to the map; if capture returns null it
     * returns early, leaving marker unset and width/height at their old values.
     */
    protected void createMarker() {
        boolean isLeft = type == 0;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(
                isLeft ? R.layout.common_poi_select_v_recommend_left : R.layout.common_poi_select_v_recommend_right, null);

        LinearLayout recommendLayout = (LinearLayout) view.findViewById(R.id.recommend_layout);

        ImageView recommendImage = (ImageView) view.findViewById(R.id.recommend_poi_image);

        TextView name = (TextView) view.findViewById(R.id.recommend_poi_name);

        TextView label = (TextView) view.findViewById(R.id.recommend_poi_label);

        // The source string picks departure styling over destination styling.
        if ("order_after_start_poi_confirm".equals(source)) {
            recommendImage.setImageResource(R.drawable.mappoiselect_recommend_departure);
            name.setTextColor(ContextCompat.getColor(name.getContext(), R.color.departure_recommend_font));
        } else {
            recommendImage.setImageResource(R.drawable.destination_recommendition_bottom);
            name.setTextColor(ContextCompat.getColor(name.getContext(), R.color.destination_recommend_font));
        }

        // The tag is shown only when the poi carries start-tag info; each colour is applied only
        // if it is a valid hex string, otherwise the layout's own colour stays, and the cast
        // expects the label background to be a GradientDrawable.
        if(poi != null && poi.extend_info != null && poi.extend_info.startTagRecommendInfo != null){
            ContentAndColor tagInfo = poi.extend_info.startTagRecommendInfo;
            label.setVisibility(View.VISIBLE);
            label.setText(tagInfo.content);
            if (MapPoiUtils.isHexColor(tagInfo.contentColor)) {
                label.setTextColor(Color.parseColor(tagInfo.contentColor));
            }
            if (MapPoiUtils.isHexColor(tagInfo.backgroundColor)) {
                GradientDrawable gd = (GradientDrawable) label.getBackground();
                gd.setColor(Color.parseColor(tagInfo.backgroundColor));
            }
        }else {
            label.setVisibility(View.GONE);
        }

        // Under the fold strategy or an en-US session the label uses splitLabel's 15-character
        // rows; otherwise it uses formatLabel's 9-character rows.
        boolean isMultiCity = MapConfig.isRoamFoldStrategyEnabled()
                || SessionState.getInstance().getLabel().equals("en-US");
        if (isMultiCity) {
            String[] labels = LabelFormatter.splitLabel(address);
            if (labels == null) {
                name.setText("");
            } else if (labels.length == 1) {
                name.setWidth(MapPoiUtils.dpToPx(name.getContext(), 94));
                name.setText(labels[0]);
                name.setGravity(Gravity.LEFT);
            } else {
                if (labels[1].equals("y")) {
                    name.setText(labels[0]);
                } else {
                    name.setWidth(MapPoiUtils.dpToPx(name.getContext(), 94));
                    name.setText(labels[0]);
                }
                name.setGravity(Gravity.LEFT);
            }
        } else {
            // lines is an out-parameter: formatLabel writes the row count into lines[0], so two
            // rows are left-aligned and one row is centred.
            int[] lines = { 0 };
            name.setText(LabelFormatter.formatLabel(address, lines));
            if (lines[0] > 1) {
                name.setGravity(Gravity.LEFT);
            } else {
                name.setGravity(Gravity.CENTER);
            }
        }

        // Visibility is set before capture so the bitmap size, and hence the anchor, matches what
        // is shown.
        if (visible) {
            recommendLayout.setVisibility(View.VISIBLE);
        } else {
            recommendLayout.setVisibility(View.GONE);
        }

        Bitmap rlBit = MapPoiUtils.captureViewBitmap(view);
        if (rlBit == null) {
            return;
        }
        width = rlBit.getWidth();
        height = rlBit.getHeight();

        MarkerOptions markerOption = new MarkerOptions();
        markerOption.draggable(false);
        markerOption.position(position).icon(BitmapDescriptorFactory.fromBitmap(rlBit));
        markerOption.zIndex(DimenUtils.getZIndex(6));

        anchorX = density * marginDp / width;
        float anchorY = density * (6 + 1.2f) / height;
        if (type == 0) {
            anchorX = 1 - anchorX;
        }
        markerOption.anchor(anchorX, anchorY);

        // With no map there is no marker, but width and height are still set, so the layout code
        // can measure the label.
        if (map != null) {
            marker = map.addMarker("recommend_marker_tag", markerOption);
            if (marker != null) {
                // Clicks come back to onMarkerClick on this object.
                marker.setOnClickListener(this);
                marker.show();
            }
        }

        if (circleEnabled) {
            showCircleAt(position);
        } else {
            clearCircle();
        }
    }

    public boolean isMarkerShown() {
        return marker != null;
    }

    @Override
    public boolean onMarkerClick(MapMarker mapMarker) {
        if (map != null) {
            CameraPosition currPoi = map.getCameraPosition();
            if (currPoi == null) {
                return true;
            }
            LatLng currentPosition = currPoi.target;
            if (currentPosition == null) {
                return true;
            }
            if (Double.compare(currentPosition.latitude, position.latitude) == 0
                    && Double.compare(currentPosition.longitude, position.longitude) == 0) {
                return true;
            }
            if (listener != null) {
                listener.onMarkerChanged(this);
            }
        }
        return true;
    }

    @Override
    public double getX() {
        if (screenPoint == null) {
            return 0;
        }
        if (type == 0) {
            return screenPoint.x - width;
        } else {
            return screenPoint.x;
        }
    }

    @Override
    public double getY() {
        if (screenPoint == null) {
            return 0;
        }
        return screenPoint.y + height / 2;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getHeight() {
        return height;
    }

    /**
     * Both coordinate getters return 0 before setPosition.
     */
    public double getLongitude() {
        return position != null ? position.longitude : 0;
    }

    public double getLatitude() {
        return position != null ? position.latitude : 0;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void refresh() {
        if (lastType == type) {
            return;
        }
        removeMarker();
        createMarker();
        lastType = type;
    }

    /**
     * Returns 0 only for itself, null or a non-RecommendMarker; equal X values give -1, so two
     * distinct markers never compare equal.
     */
    public int compareByX(MarkerItem other) {
        int result = 0;
        if (this == other || other == null) {
            return result;
        }
        if (!(other instanceof RecommendMarker)) {
            return result;
        }
        RecommendMarker item = (RecommendMarker) other;
        if (getX() > item.getX()) {
            result = 1;
        } else {
            result = -1;
        }
        return result;
    }

    /**
     * Called from onMarkerClick when a marker away from the camera target is tapped.
     */
    public interface RecommendListener {

        void onMarkerChanged(RecommendMarker marker);
    }

    @Override
    public int compareTo(MarkerItem another) {
        return compareByX(another);
    }

    /**
     * Hides the whole map marker, whereas setRecommendVisible hides only the label inside the
     * bitmap.
     */
    public void setMarkerVisible(boolean visible){
        if (marker != null) {
            marker.setVisible(visible);
        }
    }

    /**
     * Null when no marker is on the map.
     */
    public Rect getMarkerBounds() {
        return marker != null ? marker.getBounds() : null;
    }
}
