/*
 * A page node that is also a PageHolder and links to a parent and a list of child holders. It
 * takes a NavigateConfig or JSON arguments for load, show, hide, route, result and error events,
 * and each handler returns a boolean.
 */
package com.didi.dimina.container.page;

import com.didi.dimina.container.bean.NavigateConfig;

import java.util.List;

import org.json.JSONObject;

public interface PageTree extends PageHolder {

    boolean navigate(NavigateConfig config);

    boolean handleLoad(JSONObject args);

    boolean handleShow(JSONObject args);

    boolean handleHide(JSONObject args);

    List<PageHolder> getChildren();

    boolean handleRoute(JSONObject args);

    PageHolder getParent();

    boolean handleResult(JSONObject args);

    boolean handleError(JSONObject args);
}
