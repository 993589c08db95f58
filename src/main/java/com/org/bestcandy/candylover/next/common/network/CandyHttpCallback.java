/*
 * Base callback for string HTTP responses that shows a shared loading view when a request starts
 * and an error view on failure, both tied to the caller's Activity. preStart shows the load view;
 * onSuccess and onFailure both end in onFinish, which hides it when isLoadDismiss allows.
 * Subclasses implement onServerSuccess and may call onServerError. The package-private setters
 * switch the views or the load text per instance, and views are built or dismissed only while the
 * context is an Activity that is not finishing.
 */
package com.org.bestcandy.candylover.next.common.network;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.org.bestcandy.candylover.next.common.widgets.dialogs.ErrorView;
import com.org.bestcandy.candylover.next.common.widgets.dialogs.LoadView;
import com.org.network.interfaces.HttpCallback;

public abstract class CandyHttpCallback<T> extends HttpCallback<String> {

    /**
     * These views and mViewContext are static and shared by every callback instance. So at most
     * one load view and one error view exist at a time, each with the context it was built for.
     */
    private static ErrorView mErrorView;
    private static LoadView mLoadView;
    private static Context mViewContext;
    private static Context mErrorViewContext;
    private static Gson mGson = new Gson();

    /**
     * Context used to build and dismiss the views; it must be a live Activity for any view to
     * appear.
     */
    private Context mContext;
    private Class<T> mClazz;
    /**
     * Each flag defaults to true, so by default both views show and the load view is dismissed at
     * the end.
     */
    private boolean isErrorShow = true;
    private boolean isLoadShow = true;
    private boolean isLoadDismiss = true;
    private String loadText;

    public CandyHttpCallback(Context context, Class<T> clazz) {
        this.mContext = context;
    }

    void setIsErrorShow(boolean isErrorShow){
        this.isErrorShow = isErrorShow;
    }

    void setIsLoadShow(boolean isLoadShow){
        this.isLoadShow = isLoadShow;
    }

    void setIsLoadDismiss(boolean isLoadDismiss){
        this.isLoadDismiss = isLoadDismiss;
    }

    void setLoadText(String text){
        this.loadText = text;
    }
    @Override
    public void preStart() {
        showLoadView(loadText);
    }

    @Override
    public void onSuccess(String s) {
        // Only hides the load view; onServerSuccess is not called from this class.
        onFinish();
    }

    public abstract void onServerSuccess(T t);


    /**
     * Forces isLoadDismiss so a later onFinish hides the load view, but does not call onFinish
     * itself.
     */
    public void onServerError(String msg) {
        isLoadDismiss = true;
        showErrorView(msg);
    }

    @Override
    public void onFailure(String s) {
        // Forcing isLoadDismiss means a failure always hides the load view, even after
        // setIsLoadDismiss(false).
        isLoadDismiss = true;
        showErrorView(s);
        onFinish();
    }

    @Override
    public void onFinish() {
        hideLoadView(isLoadDismiss);
    }

    protected void showLoadView(String text) {
        if (isLoadShow) {
            mLoadView = createLoadView(mContext);
            if (mLoadView != null) {
                mLoadView.setText(text);
                mLoadView.show();
            }
        }
    }

    /**
     * The parameter shadows the field; onFinish passes the field in.
     */
    protected void hideLoadView(boolean isLoadDismiss) {
        if (mLoadView != null && isLoadDismiss && isContextValid(mContext)) {
            mLoadView.dismiss();
        }
    }

    protected void showErrorView(String text) {
        if (isErrorShow) {
            mErrorView = createErrorView(mContext);
            if (mErrorView != null) {
                mErrorView.setErrorText(text);
                mErrorView.show();
            }
        }
    }

    /**
     * Reuses the shared view when the context matches the one it was built for; otherwise it builds a
     * new one. mViewContext is recorded in finally, even when construction throws. Returns null
     * when the context is not a live Activity.
     */
    protected LoadView createLoadView(Context context) {
        LoadView fla = null;
        if (isContextValid(context)) {
            try {
                if (mLoadView != null) {
                    if (mViewContext == context) {
                        fla = mLoadView;
                    } else {
                        mLoadView = new LoadView(context);
                        fla = mLoadView;
                    }
                } else {
                    mLoadView = new LoadView(context);
                    fla = mLoadView;
                }
                return fla;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mViewContext = context;
            }
        }
        return fla;
    }

    /**
     * Keeps the shared error view when mErrorViewContext is the same context, else builds a new
     * one, and applies setOneOperation on each call. If construction throws, null is returned and
     * the context is still recorded in finally.
     */
    protected ErrorView createErrorView(Context context) {
        ErrorView fla = null;
        if (isContextValid(context)) {
            try {
                if (mErrorView != null) {
                    if (mErrorViewContext != context) {
                        mErrorView = new ErrorView(context);
                    }
                } else {
                    mErrorView = new ErrorView(context);
                }
                mErrorView.setOneOperation();
                return mErrorView;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mErrorViewContext = context;
            }
        }
        return fla;
    }

    /**
     * Accepts only a non-null Activity that is not finishing; an Application context fails, so no
     * view is shown.
     */
    protected boolean isContextValid(Context context) {
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            return true;
        }
        return false;
    }

}
