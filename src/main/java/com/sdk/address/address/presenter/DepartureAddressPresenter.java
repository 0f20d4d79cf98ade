/*
 * Drives the departure address list. It requests recommendations and text suggestions from an
 * AddressModelImpl and passes the results to a DepartureAddressListView. A LastQueryDataKey
 * records the address type and query of the latest request. Every callback checks it and drops
 * replies for a query that has since changed, and searchWithQuery skips a request whose key
 * matches the last one. Home and company entries come from the recommendation reply or, when it
 * has neither, from the model's per-uid cache, and the context is cast to BaseContentView for that
 * conversion.
 */
package com.sdk.address.address.presenter;

import android.content.Context;

import com.didi.sdk.util.collection.CollectionUtils;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.sdk.address.R;
import com.sdk.address.address.confirm.departure.DepartureAddressListView;
import com.sdk.address.address.model.AddressDataSource;
import com.sdk.address.address.model.AddressModelImpl;
import com.sdk.address.fastframe.BaseContentView;
import com.sdk.address.util.AddressTrack2;
import com.sdk.address.util.AddressUtil;
import com.sdk.address.util.CommonPoiConverter;
import com.sdk.address.util.RecSugUtil;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.ResponseCallback;
import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.io.IOException;
import java.util.ArrayList;

public class DepartureAddressPresenter implements PoiSelectListener {

	/**
	 * 记录用户最近一次查询的数据
	 */
	private static class LastQueryDataKey {
		/**
		 * Starts at -1 with null text until setQuery is called.
		 */
		private int addressType = -1;
		private String queryText;

		/**
		 * Null-aware equality: the types must be equal, and the texts must both be null or be
		 * equal by equals. Example: a stored (2, "abc") matches (2, "abc") but not (1, "abc") or
		 * (2, null).
		 */
		public boolean isSameQuery(int addressType, String queryText) {
			if (this.addressType != addressType) {
				return false;
			}
			if (this.queryText != null) {
				return this.queryText.equals(queryText);
			} else if (queryText == null) {
				return true;
			}
			return false;
		}

		public void setQuery(int addressType, String queryText) {
			this.addressType = addressType;
			this.queryText = queryText;
		}

		@Override
		public String toString() {
			return "LastQueryDataKey{" +
					"addressType=" + addressType +
					", queryText='" + queryText + '\'' +
					'}';
		}
	}

	public final Context context;

	public DepartureAddressListView view;

	private AddressDataSource model;

	// 记录当前用户查询的数据
	public final LastQueryDataKey lastQueryKey;

	private int cityId = -1;

	public DepartureAddressPresenter(Context context, DepartureAddressListView view, boolean enableCache) {
		this.context = context;
		this.view = view;
		this.lastQueryKey = new LastQueryDataKey();
		model = new AddressModelImpl(context, enableCache);
	}

	@Override
	public void showState(int cityId) {
		this.cityId = cityId;
	}

	/**
	 * Loads recommendations for param.query. The key is recorded before the request, so a newer
	 * search makes this reply be dropped, and a later searchWithQuery with the same type and text
	 * is skipped.
	 */
	@Override
	public void search(final PoiSelectParam param) {
		view.hideList();
		view.onLoading(false);
		view.showSugTips(null);
		System.currentTimeMillis();
		lastQueryKey.setQuery(param.addressType, param.query);
		param.wifiInfor = AddressUtil.getWifiInfoJson();
		AddressUtil.logMessage("DepartureAddressPresenter", "getRecommendPoiList--param.query=" + param.query + "--type==" + param.addressType);
		model.getRecommend(param, new ResponseCallback<RpcRecSug>() {
			@Override
			public void onSuccess(RpcRecSug response) {
				// 判断用户输入是否变化
				if (!lastQueryKey.isSameQuery(param.addressType, param.query)) {
					return;
				}
				if (response == null || response.errno != 0) {
					showRecommendError(param, view.getString(R.string.poi_one_address_fastframe_server_error_rec));
					return;
				}
				DIDILocationManager.getInstance(context).getLastKnownLocation();

				// Common addresses are handled only when the caller asked for them, and
				// updateCommonAddress then applies its own type rules.
				if (param.showCommonAddress) {
					updateCommonAddress(param, response);
				}

				// 推荐列表
				final ArrayList<RpcPoi> rec_poi_list = response.rec_poi_list;
				if (!CollectionUtils.isEmpty(rec_poi_list)) {
					for (RpcPoi rpcPoi : rec_poi_list) {
						rpcPoi.searchId = response.search_id;
					}
				}
				view.updateRecommend(true, response.getTrackParameter(), rec_poi_list);
				// An empty list falls into the error path; a non-empty one calls clearList after
				// the recommendation update.
				if (CollectionUtils.isEmpty(rec_poi_list)) {
					showRecommendError(param, view.getString(R.string.poi_one_address_error_search));
				} else {
					view.clearList();
				}
			}

			@Override
			public void onFailure(IOException e) {
				// 判断用户输入是否变化
				if (!lastQueryKey.isSameQuery(param.addressType, param.query)) {
					return;
				}
				if (!AddressUtil.isNetworkException(e)) {
					showRecommendError(param, view.getString(R.string.poi_one_address_error_message));
				} else {
					showRecommendError(param, view.getString(R.string.poi_one_address_error_net));
				}
			}
		});
	}

	/**
	 * Visible by default for addressType 2, or for addressType 1 with productid 259. An explicit
	 * SHOW or HIDE control type then overrides that default. Example: addressType 1, productid 1
	 * and control SHOW gives true.
	 */
	public void updateCommonAddress(PoiSelectParam param, final RpcRecSug recSug) {
		boolean showCommonAddress = param.addressType == 2
				|| (param.addressType == 1 && param.productid == 259);
		if (param.commonAddressControlType == CommonAddressControlType.SHOW_COMMON_ADDRESS_VIEW) {
			showCommonAddress = true;
		} else if (param.commonAddressControlType == CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW) {
			showCommonAddress = false;
		}

		if (!showCommonAddress) {
			view.setCommonAddressVisible(false);
			return;
		}

		// Cache fallback when both home and company are missing; the cache is refreshed when either
		// is present.
		if (recSug.company_poi == null && recSug.home_poi == null) {
			final RpcCommon common = model.loadCommon(param.getUserInfoCallback.getUid());
			updateCommonAddresses(common);
			return;
		}
		// context is cast to BaseContentView for the converter, so a context of any other type
		// throws ClassCastException here.
		final RpcCommon common = CommonPoiConverter.convert((BaseContentView) context, recSug);
		model.saveCommon(param.getUserInfoCallback.getUid(), common);
		updateCommonAddresses(common);
	}

	/**
	 * For addressType 2 with showCommonAddress set, it empties the recommendation list (null
	 * list), draws the cached home/company entries and shows the error as a hint. Every other case
	 * shows the error in the search result area.
	 */
	public void showRecommendError(PoiSelectParam param, String error) {
		if (param.addressType == 2 && param.showCommonAddress) {
			final RpcCommon common = model.loadCommon(param.getUserInfoCallback.getUid());
			view.updateRecommend(true, null, null);
			updateCommonAddresses(common);
			view.showHint(error);
			view.clearList();
		} else {
			view.updateSearchResult(false, error, false);
		}
	}

	/**
	 * A null query, or one equal to the last recorded key (same type and same text), is ignored,
	 * so repeating the same text sends nothing.
	 */
	@Override
	public void searchWithQuery(final PoiSelectParam param, final String query, final boolean isAutoCatch) {
		if (query == null) {
			return;
		}
		if (lastQueryKey.isSameQuery(param.addressType, query)) {
			return;
		}
		AddressUtil.logMessage("DepartureAddressPresenter", "getSuggestPoiList=" + query + "--type==" + param.addressType + "-param.textSearchSessionID" + param.textSearchSessionID);
		param.query = query;
		param.mansearch = isAutoCatch ? "1" : "0";
		view.hideList();
		view.onLoading(false);

		// Recorded before the request so the callbacks can tell whether this query is still the
		// latest one.
		lastQueryKey.setQuery(param.addressType, param.query);
		System.currentTimeMillis();
		model.searchPoi(
				param,
				new ResponseCallback<RpcRecSug>() {
					@Override
					public void onSuccess(RpcRecSug response) {
						// 判断用户输入是否变化
						if (!lastQueryKey.isSameQuery(param.addressType, param.query)) {
							return;
						}
						DIDILocationManager.getInstance(context).getLastKnownLocation();
						// Each reply for the current query hides the common-address area, since
						// suggestions take its place.
						view.setCommonAddressVisible(false);
						view.showPrompt((response == null) ? "" : response.data_provider_logo);
						// An empty reply only stops list loading; nothing else changes.
						if (RecSugUtil.isRecSugEmpty(response)) {
							view.setListLoading(false);
						} else {
							AddressTrack2.track(param, query, response.search_id);
							if (!CollectionUtils.isEmpty(response.result)) {
								for (RpcPoi rpcPoi : response.result) {
									rpcPoi.searchId = response.search_id;
								}
							}
							view.clearList();
							if (response.tips_info != null) {
								view.setTipsVisible(true);
								view.showSugTips(response.tips_info);
							}
							view.setSearchListVisible(true);
							view.updateRecommend(false, response.getTrackParameter(), response.result);
						}
					}

					@Override
					public void onFailure(IOException e) {
						// 判断用户输入是否变化
						if (!lastQueryKey.isSameQuery(param.addressType, param.query)) {
							return;
						}
						// Clears the prompt and hides the search list before the failure message.
						view.showPrompt("");
						view.setSearchListVisible(false);
						if (AddressUtil.isNetworkException(e)) {
							showError(view.getString(R.string.poi_one_address_error_net));
						} else {
							showError(view.getString(R.string.poi_one_address_error_message));
						}
					}

					private void showError(String error) {
						view.updateSearchResult(false, error, false);
					}
				}
		);
	}

	@Override
	public void selectPoi(PoiSelectParam param, RpcPoi selectedPoi) {
	}

	/**
	 * Clears the list, makes the common area visible and resets both slots with null before
	 * filling them. A null record, a nonzero errno or an empty list leaves the slots empty. Names
	 * are matched against the localized home and company strings read from context: a home match
	 * goes to setCommonAddress and a company match to removeCommonAddress.
	 */
	private void updateCommonAddresses(RpcCommon rpcCommon) {
		view.clearList();
		view.setCommonAddressVisible(true);
		// 先清空常用地址
		view.setCommonAddress((RpcCommonPoi) null);
		view.removeCommonAddress((RpcCommonPoi) null);
		if (rpcCommon == null
				|| rpcCommon.errno != 0
				|| CollectionUtils.isEmpty(rpcCommon.commonAddresses)) {
			return;
		}
		for (RpcCommonPoi poi : rpcCommon.commonAddresses) {
			if (poi != null && context.getString(R.string.poi_one_address_home_param).equals(poi.name)) {
				// 添加「回家」按钮
				view.setCommonAddress(poi);
			} else if (poi != null && context.getString(R.string.poi_one_address_company_param).equals(poi.name)) {
				// 添加「去上班」按钮
				view.removeCommonAddress(poi);
			}
		}
	}

}
