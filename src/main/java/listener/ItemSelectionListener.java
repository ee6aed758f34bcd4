package listener;

import android.view.View;
import android.widget.AdapterView;

import app.ui.CampaignPrizeSelectFragment;

/**
 * Item selection (keyboard or D-pad focus) on a prize list. kind 2 is CampaignPrizeSelectFragment:
 * the rows are redrawn so that the checked state shown follows the list's choice.
 */
public final class ItemSelectionListener implements AdapterView.OnItemSelectedListener {
    public final Object owner;
    public final int kind;

    public ItemSelectionListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (kind) {
            case 2:
            default:
                ((CampaignPrizeSelectFragment) owner).prizeAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
