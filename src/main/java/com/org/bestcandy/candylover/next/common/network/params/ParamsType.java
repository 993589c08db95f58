package com.org.bestcandy.candylover.next.common.network.params;

/**
 * 请求的参数类型
 */
public enum ParamsType {
    /**
     * 以json形式发送参数，不支持附加文件
     */
    Json,
    /**
     * 按照键值对形式发送
     */
    ValuePair,
    /**
     * 按照文件上传形式去发送
     */
    Upload
}
