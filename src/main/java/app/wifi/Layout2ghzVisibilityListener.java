package app.wifi;

import android.view.View;

import jp.co.renbezo.spnavi.R;

/**
 * Switches the free Wi-Fi screen between its two AP lists: 0 shows the 2.4 GHz list, 1 the 5 GHz
 * list. root is the fragment's root view.
 */
public final class Layout2ghzVisibilityListener implements View.OnClickListener {
    public final View root;
    public final int kind;

    public Layout2ghzVisibilityListener(View root, int kind) {
        this.root = root;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        View layout2ghz = root.findViewById(R.id.layout_2ghz);
        View layout5ghz = root.findViewById(R.id.layout_5ghz);
        boolean show2ghz = kind == 0;
        if (layout2ghz != null) {
            layout2ghz.setVisibility(show2ghz ? View.VISIBLE : View.GONE);
        }
        if (layout5ghz != null) {
            layout5ghz.setVisibility(show2ghz ? View.GONE : View.VISIBLE);
        }
    }
}
