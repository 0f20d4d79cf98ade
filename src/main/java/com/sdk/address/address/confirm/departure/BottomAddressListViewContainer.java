/*
 * Shows the departure-confirm page's bottom address list: a ListView whose header holds home and
 * company shortcuts, a server tip banner and an optional host-supplied tips view, plus progress,
 * empty/error and host-supplied replacement states. Typed queries go through searchWithDebounce to
 * a main-thread Handler, which calls requestSearch, which hands selectParam to the
 * PoiSelectListener presenter. Results come back through updateAddressList, showNoResult or
 * showErrorView, which switch which state is visible. Taps on list rows, home or company reach the
 * AddressSelectedListener, and tracking uses listShowTime to measure dwell time. Callers must set
 * selectParam (through setSearchParam), the presenter, the selection listener and the host
 * activity before these paths run.
 */
package com.sdk.address.address.confirm.departure;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.sdk.keyreport.ReportEntry;
import com.sdk.address.AddressLauncher;
import com.sdk.address.R;
import com.sdk.address.ViewStash;
import com.sdk.address.address.AddressException;
import com.sdk.address.address.AddressTrack;
import com.sdk.address.address.presenter.PoiSelectListener;
import com.sdk.address.address.view.PoiSelectAdapter;
import com.sdk.address.address.widget.CommonAddressViewV6;
import com.sdk.address.report.AddressReporter;
import com.sdk.address.report.ReportDialog;
import com.sdk.address.report.ReportPoiActivity;
import com.sdk.address.report.ReportReasonAdapter;
import com.sdk.address.util.AddAddressUtil;
import com.sdk.address.util.AddressTrack2;
import com.sdk.address.util.CommonPoiConverter;
import com.sdk.address.widget.EmptyView;
import com.sdk.address.widget.TouchListView;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.AddressParamConverter;
import com.sdk.poibase.PoiLog2;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.TipsInfo;

import java.util.ArrayList;
import java.util.List;

public class BottomAddressListViewContainer extends FrameLayout {

    public static final String TAG = "BottomAddressListViewContainer";

    private TouchListView contentListView;

    /**
     * Host-supplied view from ViewStash.getTopView that stands in for the empty view when there
     * are no results; only refreshExtraView and onDetachedFromWindow add or remove it.
     */
    private View extraView;

    private ViewGroup headerView;

    private ViewGroup progressLayout;

    private EmptyView emptyView;

    private ViewGroup tipsLayout;

    private ViewGroup commonAddressLayout;

    private TextView sugTipsText;

    private View sugTipsLine;

    public CommonAddressViewV6 commonAddressView;

    /**
     * Host-supplied view from ViewStash.getBottomView, placed first in the list header; while it
     * is set, setTipsLayoutViewShow keeps the built-in tips layout hidden.
     */
    private View extraTipsView;

    private View reportView;

    public EmptyView.EmptyAddressListener emptyAddressListener;

    public AddressSelectedListener addressSelectedListener;

    public PoiSelectParam selectParam;

    public Activity hostActivity;

    private View poweredByGoogleView;

    private PoiSelectAdapter adapter;

    /**
     * Latest list passed to updateAddressList; it goes to ReportPoiActivity as the "addresses"
     * extra when the user reports a wrong address.
     */
    public ArrayList<RpcPoi> addresses;

    private boolean hasResult;

    private int addressType;

    private MapSelectAddressEntranceListener mapSelectAddressEntranceListener;

    private int sceneType;

    /**
     * Epoch milliseconds at which the last non-empty result list was shown; row clicks subtract it
     * from the current time to get dwell time.
     */
    public long listShowTime;

    /**
     * Time of the previous searchWithDebounce call, updated on every call, so a steady stream of
     * calls less than searchDelayMs apart keeps pushing the search back.
     */
    private long lastSearchTime;

    /**
     * Message code the handler treats as a search request; searchWithDebounce removes pending
     * messages with this code so only the newest query waits.
     */
    private final int searchMessageWhat = 15;

    private final int searchDelayMs = 599;

    private Handler handler;

    /**
     * Receives the actual search calls; requestSearch uses it without a null check, so
     * setAddressPresenter must run before any search.
     */
    private PoiSelectListener addressPresenter;

    public BottomAddressListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BottomAddressListViewContainer(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.departure_bottom_addrsss_list_container, this);

        // Report and powered-by footers are inflated once here and then added or removed by
        // setReportFooterShow and showPoweredByGoogleImage.
        reportView = LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_need_report, contentListView, false);
        poweredByGoogleView = LayoutInflater.from(getContext()).inflate(R.layout.one_address_address_power_by_google_view,
                contentListView, false);
        reportView = LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_need_report, contentListView, false);

        progressLayout = (ViewGroup) findViewById(R.id.way_point_layout_progress);
        emptyView = (EmptyView) findViewById(R.id.way_point_empty_view_error);
        // Tapping the empty or error view retries the current query at once, skipping the
        // debounce; selectParam must already be set.
        emptyView.setEmptyClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSearch(true, selectParam.query, false);
            }
        });
        // Forwards to whatever emptyAddressListener holds at click time, so that listener may be
        // set after construction.
        emptyView.setEmptyAddressListener(new EmptyView.EmptyAddressListener() {
            @Override
            public void onAddressSelect(Object obj) {
                if (emptyAddressListener != null) {
                    emptyAddressListener.onAddressSelect(obj);
                }
            }

            @Override
            public void onAddClick() {
                if (emptyAddressListener != null) {
                    emptyAddressListener.onAddClick();
                }
            }
        });
        contentListView = (TouchListView) findViewById(R.id.way_point_list_content);

        headerView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_address_list_header_view_v6,
                contentListView, false);

        commonAddressLayout = (ViewGroup) headerView.findViewById(R.id.layout_common_address_header);
        commonAddressView = (CommonAddressViewV6) headerView.findViewById(R.id.common_address_header);
        tipsLayout = (ViewGroup) headerView.findViewById(R.id.layout_tips);

        sugTipsText = (TextView) headerView.findViewById(R.id.sug_tips);
        sugTipsLine = headerView.findViewById(R.id.sug_tips_line);
        initCommonAddressListeners();
        // The header is attached before initAdapter sets the adapter, the order older ListView
        // versions require for addHeaderView.
        contentListView.addHeaderView(headerView);
        initAdapter();

        // Bound to the main looper so debounced searches run on the UI thread; each message's obj
        // carries the query string.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == searchMessageWhat) {
                    String query = (String) msg.obj;
                    requestSearch(true, query, false);
                }
            }
        };
    }

    private void initCommonAddressListeners() {
        // Home and company shortcuts start hidden until a caller passes true to
        // setCommonAddressViewShow.
        setCommonAddressViewShow(false);
        commonAddressView.setHomeClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty token sends the user to login through notifyManagerLogin and ends the
                // tap; getUserInfoCallback must be non-null.
                String token = selectParam.getUserInfoCallback.getToken();
                if (TextUtils.isEmpty(token)) {
                    notifyManagerLogin();
                    return;
                }
                // With a saved home the tap selects it at once, converted to RpcPoi and passed
                // with false as the second argument; without one it opens the poi picker on
                // hostActivity.
                RpcCommonPoi home = commonAddressView.getHomeAddress();
                if (home != null) {
                    PoiLog2.log(TAG, " onClick  homeAddress ==" + home);
                    AddressTrack2.trackHomeClick(selectParam, home);
                    addressSelectedListener.onAddressSelected(CommonPoiConverter.toRpcPoi(home), false);
                } else {
                    // The picker gets selectParam.clone() with entrancePageId, addressType and
                    // commonAddressControlType overwritten, so the shortcuts are hidden on that
                    // page and this container's selectParam is not written here.
                    PoiSelectParam poiSelectParam = selectParam.clone();
                    poiSelectParam.entrancePageId = "pickupconfirm";
                    poiSelectParam.addressType = 3;
                    poiSelectParam.commonAddressControlType = CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW;
                    try {
                        AddressLauncher.getInstance(hostActivity).openPoiSelect(hostActivity,
                                poiSelectParam, 10, false);
                    } catch (AddressException e) {
                        PoiLog2.log(TAG, " onClick  homeAddress exception ==" + e);
                        e.printStackTrace();
                    }
                }
            }
        });
        commonAddressView.setCompanyClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String token = selectParam.getUserInfoCallback.getToken();
                if (TextUtils.isEmpty(token)) {
                    notifyManagerLogin();
                    return;
                }
                // Same flow as the home tap, with the company address, addressType 4 and request
                // code 11; here the selection callback runs before tracking.
                RpcCommonPoi company = commonAddressView.getCompanyAddress();
                if (company != null) {
                    PoiLog2.log(TAG, " onClick  companyAddress ==" + company);
                    addressSelectedListener.onAddressSelected(CommonPoiConverter.toRpcPoi(company), false);
                    AddressTrack2.trackCompanyClick(selectParam, company);
                } else {
                    PoiSelectParam poiSelectParam = selectParam.clone();
                    poiSelectParam.entrancePageId = "pickupconfirm";
                    poiSelectParam.addressType = 4;
                    poiSelectParam.commonAddressControlType = CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW;
                    try {
                        AddressLauncher.getInstance(hostActivity).openPoiSelect(hostActivity,
                                poiSelectParam, 11, false);
                    } catch (AddressException e) {
                        PoiLog2.log(TAG, " onClick  companyAddress exception ==" + e);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Also called from initViews; calling it again replaces the adapter, whose data stays empty
     * until the next updateAddressList.
     */
    public void initAdapter() {
        adapter = new PoiSelectAdapter(getContext());
        adapter.listener = adapterItemListener;
        contentListView.setAdapter(adapter);
        contentListView.setOnScrollListener(adapter);
    }

    private PoiSelectAdapter.OnPoiSelectListener adapterItemListener = new PoiSelectAdapter.OnPoiSelectListener() {
        @Override
        public void onPoiClick(boolean isSearchResult, RpcPoi rpcPoi, RpcRecSug.RecSugType type, int position, int scrollToCenter) {
            // Tracking runs only for a non-null poi, and recommendation clicks are tracked only
            // when selectParam is set. Dwell time is now minus listShowTime, e.g. a list shown at
            // 10,000 ms and tapped at 13,500 ms gives 3,500 ms.
            if (rpcPoi != null) {
                long dwellTime = System.currentTimeMillis() - listShowTime;
                if (isSearchResult) {
                    AddressTrack2.trackSugPoiClick(selectParam, position, dwellTime, rpcPoi);
                } else {
                    if (selectParam != null) {
                        AddressTrack2.trackRecPoiClick(selectParam, position, scrollToCenter, dwellTime, selectParam.query, rpcPoi);
                    }
                }
            }
            // The selection callback is made even for a null poi, with isSearchResult as the
            // second argument; addressSelectedListener must be set or this throws
            // NullPointerException.
            addressSelectedListener.onAddressSelected(rpcPoi, isSearchResult);
        }
    };

    /**
     * The type is stored both here and on selectParam. param is kept by reference, so later writes
     * to query and departure_time land in the caller's object.
     */
    public void setSearchParam(int addressType, PoiSelectParam param, String query) {
        this.addressType = addressType;
        this.selectParam = param;
        this.selectParam.addressType = addressType;
        searchWithDebounce(query);
    }

    public void searchWithDebounce(String query) {
        // The query is written to selectParam before scheduling so the empty-view retry reuses it,
        // and any pending search is dropped.
        this.selectParam.query = query;
        handler.removeMessages(searchMessageWhat);
        Message message = Message.obtain();
        message.obj = query;
        message.what = searchMessageWhat;

        long searchTime = System.currentTimeMillis();

        // More than 599 ms since the previous call posts the search now; otherwise it is delayed
        // 599 ms. Calls at 0 and 200 ms post the first at once and the second for 799 ms, and a
        // third call at 500 ms drops that one and posts for 1,099 ms.
        if ((searchTime - lastSearchTime) > searchDelayMs) {
            handler.sendMessage(message);
        } else {
            handler.sendMessageDelayed(message, searchDelayMs);
        }
        lastSearchTime = searchTime;
    }

    public void setCommonAddressViewShow(boolean isShow) {
        commonAddressLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * An empty or missing tip hides both the text and its divider. When content is present,
     * content_color and background_color go to Color.parseColor; a null or badly formed color
     * leaves the current colors in place.
     */
    public void setAddressSugTips(TipsInfo tip) {
        if (sugTipsText == null) {
            return;
        }
        if (tip == null || TextUtils.isEmpty(tip.content)) {
            sugTipsLine.setVisibility(GONE);
            sugTipsText.setVisibility(GONE);
        } else {
            sugTipsText.setText(tip.content);
            // Both colors are parsed in one try block, so if the text color fails the background
            // color is not applied either.
            try {
                sugTipsText.setTextColor(Color.parseColor(tip.content_color));
                tipsLayout.setBackgroundColor(Color.parseColor(tip.background_color));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            sugTipsLine.setVisibility(View.VISIBLE);
            sugTipsText.setVisibility(View.VISIBLE);
        }
    }

    public void setHomeAddress(RpcCommonPoi home) {
        if (commonAddressView != null) {
            commonAddressView.setHome(home);
        }
    }

    public void setCompanyAddress(RpcCommonPoi company) {
        if (commonAddressView != null) {
            commonAddressView.setCompany(company);
        }
    }

    /**
     * Does nothing when bNeedSearch is false. The trimmed query only chooses and feeds the
     * presenter call; selectParam.query is not updated here.
     */
    public void requestSearch(boolean bNeedSearch, String query, boolean autoDepart) {
        if (bNeedSearch) {
            if (query != null) {
                query = query.trim();
            }
            // Both footers are removed before each search; the empty string leaves the powered-by
            // footer off.
            showPoweredByGoogleImage("");
            setReportFooterShow(false);

            // departure_time is filled once with the current epoch seconds and kept for later
            // searches, e.g. 12,345,678 ms becomes "12345".
            if (TextUtils.isEmpty(selectParam.departure_time)) {
                selectParam.departure_time = String.valueOf(System.currentTimeMillis() / 1000);
            }

            // A null, empty or whitespace-only query runs the no-query search; otherwise the
            // trimmed text goes to searchWithQuery along with autoDepart.
            if (TextUtils.isEmpty(query)) {
                addressPresenter.search(selectParam);
            } else {
                addressPresenter.searchWithQuery(selectParam, query, autoDepart);
            }
        }
    }

    public void setAddressPresenter(PoiSelectListener addressPresenter) {
        this.addressPresenter = addressPresenter;
    }

    public void showListView() {
        progressLayout.setVisibility(GONE);
        if (extraView != null) {
            extraView.setVisibility(GONE);
        }
        emptyView.setVisibility(GONE);
        contentListView.setVisibility(VISIBLE);
    }

    /**
     * hasResult false still shows the list with the given addresses; it only hides the host tips
     * view and keeps listShowTime from the previous results.
     */
    public void updateAddressList(boolean hasResult, RpcRecSug.RecSugType type, ArrayList<RpcPoi> addresses) {
        this.hasResult = hasResult;
        if (hasResult) {
            listShowTime = System.currentTimeMillis();
        }
        setTipsViewShow(hasResult);
        this.addresses = addresses;

        showListView();
        if (adapter == null) {
            adapter = new PoiSelectAdapter(getContext());
            adapter.listener = adapterItemListener;
            adapter.setData(hasResult, addresses, type);
            contentListView.setAdapter(adapter);
            contentListView.setOnScrollListener(adapter);
        } else {
            adapter.setData(hasResult, addresses, type);
            adapter.notifyDataSetChanged();
        }

        // Setting the flag to true and then back to false makes the ListView request a fresh
        // layout even when it was already false, and leaves it stacked from the top.
        if (!contentListView.isStackFromBottom()) {
            contentListView.setStackFromBottom(true);
        }
        contentListView.setStackFromBottom(false);
    }

    public void showProgress() {
        if (extraView != null) {
            extraView.setVisibility(GONE);
        }
        emptyView.setVisibility(GONE);
        contentListView.setVisibility(GONE);
        progressLayout.setVisibility(VISIBLE);
    }

    /**
     * refreshExtraView first fetches the host's current top view for sceneType. If there is one it
     * is shown instead of the empty view; otherwise the empty view shows the change-keyword
     * message and offers adding an address only when canAddAddress allows it for the current
     * param.
     */
    public void showNoResult(boolean isSearch) {
        progressLayout.setVisibility(View.GONE);
        contentListView.setVisibility(GONE);
        refreshExtraView();
        if (extraView != null) {
            extraView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.showError(getResources().getText(R.string.poi_one_address_error_search_change_keyword));

            AddressParam param = AddressParamConverter.toAddressParam(selectParam);
            boolean addVisible = AddAddressUtil.canAddAddress(param);
            emptyView.setAddAddressVisable(addVisible);
        }
    }

    /**
     * Unlike showProgress and showListView, this leaves extraView's visibility as it was.
     */
    public void showErrorView(boolean isSearch, String errorMsg, boolean isRetry) {
        progressLayout.setVisibility(GONE);
        contentListView.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
        emptyView.showError(errorMsg);
    }

    public void setTipsViewShow(boolean show) {
        // No-op when no host tips view was supplied for the current scene.
        if (extraTipsView != null) {
            extraTipsView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void setTipsLayoutViewShow(boolean show) {
        // The built-in tips layout shows only when asked and no host tips view is set, giving way
        // to the host view.
        tipsLayout.setVisibility((show && extraTipsView == null) ? VISIBLE : GONE);
    }

    public void setAddressSelectedListener(AddressSelectedListener addressSelectedListener) {
        this.addressSelectedListener = addressSelectedListener;
    }

    public void setMapSelectAddressEntranceListener(MapSelectAddressEntranceListener listener) {
        this.mapSelectAddressEntranceListener = listener;
    }

    public void setReportFooterShow(boolean show) {
        // Removing first keeps the footer from being added twice. It is re-added only when show is
        // true and canAddAddress allows the current param, and its click listener is set again
        // each time.
        contentListView.removeFooterView(reportView);
        if (show && AddAddressUtil.canAddAddress(AddressParamConverter.toAddressParam(selectParam))) {
            contentListView.addFooterView(reportView);
            reportView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddressTrack.trackReportClick();
                    showReportDialog();
                }
            });
        }
    }

    /**
     * show is an image source for Glide, not a flag: empty removes the footer, and non-empty adds
     * it as a non-selectable footer and loads the image, with the bundled powered-by drawable as
     * placeholder and on error.
     */
    public void showPoweredByGoogleImage(String show) {
        contentListView.removeFooterView(poweredByGoogleView);
        if (!TextUtils.isEmpty(show)) {
            contentListView.addFooterView(poweredByGoogleView, null, false);
            ImageView imageView = (ImageView) poweredByGoogleView.findViewById(R.id.powered_by_img);
            Glide.with(this.getContext().getApplicationContext()).load(show).placeholder(R.drawable.one_address_powered_by_google_on_white).error(R.drawable.one_address_powered_by_google_on_white).into(imageView);
        }
    }

    public void showReportDialog() {
        // The dialog is built only while hostActivity is set and not finishing. Reasons are
        // matched by their display text, so the two strings must differ for the click branches to
        // stay apart.
        if (hostActivity != null && !hostActivity.isFinishing()) {
            final String addNewText = getResources().getString(R.string.poi_one_address_add_address);
            final String wrongText = getResources().getString(R.string.poi_one_address_address_wrong);
            getResources().getString(R.string.poi_one_address_report_other);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_report_reasons, null);
            final Dialog dialog = new ReportDialog(hostActivity);
            final List<String> reasons = new ArrayList<String>();
            reasons.add(addNewText);
            reasons.add(wrongText);

            ReportReasonAdapter reportReasonAdapter = new ReportReasonAdapter(hostActivity, reasons);
            ListView reasonList = (ListView) view.findViewById(R.id.reason_list);
            reasonList.setAdapter(reportReasonAdapter);
            reasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Any row tap dismisses the dialog after acting. The first reason opens the
                    // add-new report page; the second starts ReportPoiActivity with the current
                    // param and the last shown addresses.
                    if (view != null) {
                        String reason = reasons.get(position);
                        if (!TextUtils.isEmpty(reason)) {
                            if (addNewText.equals(reason)) {
                                AddressTrack.trackReportReason(0);
                                AddressReporter.openReportPage(hostActivity, AddressParamConverter.toAddressParam(selectParam),
                                        ReportEntry.DetailPageType.TYPE_ADD_NEW, null);
                            } else if (wrongText.equals(reason)) {
                                AddressTrack.trackReportReason(1);
                                Intent intent = new Intent();
                                intent.setClass(hostActivity, ReportPoiActivity.class);
                                intent.putExtra("param", AddressParamConverter.toAddressParam(selectParam));
                                intent.putExtra("addresses", addresses);
                                hostActivity.startActivity(intent);
                            }
                        }
                        dialog.dismiss();
                    }
                }
            });

            dialog.setContentView(view);
            // The window is made full width, content height and bottom-anchored before show.
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.setGravity(Gravity.BOTTOM);
            dialog.show();

            TextView cancelView = (TextView) view.findViewById(R.id.reason_cancel);
            cancelView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            cancelView.setBackgroundResource(R.drawable.reason_cancel);

        }
    }

    public void setHostActivity(Activity activity) {
        this.hostActivity = activity;
    }

    public void notifyManagerLogin() {
        // Asks only when a manager callback and a live host activity exist;
        // selectParam.currentAddress must be non-null, since its lat and lng go to toLogin along
        // with the host's package name.
        if (selectParam != null && selectParam.managerCallback != null &&
                (hostActivity != null && !hostActivity.isFinishing())) {
            selectParam.managerCallback.toLogin(hostActivity, selectParam.currentAddress.lat, selectParam.currentAddress.lng,
                    hostActivity.getPackageName());
        }
    }

    /**
     * Reloads the host tips view for the new scene; the top view is fetched later, in
     * showNoResult.
     */
    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
        refreshTipsView();
    }

    private void refreshTipsView() {
        // The view goes in at index 0 of the header, hidden until updateAddressList reports
        // results; a view that already has a parent is left where it is, since Android allows only
        // one parent per view.
        extraTipsView = ViewStash.getInstance().getBottomView(sceneType);
        if (extraTipsView != null && extraTipsView.getParent() == null) {
            extraTipsView.setVisibility(View.GONE);
            headerView.addView(extraTipsView, 0);
        }
    }

    /*
     * 外部定制界面
     */
    private void refreshExtraView() {
        // Keeps the container in step with ViewStash. No top view removes the old one, a different
        // view replaces it at full size and hidden, and the same view is left untouched;
        // showNoResult makes it visible.
        View topView = ViewStash.getInstance().getTopView(sceneType);
        RelativeLayout container = (RelativeLayout) findViewById(R.id.way_point_list_container);
        if (topView == null) {
            if (extraView != null) {
                container.removeView(extraView);
                extraView = null;
            }
        } else {
            if (!topView.equals(extraView)) {
                if (extraView != null) {
                    container.removeView(extraView);
                }
                extraView = topView;
                RelativeLayout.LayoutParams nlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                container.addView(extraView, nlp);
                extraView.setVisibility(View.GONE);
            }
        }
    }

    public void setOnEmptyAddressListener(EmptyView.EmptyAddressListener listener) {
        this.emptyAddressListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the host view on detach frees it from this container so it can be attached
        // elsewhere; the next refreshExtraView adds it back.
        if (extraView != null) {
            RelativeLayout container = (RelativeLayout) findViewById(R.id.way_point_list_container);
            container.removeView(extraView);
            extraView = null;
        }
    }

    public ViewGroup getAddressProgressLayout() {
        return progressLayout;
    }

    public TouchListView getAddressContentListView() {
        return contentListView;
    }

    public void setVisible(boolean visible) {
        // Changes visibility only when it differs, so a container that is INVISIBLE stays
        // INVISIBLE when asked to hide.
        if (visible && getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        } else if (!visible && getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
    }

    public interface MapSelectAddressEntranceListener {

    }

    public interface AddressSelectedListener {
        /**
         * Callers here pass isSearchResult for list rows and false for the home and company
         * shortcuts.
         */
        void onAddressSelected(RpcPoi rpcPoi, boolean isCommon);
    }
}
