/*
 * Supplies a new VoiceEffectFragment as content each time the BaseFunctionActivity shell asks for
 * one.
 */
package jp.co.renbezo.spnavi.ui.activity;

import android.content.Intent;

import app.karaoke.ui.BaseFunctionActivity;

import app.ui.BaseFragment;
import app.ui.VoiceEffectFragment;

/**
 * ボイスエフェクト画面
 */
public class VoiceEffectActivity extends BaseFunctionActivity {

	@Override
	public final BaseFragment createFragment(Intent intent) {
		return new VoiceEffectFragment();
	}
}
