/*
 * A tab whose first page is SearchTopFragment in SX mode when the stored number is 0, and in
 * Normal mode otherwise. It keeps the last seek position it is given and returns it as its count
 * for any stored number. refresh does nothing, and isReady is always false.
 */
package app.tab;
import app.ui.BaseFragment;
import app.api.AppMode;

public final class StatefulTabFragment extends app.tab.BaseTabFragment
        implements app.ui.Refreshable,
        app.ui.SeekCallback {
    /**
     * 0 until onSeekPosition is called; getCount returns it unchanged.
     */
    public int seekPosition;
    /** Kept in the arguments as KEY_VALUE by createPage, so that a tab made again gets it back. */
    public int _value;

    public StatefulTabFragment() {
        super();
    }

    public StatefulTabFragment(int value) {
        super();
        this._value = value;
    }

    private void init() {
    }

    private void release() {
    }

    @Override
    public final void refresh() {
        switch (this._value) {
            default:
        }
    }

    @Override
    public final boolean isReady() {
        switch (this._value) {
            case 0:
                return false;
            default:
                return false;
        }
    }

    @Override
    public final app.ui.BaseFragment createPage() {
        // As in PageTabFragment, arguments must be set; KEY_VALUE takes priority over the field
        // and is written back for recreation.
        _value = getArguments().getInt("KEY_VALUE", _value);
        getArguments().putInt("KEY_VALUE", _value);
        switch (this._value) {
            case 0:
                return app.ui.SearchTopFragment.newInstance(app.api.AppMode.SX);
            default:
                return app.ui.SearchTopFragment.newInstance(app.api.AppMode.Normal);
        }
    }

    @Override
    public final int getCount() {
        switch (this._value) {
            case 0:
                return this.seekPosition;
            default:
                return this.seekPosition;
        }
    }

    @Override
    public final void onSeekPosition(int position) {
        switch (this._value) {
            case 0:
                // Both branches store the position the same way.
                this.seekPosition = position;
                return;
            default:
                this.seekPosition = position;
                return;
        }
    }
}
