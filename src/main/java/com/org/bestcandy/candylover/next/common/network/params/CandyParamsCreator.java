/*
 * Static factory that gives callers outside the package a CandyParams despite its protected
 * constructor.
 */
package com.org.bestcandy.candylover.next.common.network.params;

public class CandyParamsCreator {
    private CandyParamsCreator() {
    }

    /**
     * 得到对应参数类型的请求参数体
     *
     * @param type
     * @return
     */
    public static CandyParams createTypedParams(ParamsType type) {
        // Checked here because the constructor's switch on a null enum would otherwise throw a
        // bare NullPointerException.
        if (type == null)
            throw new NullPointerException("ParamsType Can't Null");
        return new CandyParams(type);
    }

    /**
     * 默认的请求参数体，尚未实现，始终返回null
     *
     * @return
     */
    public static CandyParams createDefault() {
        return null;
    }
}
