/*
 * Receives SpeechRecognizer callbacks for a VoiceInputActivity and ends that activity with either
 * a result list or an error detail. onReadyForSpeech and onEndOfSpeech update the state label.
 * onRmsChanged appends each level to the activity's items list and redraws the wave bars from the
 * newest readings. onResults finishes with RESULT_OK and the candidates, and onError finishes with
 * result code 2 and an error name; the other callbacks only log.
 */
package app.karaoke.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.media2.AndroidUtil;

import java.util.ArrayList;

import jp.co.renbezo.spnavi.R;
import jp.co.renbezo.spnavi.ui.activity.VoiceInputActivity;

/**
 * Holds no state of its own; the RMS history lives in the activity's items list.
 */
public final class VoiceInputRecognitionListener implements RecognitionListener {

    public final VoiceInputActivity activity;

    public VoiceInputRecognitionListener(VoiceInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBeginningOfSpeech() {
        AndroidUtil.logVerbose("VoiceInputActivity", "SpeechRecognizer onBeginningOfSpeech");
    }

    @Override
    public final void onBufferReceived(byte[] buffer) {
        AndroidUtil.logVerbose("VoiceInputActivity", "SpeechRecognizer onBufferReceived [" + buffer + "]byte");
    }

    @Override
    public final void onEndOfSpeech() {
        AndroidUtil.logVerbose("VoiceInputActivity", "SpeechRecognizer onEndOfSpeech");

        // The label is looked up on each call and skipped if the layout has no text_state view.
        TextView textState = activity.findViewById(R.id.text_state);
        if (textState != null) {
            textState.setText("完了");
        }
    }

    @Override
    public final void onError(int error) {
        String err;
        // Known codes map to their constant names; any other code is passed on as its decimal
        // number.
        switch (error) {
            default:
                err = String.valueOf(error);
                break;
            case SpeechRecognizer.ERROR_AUDIO:
                err = "ERROR_AUDIO";
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                err = "ERROR_CLIENT";
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                err = "ERROR_INSUFFICIENT_PERMISSIONS";
                // The permission error is the only case that also tells the user, with a short
                // toast.
                Toast.makeText(activity.getApplicationContext(), "マイクへのアクセス権限がありません", Toast.LENGTH_SHORT).show();
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                err = "ERROR_NETWORK";
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                err = "ERROR_NETWORK_TIMEOUT";
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                err = "ERROR_NO_MATCH";
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                err = "ERROR_RECOGNIZER_BUSY";
                break;
            case SpeechRecognizer.ERROR_SERVER:
                err = "ERROR_SERVER";
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                err = "ERROR_SPEECH_TIMEOUT";
                break;
        }
        AndroidUtil.logVerbose("VoiceInputActivity", "SpeechRecognizer onError error[" + err + "]");

        Intent intent = new Intent();
        intent.putExtra("EXTRA_VOICE_INPUT_ERROR_DETAIL", err);
        // Result code 2 marks an error for the caller, with the error name in
        // EXTRA_VOICE_INPUT_ERROR_DETAIL.
        activity.setResult(2, intent);
        activity.finish();
    }

    @Override
    public final void onEvent(int eventType, Bundle params) {
        AndroidUtil.logVerbose("VoiceInputActivity", "SpeechRecognizer onEvent event[" + eventType + "]");
    }

    @Override
    public final void onPartialResults(Bundle partialResults) {
        AndroidUtil.logVerbose("VoiceInputActivity", "SpeechRecognizer onPartialResults");
    }

    @Override
    public final void onReadyForSpeech(Bundle params) {
        AndroidUtil.logVerbose("VoiceInputActivity", "SpeechRecognizer onReadyForSpeech");

        // Shows the recognising state once the recognizer is ready to listen.
        TextView textState = activity.findViewById(R.id.text_state);
        if (textState != null) {
            textState.setText("認識中…");
        }
    }

    @Override
    public final void onResults(Bundle results) {
        ArrayList<String> strList;
        // A null bundle leaves both the candidates and the scores null, and the activity still
        // finishes with an empty list.
        if (results != null) {
            strList = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        } else {
            strList = null;
        }

        float[] scores;
        if (results != null) {
            scores = results.getFloatArray(SpeechRecognizer.CONFIDENCE_SCORES);
        } else {
            scores = null;
        }
        ArrayList<String> list = new ArrayList<>();

        // Candidates keep the recognizer's order, and every candidate is returned whether or not
        // it has a score.
        if (strList != null) {
            if (scores == null) {
                for (String string : strList) {
                    AndroidUtil.logVerbose("VoiceInputActivity", "score[-] [" + string + "]");
                    list.add(string);
                }
            } else {
                // 候補ごとに同じ位置の信頼度スコアがあれば出力する
                int index = 0;
                for (String value : strList) {
                    // Scores pair with candidates by index. With 3 candidates and 2 scores, the
                    // third is logged as score[-].
                    if (index < scores.length) {
                        AndroidUtil.logVerbose("VoiceInputActivity", "score[" + scores[index] + "] [" + value + "]");
                    } else {
                        AndroidUtil.logVerbose("VoiceInputActivity", "score[-] [" + value + "]");
                    }
                    list.add(value);
                    index++;
                }
            }
        }

        Intent intent = new Intent();
        // The list is sent even when empty, always with RESULT_OK.
        intent.putExtra("EXTRA_VOICE_INPUT_RESULT_LIST", list);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public final void onRmsChanged(float rmsdB) {
        AndroidUtil.logVerbose("VoiceInputActivity", "SpeechRecognizer onRmsChanged [" + rmsdB + "]dB");
        ViewGroup layout = activity.waveLayout;
        if (layout == null) return;
        // Each reading is appended and never removed, so the history grows for as long as the
        // recognizer reports levels.
        activity.items.add(rmsdB);
        int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = layout.getChildAt(i);
            if (view == null) {
                continue;
            }
            float value;
            // Child 0 shows the newest reading, child 1 the one before it, and so on.
            int pos = activity.items.size() - 1 - i;
            if (0 <= pos) {
                value = ((Number) activity.items.get(pos)).floatValue();
            } else {
                // Children with no reading yet get 1.0, which draws the minimum bar.
                value = 1.0f;
            }
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Below 1 the bar is 1/20 of the layout height, and from 100 up it fills the full
            // height.
            if (value < 1.0f) {
                layoutParams.height = layout.getHeight()/20;
            } else if (value < 100.0f) {
                // Between those two, the height grows linearly. With a layout height of 200 and a
                // value of 50.5: (49.5 / 99) × 200 × 19 / 20 = 95, plus 200/20 = 10, gives 105. A
                // value of 1 gives 10 and a value of 100 gives 200.
                layoutParams.height = (int) ((value - 1.0f) / 99.0f * layout.getHeight() * 19 / 20) + layout.getHeight()/20;
            } else {
                layoutParams.height = layout.getHeight();
            }
            view.setLayoutParams(layoutParams);
        }
    }
}
