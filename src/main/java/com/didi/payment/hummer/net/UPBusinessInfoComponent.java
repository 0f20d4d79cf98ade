package com.didi.payment.hummer.net;

import com.didi.hummer.core.engine.JSObject;
import com.didi.hummer.render.component.a.c_2;

public class UPBusinessInfoComponent extends c_2 {

    @Override
    public String a() {
        return "UPBusinessInfo";
    }

    @Override
    protected Object a(Object receiver, String methodName, Object[] args) {
        return invokeMethod((UPBusinessInfo)receiver, methodName, args);
    }

    @Override
    protected Object b(JSObject jsContext, Object[] args) {
        return createComponent(jsContext, args);
    }

    protected UPBusinessInfo createComponent(JSObject jsContext, Object[] args) {
        return new UPBusinessInfo();
    }

    protected Object invokeMethod(UPBusinessInfo receiver, String methodName, Object[] args) {
        Object res = null;
        switch (methodName.hashCode()) {
            case -497203939:
                if (methodName.equals("getChannelIdByAppId")) {
                    res = UPBusinessInfo.getChannelIdByAppId(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
                }
        }
        return res;
    }
}
