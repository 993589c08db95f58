/*
 * Lists sample strings and reads one aloud with the iFlytek cloud synthesizer when its row is
 * tapped. initaAdapter fills the ListView through DataAdapter, giving every row an AdapterTTS that
 * stores its string as the view tag. itemClickListener reads that tag, configures a
 * SpeechSynthesizer and starts speaking with mSynListener as the callback. The synthesizer is kept
 * in mTts so that onDestroy can stop and release it.
 */
package com.org.bestcandy.candylover.next.modules.tts.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.first.work.adapter.utils.DataAdapter;
import com.first.work.adapter.utils.ViewHolder;
import com.first.work.adapter.utils.ViewHolderDelegate;
import com.first.work.annotation.Injection;
import com.first.work.annotation.InjectionInit;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.common.BActivity;
import com.org.bestcandy.candylover.next.modules.tts.adatper.AdapterTTS;

import java.util.ArrayList;

public class TextActivity extends BActivity {
    @Injection
    private ListView lv_tts;
    DataAdapter dataAdapter;
    /**
     * Replaced on every tap, so onDestroy only stops and releases the latest one; null until the
     * first tap.
     */
    private SpeechSynthesizer mTts;

    /**
     * 点击条目时朗读其文字
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the same string as the row text, set in AdapterTTS.setData.
            String str = (String) v.getTag();
            // 1.创建SpeechSynthesizer对象, 第二个参数：本地合成时传InitListener
            mTts = SpeechSynthesizer.createSynthesizer(mContext, null);
            // 2.合成参数设置，详见《科大讯飞MSC API手册(Android)》SpeechSynthesizer 类，setParameter中的具体参数。
            mTts.setParameter("voice_name", "xiaoyan");// 设置发音人
            mTts.setParameter("speed", "50");// 设置语速
            mTts.setParameter("volume", "80");// 设置音量，范围0~100
            mTts.setParameter("engine_type", "cloud");

            // 3.开始合成
            int code = mTts.startSpeaking(str, mSynListener);

            if (code != 0) {
                // Only this code opens the component URL through a view intent; every other
                // nonzero code is ignored.
                if (code == 21001) {
                    // 未安装则跳转到提示安装页面
                    String url = SpeechUtility.getUtility().getComponentUrl();

                    Uri uri = Uri.parse(url);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(it);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tts_activity);
        InjectionInit.init(this);
        initaAdapter();
    }

    @Override
    protected void onDestroy() {
        // mTts stays null if no row was ever tapped, so the guard skips cleanup then.
        if (mTts != null) {
            mTts.stopSpeaking();
            mTts.destroy();
            mTts = null;
        }
        super.onDestroy();
    }

    private void initaAdapter() {
        // Every row holder gets the same itemClickListener, so one listener serves all rows.
        dataAdapter = new DataAdapter(new ViewHolderDelegate() {
            @Override
            public ViewHolder getItemView() {
                return new AdapterTTS(mContext, itemClickListener);
            }
        });
        lv_tts.setAdapter(dataAdapter);

        ArrayList<String> data = new ArrayList<>();
        data.add("张晓为你好啊");

        data.add("张晓为你好啊");

        data.add("张晓为你好啊");

        data.add("张晓为你好啊");

        data.add("张晓为你好啊");

        data.add("张晓为你好啊");

        data.add("张晓为你好啊");

        data.add("张晓为你好啊");


        // All eight sample strings are added in one call after the adapter is attached to the
        // list.
        dataAdapter.appendData(data);
    }


    /**
     * 合成回调监听。
     */
    private SynthesizerListener mSynListener = new SynthesizerListener() {
        // Every callback here is empty, so progress, completion and errors from the synthesizer
        // are ignored. This field is set after itemClickListener, but that listener reads it only
        // on a click, after construction, so it is not null there.
        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // 合成进度
        }

        @Override
        public void onSpeakBegin() {

        }

        @Override
        public void onSpeakPaused() {

        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
        }

        @Override
        public void onCompleted(SpeechError error) {
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

}
