package q.rorbin.badgeview;

import android.view.View;

/**
 * Stand-in for the badge library (q.rorbin.badgeview, not served): a number or text badge shown
 * over a target view. Only the calls the project makes.
 */
public interface Badge {
    Badge bindTarget(View target);

    Badge setBadgeNumber(int number);

    Badge setBadgeText(String text);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge setBadgeGravity(int gravity);

    Badge setBadgePadding(float padding, boolean isDpValue);

    Badge setBadgeBackgroundColor(int color);

    Badge setShowShadow(boolean showShadow);

    void hide(boolean animate);
}
