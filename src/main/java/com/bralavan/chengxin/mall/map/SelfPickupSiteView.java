/*
 * Callback contract between the site presenter and its page. The presenter pulls the search point
 * from it and pushes back loaded pages, errors and the submit outcome.
 */
package com.bralavan.chengxin.mall.map;

import com.bralavan.chengxin.base.mode.SelfPickupModel;
import com.bralavan.chengxin.base.mode.SelfPickupPageParameter;

/**
 * What the site presenter tells its page: the sites of a page, a load failure (0 a network error,
 * 1 no data), and how the submission of the chosen site ended.
 */
public interface SelfPickupSiteView {

    SelfPickupPageParameter getPageParameter();

    void onSitesLoaded(int pageNo, SelfPickupModel data);

    void onLoadError(int errType);

    void onNoData();

    void onSubmitSuccess();

    void onSubmitFailed();

    void onSubmitError(String error);
}
