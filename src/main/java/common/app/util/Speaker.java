package common.app.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Speaks Hindi text aloud through the device's text-to-speech engine.
 */
public class Speaker {

    public TextToSpeech textToSpeech;

    public Speaker(Context context) {
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    textToSpeech.setLanguage(new Locale("hi", "IN"));
                }
            }
        });
    }

    /**
     * Drops whatever is still being spoken, so the newest text is heard at once.
     */
    public void speak(String text) {
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, text);
    }
}
