/*
 * Builds the dialog body from its arguments and places it in the base dialog's layout_contents
 * view: a single-choice list of the BGV_TYPES strings with SELECTED_POSITION checked, a divider,
 * and a piano-roll switch set from PIANO_ROLL_CHECK. When deliverChoice gets 1 and the tag is
 * "bgv_sx", the checked row and the switch state are copied into bgvSettings and its views. Every
 * choice then dismisses the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;

import jp.co.renbezo.spnavi.R;
import app.dialog2.AppDialogFragment;

public final class BgvSelectDialog extends AppDialogFragment {

    public SongDetailFragment bgvSettings;
    public ListView listView;
    public Switch pianoRollSwitch;

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // getArguments must be non-null; a missing SELECTED_POSITION reads as 0, which checks the
        // first row, and a missing PIANO_ROLL_CHECK reads as false.
        Bundle arguments = getArguments();
        // density turns dp into px: at 2.75 the 1dp divider becomes (int) 2.75 = 2 px and the 16dp
        // margin becomes 44 px.
        float density = ((Context) this.inputs).getResources().getDisplayMetrics().density;
        Dialog onCreateDialog = super.onCreateDialog(bundle);
        LinearLayout linearLayout = new LinearLayout((Context) this.inputs);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        this.listView = new ListView((Context) this.inputs);
        // getCheckedItemPosition relies on the single choice mode.
        this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.listView.setDivider(((Context) this.inputs).getResources().getDrawable(R.drawable.divider));
        this.listView.setDividerHeight((int) (1.0f * density));
        this.listView.setAdapter(new ContentAdapter((Context) this.inputs, arguments.getStringArray("BGV_TYPES")));
        // Height 0 with weight 1 gives the list only the height left after the divider and switch,
        // so a long list scrolls instead of pushing the switch out of the dialog.
        linearLayout.addView(this.listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        ImageView imageView = new ImageView((Context) this.inputs);
        imageView.setImageResource(R.drawable.divider);
        linearLayout.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (1.0f * density)));
        this.listView.setItemChecked(arguments.getInt("SELECTED_POSITION"), true);
        this.pianoRollSwitch = new Switch((Context) this.inputs);
        this.pianoRollSwitch.setText("ピアノロール");
        this.pianoRollSwitch.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((Context) this.inputs).getResources().getDimensionPixelSize(R.dimen.text_size_large));
        this.pianoRollSwitch.setTextColor(Color.BLACK);
        this.pianoRollSwitch.setGravity(Gravity.CENTER);
        this.pianoRollSwitch.setChecked(arguments.getBoolean("PIANO_ROLL_CHECK"));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ((Context) this.inputs).getResources().getDimensionPixelOffset(R.dimen.button_min_height));
        layoutParams.topMargin = (int) (16.0f * density);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(this.pianoRollSwitch, layoutParams);
        ((ViewGroup) onCreateDialog.findViewById(R.id.layout_contents)).addView(linearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return onCreateDialog;
    }

    @Override
    public void deliverChoice(int i) {
        SongDetailFragment songDetailFragment = this.bgvSettings;
        // Any other choice, or a null bgvSettings, skips the write-back and only dismisses.
        if (songDetailFragment != null && i == 1) {
            int checkedItemPosition = this.listView.getCheckedItemPosition();
            boolean isChecked = this.pianoRollSwitch.isChecked();
            if ("bgv_sx".equals(getTag())) {
                // The row index goes straight into BGV_OPTIONS, so the BGV_TYPES array must list
                // the options in the same order.
                BgvOption bgvOption = SongDetailFragment.BGV_OPTIONS[checkedItemPosition];
                // The button's selected state mirrors the switch, and the label text comes from
                // the chosen option.
                songDetailFragment.bgvSettingButton.setSelected(isChecked);
                songDetailFragment.bgvSettingText.setText(bgvOption.labelRes);
                songDetailFragment.bgvSetting = bgvOption;
                songDetailFragment.pianoRollSetting = isChecked;
            }
        }
        dismiss();
    }

    /** Used by the framework when the dialog is recreated: mode 1, as SongDetailFragment builds it. */
    public BgvSelectDialog() {
        this(1);
    }

    public BgvSelectDialog(int i) {
        super(i);
    }
}
