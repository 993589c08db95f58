/*
 * Static front for GET and POST calls: it turns a CandyParams into its real URL and parameters and
 * hands them to NetRequest together with the callback.
 */
package com.org.bestcandy.candylover.next.common.network;

import com.org.bestcandy.candylover.next.application.CandyApplication;
import com.org.bestcandy.candylover.next.common.network.params.CandyParams;
import com.org.network.impl.cluster.NetRequest;

public class CandyHttp {


    static{
        // Runs on first use of the class, so NetRequest has the application before any get or
        // post.
        NetRequest.init(CandyApplication.getApplication());
    }

    private CandyHttp(){}

    public static <T>void get(CandyParams params,CandyHttpCallback<T> callback){
        NetRequest.get(params.realURL(),params.realParams(),callback);
    }

    public static <T>void post(CandyParams params,CandyHttpCallback<T> callback){
        NetRequest.post(params.realURL(),params.realParams(),callback);
    }
}
