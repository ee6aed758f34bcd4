/*
 * Lets the user edit a tweet, optionally with an image thumbnail, and shows how many characters
 * remain. The send button hands the text and image path to SNSActivity as kind 3 and waits for its
 * result. Only a RESULT_OK reply is passed on to the caller and closes this screen; otherwise the
 * editor stays open. The remaining count is refreshed on resume and on every text change. While
 * resumed, the screen follows LoginStateManager to recolor its title bar.
 */
package jp.co.renbezo.spnavi.ui.activity;

import app.internal.core.base.common.ActivityDecorator;
import app.internal.core.base.common.Analytics;
import app.internal.core.base.common.LoginStateManager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import f.k.a.d_2;

import jp.co.renbezo.spnavi.R;

/**
 * Twitterに投稿するためのUIを持つActivity
 */
public class TweetActivity extends d_2 implements View.OnClickListener, TextWatcher, LoginStateManager.Listener{

	/**
	 * Identifies SNSActivity's reply in onActivityResult.
	 */
	public static final int REQUEST_CODE_SNS_ACTIVITY = 0;
	
	public static final String KEY_TWEET = "KEY_TWEET";
	public static final String KEY_IMAGE_PATH = "KEY_IMAGE_PATH";

	public static Intent createIntent(Context context, String tweet, String imagePath) {
		Intent intent = new Intent(context, TweetActivity.class);
		intent.putExtra(KEY_TWEET, tweet);
		intent.putExtra(KEY_IMAGE_PATH, imagePath);
		return intent;
	}

	public String imagePath;
	public EditText tweetEdit;
	public TextView countView;
	
	public View titleBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		Analytics.trackScreen(this);
		
		// Set first, so leaving by the back button or the left button reports RESULT_CANCELED
		// unless a successful send later overrides it.
		this.setResult(RESULT_CANCELED);

		Intent intent = getIntent();
		String tweet = intent.getStringExtra(KEY_TWEET);
		imagePath = intent.getStringExtra(KEY_IMAGE_PATH);
		// A null path selects the layout without a thumbnail. Any non-null path picks the image
		// layout and decodes that file for the thumbnail.
		if (imagePath == null) {
			setContentView(R.layout.activity_tweet);
		} else {
			setContentView(R.layout.activity_tweet_with_image);

			ImageView imageThumbnail = (ImageView) findViewById(R.id.image_thumbnail);
			imageThumbnail.setImageDrawable(Drawable.createFromPath(imagePath));
		}
		
		this.titleBar = (View) this.findViewById(R.id.layout_titlebar);

		findViewById(R.id.btn_left).setOnClickListener(this);

		findViewById(R.id.btn_right).setOnClickListener(this);

		tweetEdit = (EditText) findViewById(R.id.edit_tweet);
		tweetEdit.setText(tweet);
		// Moves the cursor to the start. The listener is added only after setText, so filling the
		// text does not call updateCharCount while countView is still unassigned.
		tweetEdit.setSelection(0);
		tweetEdit.addTextChangedListener(this);

		countView = (TextView) findViewById(R.id.text_count);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		tweetEdit.removeTextChangedListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LoginStateManager instance = LoginStateManager.instance;
		if(!instance.listeners.contains(this)) {
			instance.listeners.add(this);
		}
		this.onLoginStateChanged(LoginStateManager.instance.isLoggedIn());
		updateCharCount();
	}

	@Override
	public void onPause() {
		super.onPause();
		LoginStateManager instance = LoginStateManager.instance;
		instance.listeners.remove(this);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		updateCharCount();
	}
	
	@Override
	public void onLoginStateChanged(boolean isLoggedIn) {
		// Uses titleBar, so it must run after onCreate has found the view, which the
		// onCreate-then-onResume order ensures.
		LoginStateManager.instance.applyBackground(this.getApplicationContext(), titleBar.getBackground());
        Analytics.updateLoginState(this, isLoggedIn);
        Analytics.reportLoginState(this, isLoggedIn);
        ActivityDecorator.instance.decorate(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_left: {
			finish();
			break;
		}
		case R.id.btn_right: {
			Intent i = new Intent(getApplicationContext(), SNSActivity.class);
			i.putExtra("KEY_SNS_KIND", 3);
			i.putExtra("KEY_SNS_MESSAGE", tweetEdit.getText().toString());
			i.putExtra("KEY_SNS_FILEPATH", imagePath);
			startActivityForResult(i, REQUEST_CODE_SNS_ACTIVITY);
			break;
		}
		default: {
			break;
		}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_CODE_SNS_ACTIVITY: {
			// Any non-OK result, including a failed post, leaves the editor open with its text
			// intact.
			if (resultCode != RESULT_OK) {
				break;
			}
			setResult(RESULT_OK);
			finish();
			break;
		}
		default: {
			break;
		}
		}
	}

	public final void updateCharCount() {
		int restCharCount;
		
		// An empty path counts as no image here, giving the full limit of 140; with an image the
		// limit is 114.
		if(imagePath == null || imagePath.length()==0){//画像投稿なし
			restCharCount = 140 - tweetEdit.getText().toString().length();
		}else{//画像投稿
			restCharCount = 114 - tweetEdit.getText().toString().length();
		}
        
		// Example: 120 characters with an image gives 114 - 120 = -6, shown in red; 100 characters
		// without an image gives 40, shown in gray.
		countView.setText(String.valueOf(restCharCount));

		if(restCharCount < 0){
	        countView.setTextColor(Color.RED);
		}else{
	        countView.setTextColor(getResources().getColor(R.color.color_gray_disable));
		}
	}
}
