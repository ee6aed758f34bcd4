/*
 * Menu screen with three buttons, each of which opens a sub-screen on the current fragment stack.
 * createContentView inflates the layout and registers this fragment as click listener on the
 * usage, photo and movie buttons. onClick then branches on the clicked view's id and pushes a new
 * fragment with pushFragment. The movie and photo screens are created with isTab false, and
 * onCreate clears the title.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.renbezo.spnavi.R;

public final class MoriageMenuFragment extends TabTopBaseFragment implements View.OnClickListener {
    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_moriage, container, false);
        v.findViewById(R.id.btn_usage).setOnClickListener(this);
        v.findViewById(R.id.btn_photo).setOnClickListener(this);
        v.findViewById(R.id.btn_movie).setOnClickListener(this);
        return v;
    }

    @Override
    public final void onClick(View v) {
        // Ids other than the three registered buttons fall through and do nothing.
        int id = v.getId();
        if (id != R.id.btn_movie) {
            if (id != R.id.btn_photo) {
                if (id == R.id.btn_usage) {
                    String title = this.appContext.getString(R.string.title_web_help);
                    String url = this.appContext.getString(R.string.url_help_moriage);
                    pushFragment(null, WebViewFragment.createWebPage(title, url));
                }
            } else {
                PhotoTopFragment photoFragment = new PhotoTopFragment();
                photoFragment.isTab = false;
                pushFragment(null, photoFragment);
            }
        } else {
            VelreRaFragment videoFragment = new VelreRaFragment();
            videoFragment.isTab = false;
            pushFragment(null, videoFragment);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
    }
}
