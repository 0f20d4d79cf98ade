/*
 * Makes the base ParamMap read from a supplied map, and a null map leaves the field as the base
 * constructor set it.
 */
package com.didi.payment.hummer.util;

import java.util.Map;

public class ParamMap extends com.didi.payment.base.util.ParamMap{


    public ParamMap(Map param){
        super(null);
        if(param != null){
            map = param;
        }
    }

}
