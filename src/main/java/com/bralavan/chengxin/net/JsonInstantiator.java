/*
 * Creates a default-filled object by parsing "{}" with Gson into the type
 * TypeResolver.getTypeArgument derives from the given class.
 */
package com.bralavan.chengxin.net;

import com.didichuxing.foundation.gson.GsonAdapter;
import com.didichuxing.foundation.util.TypeResolver;

/**
 * 用于创建对象的工具类
 */
public class JsonInstantiator {

    private static GsonAdapter gsonAdapter = new GsonAdapter();

    public static Object createEmpty(Class<?> clazz) {
        return gsonAdapter.gson.fromJson("{}", TypeResolver.getTypeArgument(clazz));
    }
}
