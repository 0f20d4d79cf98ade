package com.didi.drouter.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.didi.drouter.store.RouterTables;

/**
 * Stand-in for the router library's route request (DRouter.build(String)): opens the activity
 * whose @Router path matches the uri's path (or the whole string), with the extras and the uri's
 * query parameters. A request that matches nothing does nothing.
 */
public class RouteRequest {

    private final String uri;
    private final Bundle extras = new Bundle();

    private RouteRequest(String uri) {
        this.uri = uri == null ? "" : uri;
    }

    public static RouteRequest build(String uri) {
        return new RouteRequest(uri);
    }

    public RouteRequest putExtra(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    private Intent intent(Context context) {
        RouterTables.load("host");
        // A bare path is read as one on a local host, so that a link in its query is not taken for
        // its scheme.
        Uri parsed = Uri.parse(uri.startsWith("/") ? "drouter://local" + uri : uri);
        Class<? extends Activity> target = RouterTables.getActivity(uri);
        if (target == null && parsed.getPath() != null) target = RouterTables.getActivity(parsed.getPath());
        if (target == null) return null;
        Intent intent = new Intent(context, target);
        intent.putExtras(extras);
        if (parsed.isHierarchical()) {
            for (String name : parsed.getQueryParameterNames()) {
                intent.putExtra(name, parsed.getQueryParameter(name));
            }
        }
        intent.setData(parsed);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public void start(Context context) {
        Intent intent = intent(context);
        if (intent != null) context.startActivity(intent);
    }

    public RouteRequest putExtra(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }
    public RouteRequest putExtra(String key, java.io.Serializable value) {
        extras.putSerializable(key, value);
        return this;
    }

    /**
     * Starts the matched activity for a result from the given activity; the callback gets the
     * result. A request that matches nothing does nothing.
     */
    public void start(Context context, final RouteResult.ActivityResultCallback callback) {
        Intent intent = intent(context);
        if (intent == null) return;
        if (context instanceof androidx.fragment.app.FragmentActivity && callback != null) {
            com.didi.payment.base.router.ActivityResultRouter.with((Activity) context)
                    .startForResult(intent, (resultCode, data) -> callback.onResult(resultCode, data));
        } else {
            context.startActivity(intent);
        }
    }
}
