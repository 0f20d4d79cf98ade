/*
 * Extends the shared API service with a result type whose payload is a list of T.
 */
package com.bralavan.chengxin.mall.net;

import com.bralavan.chengxin.net.BaseApiService;

import java.util.List;

/**
 * 马卡龙api service
 */
public interface MacaroonApiService extends BaseApiService {

    class BaseListResult<T> extends BaseResult<List<T>> {

    }

}
