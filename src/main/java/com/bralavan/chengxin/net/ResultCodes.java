/*
 * Holds the errno strings treated as success in a fixed-size list.
 */
package com.bralavan.chengxin.net;

import java.util.Arrays;
import java.util.List;

/**
 * 返回代码定义
 */
public interface ResultCodes {

    interface SuccessCodes {
        List<String> codes = Arrays.asList("0", "200", "20005", "20013", "20014");
    }
}
