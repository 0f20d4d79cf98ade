package com.didi.unifylogin.base.net.pojo.response;

public class CountryListResponse extends BaseResponse {
}
