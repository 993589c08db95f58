/* Stand-in for the iFlytek speech SDK (a speech service): keeps the utility the app creates. */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility();
        return utility;
    }

    public static SpeechUtility getUtility() {
        return utility;
    }

    /** Where the speech component would be installed from; there is none here. */
    public String getComponentUrl() {
        return "about:blank";
    }
}
