/*
 * Answer of setting a cell: a text, a prompt page's data, a session id and an access token.
 */
package com.didi.unifylogin.base.net.pojo.response;

import com.didi.unifylogin.base.net.pojo.entity.PromptPageData;

public class SetCellResponse extends BaseResponse {
    public String text;
    public PromptPageData prompt;
    public String sessionId;
    public String accessToken;
}
