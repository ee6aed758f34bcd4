/*
 * A tab whose first page depends on a stored number: 0 gives MoriageMenuFragment, 1 gives
 * PlusOneModeFragment, and any other value gives RemoconTopFragment.
 */
package app.tab;
import app.ui.BaseFragment;

public final class PageTabFragment extends app.tab.BaseTabFragment {
    /** Kept in the arguments as KEY_VALUE by createPage, so that a tab made again gets it back. */
    public int _value;

    public PageTabFragment() {
        super();
    }

    public PageTabFragment(int value) {
        super();
        this._value = value;
    }

    @Override
    public final app.ui.BaseFragment createPage() {
        // The fragment must have arguments, since getArguments() is used without a check. The
        // stored KEY_VALUE wins over the field, and writing it back makes the constructor value
        // survive recreation.
        _value = getArguments().getInt("KEY_VALUE", _value);
        getArguments().putInt("KEY_VALUE", _value);
        switch (this._value) {
            case 0:
                return new app.ui.MoriageMenuFragment();
            case 1:
                return new app.ui.PlusOneModeFragment();
            default:
                return new app.ui.RemoconTopFragment();
        }
    }

    @Override
    public void onResume() {
        // Every branch makes the same single call to super.onResume.
        switch (this._value) {
            case 1:
                super.onResume();
                return;
            case 2:
                super.onResume();
                return;
            default:
                super.onResume();
                return;
        }
    }
}
