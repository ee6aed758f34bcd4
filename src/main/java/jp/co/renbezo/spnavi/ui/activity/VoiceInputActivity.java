/*
 * Shows a voice-input screen that recognises speech with the platform SpeechRecognizer while the
 * record-audio permission is held, and shows a permission dialog while it is not. Each onResume
 * checks the permission. When it is held, any earlier recognizer is replaced by a fresh one bound
 * to a VoiceInputRecognitionListener, and listening starts. When it is not held, one of three
 * dialogs is chosen from a stored flag and the rationale check. onPause stops listening and
 * onDestroy releases the recognizer. The permission callback ends the screen with result code 1 on
 * any denial, and otherwise calls startListening.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.solreza.ClickHandler;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import jp.co.renbezo.spnavi.R;

import app.karaoke.ui.PermissionResultListener;
import app.karaoke.ui.VoiceInputRecognitionListener;

import app.dialog2.AppDialogFragment;

import app.media2.PermissionUtils;

public final class VoiceInputActivity extends AppCompatActivity {

    /**
     * The one permission this screen needs; element 0 also builds the preferences key and is the
     * permission passed to the rationale check.
     */
    public static final String[] requiredPermissions = new String[] {Manifest.permission.RECORD_AUDIO};

    public final ArrayList items = new ArrayList<>();

    /**
     * Null before the first resume that finds the permission held, and again after onDestroy, so
     * every use is guarded by a null check.
     */
    public SpeechRecognizer recognizer;
    public ViewGroup waveLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_voice_input);
        waveLayout = findViewById(R.id.layout_voice_wave);

        findViewById(R.id.background).setOnClickListener(new ClickHandler(this, 3));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (null != recognizer) {
            recognizer.destroy();
        }
        // Clearing the field after destroy makes a later onPause or startListening skip the
        // released instance instead of calling into it.
        recognizer = null;
    }

    @Override
    public final void onPause() {
        super.onPause();

        if (null != recognizer) {
            recognizer.stopListening();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A single non-granted entry finishes the screen with result code 1. An empty grantResults
        // array falls through to startListening, which does nothing while no recognizer exists.
        for (int result : grantResults) {
            if (PackageManager.PERMISSION_GRANTED != result) {
                setResult(1);
                finish();
                return;
            }
        }
        startListening();
    }

    @Override
    @SuppressWarnings({"ConstantConditions", "deprecation"})
    public final void onResume() {
        super.onResume();

        if (PermissionUtils.hasAllPermissions(getApplicationContext(), requiredPermissions)) {

            // onResume runs after every pause, so the previous instance is destroyed first and
            // only one recognizer is alive at a time.
            if (null != recognizer) {
                recognizer.destroy();
            }
            recognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext());
            // The created recognizer is checked for null; without one, startListening below has no
            // effect.
            if (null != recognizer) {
                recognizer.setRecognitionListener(new VoiceInputRecognitionListener(this));
            }
            startListening();

        } else {

            // The "CHECKED_" flag for the permission in the "PermissionValue" preferences chooses
            // the dialog; this class reads the flag but never writes it.
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("PermissionValue", Context.MODE_PRIVATE);

            if (prefs.getBoolean("CHECKED_" + requiredPermissions[0], false)) {
                // With the flag set, a true rationale gets the message dialog with a single "next"
                // button (listener built with 0), and a false rationale gets the guide dialog with
                // cancel and "set now" buttons (listener built with 1).
                if (shouldShowRequestPermissionRationale(requiredPermissions[0])) {

                    AppDialogFragment dialog = AppDialogFragment.newMessageDialog(
                            getString(R.string.permission_dialog_voice_input_title),
                            getString(R.string.permission_dialog_voice_input),
                            getString(R.string.next));
                    dialog.callback = new PermissionResultListener(this, 0);

                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    // Container id 0 adds the dialog fragment without placing it in a layout view;
                    // the tag names it in the fragment manager.
                    transaction.add(0, dialog, "VoiceInputPermission");
                    transaction.commit();

                } else {

                    AppDialogFragment dialog = AppDialogFragment.newMessageDialog(
                            getString(R.string.permission_dialog_voice_input_title),
                            getString(R.string.permission_dialog_voice_input_guide),
                            getString(R.string.cancel),
                            getString(R.string.permission_dialog_btn_set_now));
                    dialog.callback = new PermissionResultListener(this, 1);

                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.add(0, dialog, "VoiceInputPermissionGuide");
                    transaction.commit();
                }

            } else {

                // With the flag unset, the same message dialog as the rationale case is shown, but
                // its listener is built with 2.
                AppDialogFragment dialog = AppDialogFragment.newMessageDialog(
                        getString(R.string.permission_dialog_voice_input_title),
                        getString(R.string.permission_dialog_voice_input),
                        getString(R.string.next));
                dialog.callback = new PermissionResultListener(this, 2);

                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(0, dialog, "VoiceInputPermission");
                transaction.commit();
            }
        }
    }

    /**
     * Builds a free-form recognition intent that names this package as the caller; nothing starts
     * while recognizer is null.
     */
    public final void startListening() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());

        if (null != recognizer) {
            recognizer.startListening(intent);
        }
    }
}
