/*
 * Holds the parameters and target URL of one request. The backing object is a JsonParams for Json,
 * or a NormalParams for ValuePair and Upload, and the type fixed at construction decides which.
 * put and realParams reach whichever backing object exists, while attached files need the
 * NormalParams kind.
 */
package com.org.bestcandy.candylover.next.common.network.params;

import com.org.network.params.AbstractParams;
import com.org.network.params.JsonParams;
import com.org.network.params.NormalParams;

import java.io.File;

public class CandyParams {

    /**
     * The constructor sets exactly one of mNormalParams and mJsonParams; the other stays null.
     */
    NormalParams mNormalParams;
    JsonParams mJsonParams;
    ParamsType type;
    String url;

    protected CandyParams(ParamsType type) {
        this.type = type;
        // Upload and ValuePair build the same NormalParams here, so the stored type is the only
        // thing that tells them apart.
        switch (type) {
            case Json:
                mJsonParams = new JsonParams();
                break;
            case ValuePair:
                mNormalParams = new NormalParams();
                break;
            case Upload:
                mNormalParams = new NormalParams();
                break;
        }
    }

    /**
     * 增加请求参数
     * 如果请求参数类型为{@link ParamsType#Json}请保证传入的value是可以被JSONObject支持
     *
     * @param key
     * @param value
     * @return
     */
    public CandyParams put(String key, Object value) {
        realParams().put(key, value);
        return this;
    }

    /**
     * 文件path
     *
     * @param filePath
     * @return
     */
    public CandyParams putAttachFile(String key, String filePath) {
        // Json is the only type without a NormalParams, so it is refused before mNormalParams is
        // touched.
        if (type == ParamsType.Json)
            throw new UnsupportedOperationException();
        mNormalParams.putAttachFile(key, filePath);
        return this;
    }

    /**
     * 文件file
     *
     * @param file
     * @return
     */
    public CandyParams putAttachFile(String key, File file) {
        if (type == ParamsType.Json)
            throw new UnsupportedOperationException();
        mNormalParams.putAttachFile(key, file);
        return this;
    }

    public final String realURL() {
        // Null until url(String) has been called.
        return this.url;
    }

    public final CandyParams url(String url) {
        this.url = url;
        return this;
    }

    public final AbstractParams realParams() {
        // Returns the JSON body when one was built, else the value-pair body.
        return mJsonParams == null ? mNormalParams : mJsonParams;
    }
}
