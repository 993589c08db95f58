/*
 * Stand-in for the iFlytek speech SDK (a cloud speech service that cannot be had here):
 * startSpeaking hands the text on to Android's TextToSpeech, with the speed and volume
 * parameters, and calls the listener's begin and completed callbacks; stopSpeaking and destroy
 * stop and shut down the last engine it started.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Locale;

public class SpeechSynthesizer {

    private final Context context;
    private final HashMap<String, String> params = new HashMap<String, String>();
    private TextToSpeech speaker;

    private SpeechSynthesizer(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * initListener is ignored and never called back, whereas iFlytek's createSynthesizer reports
     * the engine's start to the InitListener it is given.
     */
    public static SpeechSynthesizer createSynthesizer(Context context, Object initListener) {
        return new SpeechSynthesizer(context);
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    /** 0: the text was handed to TextToSpeech. */
    public int startSpeaking(final String text, final SynthesizerListener listener) {
        final TextToSpeech[] tts = new TextToSpeech[1];
        tts[0] = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.SUCCESS) {
                    if (listener != null) {
                        listener.onCompleted(new SpeechError("TextToSpeech init failed"));
                    }
                    return;
                }
                TextToSpeech engine = tts[0];
                engine.setLanguage(Locale.CHINA);
                // Only speed and volume are read here; voice name and engine type set through
                // setParameter have no effect, unlike in iFlytek's synthesizer.
                engine.setSpeechRate(number(SpeechConstant.SPEED, 50) / 50f);
                // Only begin and completed are ever called; the buffer and speaking progress
                // callbacks of iFlytek's listener never fire in this stub.
                engine.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String utteranceId) {
                        if (listener != null) {
                            listener.onSpeakBegin();
                        }
                    }

                    @Override
                    public void onDone(String utteranceId) {
                        if (listener != null) {
                            listener.onCompleted(null);
                        }
                    }

                    @Override
                    public void onError(String utteranceId) {
                        if (listener != null) {
                            listener.onCompleted(new SpeechError("TextToSpeech error"));
                        }
                    }
                });
                Bundle args = new Bundle();
                args.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, number(SpeechConstant.VOLUME, 100) / 100f);
                engine.speak(text, TextToSpeech.QUEUE_ADD, args, "candy");
            }
        });
        speaker = tts[0];
        return 0;
    }

    public void stopSpeaking() {
        if (speaker != null) {
            speaker.stop();
        }
    }

    public boolean destroy() {
        if (speaker != null) {
            speaker.shutdown();
        }
        return true;
    }

    private int number(String key, int fallback) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
