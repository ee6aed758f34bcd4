/*
 * Builds a gray custom dialog from arguments that the two static factories store in a Bundle, and
 * reports list taps to a selection listener. onCreateDialog reads those arguments back, fills the
 * title and message or hides them, inflates a list only when items exist, and adds one button per
 * label, each tagged with its index. Item taps look up a listener in a fixed order: the public
 * listener field, then the target fragment, then the hosting activity. Every tap, on an item or a
 * button, dismisses the dialog.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import http.NameValuePair;
import jp.co.renbezo.spnavi.R;

public final class ListDialogFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Bundle keys shared by the factories and onCreateDialog; the arguments survive fragment
     * recreation, unlike the public fields below.
     */
    private static final String ARG_TITLE = "DIALOG_TITLE";
    private static final String ARG_MESSAGE = "DIALOG_MESSAGE";
    private static final String ARG_ITEM_LIST = "DIALOG_LIST_ITEMS";
    private static final String ARG_ICON_LIST = "DIALOG_LIST_ICONS";
    private static final String ARG_ITEM_GRAVITY = "DIALOG_LIST_ITEM_GRAVITY";
    private static final String ARG_BUTTONS = "DIALOG_BUTTONS";
    /**
     * Takes priority over the target fragment and activity. It is not stored in the arguments, so
     * a recreated instance starts with it null and falls back to them.
     */
    public SelectionListener listener;
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateDialog; the inflater there
     * depends on it being non-null.
     */
    public Context appContext;

    public static ListDialogFragment newInstance(CharSequence title, String message, CharSequence[] list, CharSequence... buttons) {
        ListDialogFragment fragment = new ListDialogFragment();
        Bundle args = new Bundle();
        args.putCharSequence(ARG_TITLE, title);
        args.putCharSequence(ARG_MESSAGE, message);
        args.putCharSequenceArray(ARG_ITEM_LIST, list);
        // Both factories store -1, and onCreateDialog passes it unchanged to PartsListAdapter.
        args.putInt(ARG_ITEM_GRAVITY, -1);
        args.putCharSequenceArray(ARG_BUTTONS, buttons);
        fragment.setArguments(args);
        return fragment;
    }

    public static ListDialogFragment newIconInstance(CharSequence title, CharSequence[] list, int[] icons, CharSequence... buttons) {
        ListDialogFragment fragment = new ListDialogFragment();
        Bundle args = new Bundle();
        args.putCharSequence(ARG_TITLE, title);
        // Forcing a null message makes onCreateDialog hide the message view for icon lists.
        args.putCharSequence(ARG_MESSAGE, null);
        args.putCharSequenceArray(ARG_ITEM_LIST, list);
        args.putIntArray(ARG_ICON_LIST, icons);
        args.putInt(ARG_ITEM_GRAVITY, -1);
        args.putCharSequenceArray(ARG_BUTTONS, buttons);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        appContext = activity.getApplicationContext();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        CharSequence dialogTitle = args.getCharSequence(ARG_TITLE);
        CharSequence dialogMessage = args.getCharSequence(ARG_MESSAGE);
        CharSequence[] dialogItems = args.getCharSequenceArray(ARG_ITEM_LIST);
        int[] dialogIcons = args.getIntArray(ARG_ICON_LIST);
        int itemGravity = args.getInt(ARG_ITEM_GRAVITY);
        CharSequence[] buttonFunctions = args.getCharSequenceArray(ARG_BUTTONS);

        FragmentActivity activity = getActivity();
        Dialog dialog = new Dialog(activity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_main_gray);

        // ダイアログの背景を透過させる
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // ダイアログのタイトル★
        TextView title = (TextView)dialog.findViewById(R.id.text_title);
        if (dialogTitle == null) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(dialogTitle);
        }

        // ダイアログのメッセージ
        TextView message = (TextView)dialog.findViewById(R.id.text_message);
        if (dialogMessage == null) {
            message.setVisibility(View.GONE);
        } else {
            message.setText(dialogMessage);
        }

        LayoutInflater inflater = LayoutInflater.from(appContext);
        // ダイアログのリスト
        ViewGroup layout_content = (ViewGroup) dialog.findViewById(R.id.layout_contents);
        // A null or empty item array leaves the contents area without a list, so onItemClick can
        // never fire.
        if ((dialogItems != null) && (0 < dialogItems.length)) {
            View view_content = inflater.inflate(R.layout.dialog_parts_listview, layout_content, false);
            ListView listview = (ListView)view_content.findViewById(R.id.list_main);
            ArrayList<NameValuePair> itemList = new ArrayList<NameValuePair>(dialogItems.length);
            if (dialogIcons == null) {
                for (int i = 0; i < dialogItems.length; i++) {
                    NameValuePair nameValuePair= new NameValuePair(dialogItems[i].toString(), 0);
                    itemList.add(nameValuePair);
                }
            } else {
                // A shorter icon array is padded with 0. For example, with 3 items and 2 icons,
                // the third pair gets 0.
                for (int i = 0; i < dialogItems.length; i++) {
                    NameValuePair nameValuePair= new NameValuePair(dialogItems[i].toString(), (i < dialogIcons.length) ? dialogIcons[i] : 0);
                    itemList.add(nameValuePair);
                }
            }
            // This assumes a button array is always present. Calling a factory with no trailing
            // labels yields length 0, not null.
            boolean hasNoButtons = buttonFunctions.length == 0;
            PartsListAdapter adapter = new PartsListAdapter(getActivity().getApplicationContext(), itemList, itemGravity, hasNoButtons);
            listview.setAdapter(adapter);

            layout_content.addView(view_content);
            listview.setOnItemClickListener(this);
        }

        // ボタン
        LinearLayout layout_button = (LinearLayout) dialog.findViewById(R.id.layout_buttons);
        // A single button gets its own background and no margins. Its tag 0 is read back by
        // onClick.
        if (buttonFunctions.length == 1) {
            Button button = (Button) inflater.inflate(R.layout.dialog_parts_button, layout_button, false);
            button.setText(buttonFunctions[0]);
            button.setBackgroundResource(R.drawable.dialog_btn_gray_single);
            layout_button.addView(button);
            button.setTag(0);
            button.setOnClickListener(this);
        } else if (1 < buttonFunctions.length) {
            int dpValue = 1;
            // Converts 1dp to pixels for the current density. At density 2.0 this gives 2.0f,
            // truncated to 2px per side.
            float marginPixcel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getActivity().getApplicationContext().getResources().getDisplayMetrics());
            for (int i = 0; i < buttonFunctions.length; i++) {
                Button button = (Button) inflater.inflate(R.layout.dialog_parts_button, layout_button, false);
                button.setText(buttonFunctions[i]);
                // Zero width with weight 1.0 splits the row evenly among all buttons.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                // The outer edges get no margin. Adjacent buttons meet with two margins between
                // them, for example 2px + 2px = 4px at density 2.0. With exactly two buttons, only
                // the left and right branches run.
                if (i == 0) {
                    button.setBackgroundResource(R.drawable.dialog_btn_gray_left);
                    lp.rightMargin = (int)marginPixcel;
                } else if (i == buttonFunctions.length -1) {
                    button.setBackgroundResource(R.drawable.dialog_btn_gray_right);
                    lp.leftMargin = (int)marginPixcel;
                } else {
                    button.setBackgroundResource(R.drawable.dialog_btn_gray_center);
                    lp.leftMargin = (int)marginPixcel;
                    lp.rightMargin = (int)marginPixcel;
                }
                layout_button.addView(button, lp);
                // The tag holds the label index, which onClick unboxes with (Integer), so it must
                // stay an Integer.
                button.setTag(i);
                button.setOnClickListener(this);
            }
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // The index comes from the tag set on each button in onCreateDialog.
        int index = (Integer)v.getTag();

        SelectionListener listener = this.listener;
        if (listener == null) {
            Fragment targetFragment = getTargetFragment();
            if (targetFragment == null) {
                FragmentActivity activity = this.getActivity();
                if (activity instanceof SelectionListener) {
                    listener = (SelectionListener)activity;
                }
            } else {
                if (targetFragment instanceof SelectionListener) {
                    listener = (SelectionListener)targetFragment;
                }
            }
        }
        // A button tap always dismisses the dialog, whatever listener is found above.
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView adaptorView, View view, int index, long id) {
        // Resolution order: the field first; otherwise the target fragment if one is set; the
        // activity is used only when no target fragment exists. A target fragment that does not
        // implement SelectionListener therefore means no callback, even if the activity implements
        // it.
        SelectionListener listener = this.listener;
        if (listener == null) {
            Fragment targetFragment = this.getTargetFragment();
            if (targetFragment == null) {
                FragmentActivity activity = this.getActivity();
                if (activity instanceof SelectionListener) {
                    listener = (SelectionListener)activity;
                }
            } else {
                if (targetFragment instanceof SelectionListener) {
                    listener = (SelectionListener)targetFragment;
                }
            }
        }
        if (listener != null) {
            // The index is the adapter position, which matches the position in the original item
            // array because items are added in order.
            listener.onSelected(this, index);
        }
        dismiss();
    }
}
