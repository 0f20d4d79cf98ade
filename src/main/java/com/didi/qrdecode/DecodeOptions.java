package com.didi.qrdecode;

import java.util.Collection;
import java.util.Map;

/**
 * 解码选项
 */
public class DecodeOptions {
    // 条码类型
    public Collection<BarcodeFormat> formats;
    // 解码过程的提示信息
    public Map<DecodeHintType, ?> hints;
    // 字符集
    public String characterSet;

    // 二值化方式
    public BinarizerEnum binarizer = BinarizerEnum.CommixtureWithOpenCV;
}
