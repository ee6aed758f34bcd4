/*
 * Web form page for requesting a song, prefilled with a title and an artist. A factory stores
 * kind, title and artist in the arguments. onCreate restores them and picks the page URL by kind.
 * Each later URL change passes title and artist to setInputValue under the input keys of that
 * kind's form.
 */
package app.ui;

import android.os.BaseBundle;
import android.os.Bundle;

import jp.co.renbezo.spnavi.R;

public final class RequestFragment extends WebPageFragment {
	public int kind;
	public String title2;
	public String artist;

	/**
	 * Kind 0 by default, but onCreate reads its arguments, so a fragment made here needs them set
	 * before it is created.
	 */
	public RequestFragment() {
		this(0);
	}

	public RequestFragment(int kind) {
		super();
		this.kind = kind;
	}

	public static RequestFragment createRequest(String title, String artist) {
		RequestFragment fragment = new RequestFragment(0);
		Bundle args = new Bundle();
		args.putInt("KEY_KIND", 0);
		args.putString("KEY_TITLE", title);
		args.putString("KEY_ARTIST", artist);
		fragment.setArguments(args);
		return fragment;
	}

	public static RequestFragment createAltRequest(String title, String artist) {
		RequestFragment fragment = new RequestFragment(1);
		Bundle args = new Bundle();
		args.putInt("KEY_KIND", 1);
		args.putString("KEY_TITLE", title);
		args.putString("KEY_ARTIST", artist);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onUrlChanged(String url) {
		// Kind 0 fills keys T_6837 and T_6838 and every other kind fills T_3982 and T_3983, in
		// both cases after the base class has handled the URL.
		switch (kind) {
			case 0: {
				super.onUrlChanged(url);
				// title
				this.setInputValue("T_6837", title2);

				// artist
				this.setInputValue("T_6838", artist);
				break;
			}
			default: {
				super.onUrlChanged(url);
				// title
				this.setInputValue("T_3982", title2);

				// artist
				this.setInputValue("T_3983", artist);
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The stored kind wins over the field, so a fragment rebuilt through the no-argument
		// constructor gets its kind back.
		kind = getArguments().getInt("KEY_KIND", kind);
		switch (kind) {
			case 0: {
				super.onCreate(savedInstanceState);

				// 画面のタイトルを設定
				this.setTitleRes(R.string.title_request);
				this.setUrl(appContext.getString(R.string.url_request_sx));

				BaseBundle args = getArguments();
				// Missing values become empty strings, so onUrlChanged never passes null for an
				// absent argument.
				title2 = args.getString("KEY_TITLE", "");
				artist = args.getString("KEY_ARTIST", "");
				break;
			}
			default: {
				super.onCreate(savedInstanceState);

				// 画面のタイトルを設定
				this.setTitleRes(R.string.title_request);
				this.setUrl(appContext.getString(R.string.url_request));

				BaseBundle args = getArguments();
				title2 = args.getString("KEY_TITLE", "");
				artist = args.getString("KEY_ARTIST", "");
				break;
			}
		}
	}
}
