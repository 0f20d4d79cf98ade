/*
 * Shows a settings list: onCreate inflates activity_setting and hands its RecyclerView, together
 * with the rows from buildItems, to a SettingAdapter. The first row clears the cache through
 * CacheManager, keeping a loading dialog up until the clear callback reports success or failure in
 * a toast. The other two rows open fixed web pages through OpenUrlListener.
 */
package com.bralavan.chengxin.mall.set;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.LoadingDialog;
import com.bralavan.chengxin.hybird.BaseRawActivity;
import com.bralavan.chengxin.mall.R;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseRawActivity {
    RecyclerView recyclerView;

    SettingAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useRawLayout = true;
        setContentView(R.layout.activity_setting);
        recyclerView = findViewById(R.id.content_rv);
        // The adapter is given the RecyclerView itself rather than being set on it here, and the
        // field keeps the adapter referenced for the activity's lifetime.
        adapter = new SettingAdapter(getApplication(), recyclerView, buildItems());
    }

    private List<SettingItem> buildItems() {
        // Insertion order is display order: cache clearing, then platform qualification, then user
        // agreement.
        List<SettingItem> items = new ArrayList<>();
        items.add(new SettingItem(getString(R.string.set_clear_cache), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCache();
            }
        }));
        items.add(new SettingItem(getString(R.string.set_platform_qualification), new OpenUrlListener(this, "https://www.baidu.com")));
        items.add(new SettingItem(getString(R.string.set_user_agreement), new OpenUrlListener(this, "https://www.baidu.com")));
        return items;
    }

    private void clearCache() {

        // Returns before showing a fragment dialog on an activity that is already finishing.
        if (isFinishing()) {
            return;
        }

        // Resources and the dialog are captured as finals so the callback below can dismiss the
        // dialog and build its message.
        final Resources resources = getResources();
        final LoadingDialog dialog = new LoadingDialog();
        dialog.setContent(resources.getString(R.string.clean_loading_msg), false);
        // The user can back out of the dialog; the callback still calls dismiss when clearing
        // ends.
        dialog.setCancelable(true);
        dialog.show(getSupportFragmentManager(), null);
        CacheManager.getInstance().clear(new CacheManager.ClearCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                dialog.dismiss();
                // The application context keeps the toast usable even if the activity has closed;
                // true selects the completion message and false the failure message.
                ToastHelper.showToast(getApplicationContext(), resources.getString(result ? R.string.cc_clean_tips_complete : R.string.cc_clean_tips_failed));
            }
        });


    }
}
