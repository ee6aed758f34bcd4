/*
 * Dialog fragment showing a title, a message and one OK button, built from the arguments that
 * DialogHelper.showMessageDialog sets. onCreateDialog supplies a themed dialog, onCreateView
 * inflates the layout and fills it from the arguments, and onActivityCreated then resizes the
 * window.
 */
package app.dialog2;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import jp.co.renbezo.spnavi.R;

import textinput.ActionClickListener;

public final class MessageDialogFragment extends DialogFragment {

    public int titleResId;
    public String message;
    /**
     * Assigned directly by the caller before show; onCreateView attaches it to the OK button, and
     * a null value leaves the button without a listener.
     */
    public ActionClickListener okListener;

    /**
     * Runs after the dialog exists and sizes its window to 80% of screen width, e.g. 1080 px gives
     * 864, with height -2 so the window wraps its content.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        layoutParams.width = (int)(metrics.widthPixels * 0.8D);
        layoutParams.height = -2;
        Window window2 = dialog.getWindow();
        window2.setAttributes(layoutParams);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int themeResId = R.style.DialogTheme;
        return new Dialog(getActivity(), themeResId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        int resource = R.layout.dialog_ok;
        boolean attachToRoot = false;
        View view = inflater.inflate(resource, container, attachToRoot);
        Bundle bundle = getArguments();
        String stringKey = "message";
        // Arguments must be set before show; without them getArguments returns null and these
        // reads throw.
        message = bundle.getString(stringKey);
        this.titleResId = getArguments().getInt("title");
        int titleTextId = R.id.textview_title;
        TextView titleTextView = ((TextView) view.findViewById(titleTextId));
        int messageTextId = R.id.textview_message;
        TextView messageTextView = ((TextView) view.findViewById(messageTextId));
        int buttonOkId = R.id.btn_ok;
        Button buttonOk = ((Button) view.findViewById(buttonOkId));
        // A title id of 0 or less means no title, shown as empty text.
        if (this.titleResId > 0) {
            titleTextView.setText(this.titleResId);
        } else {
            titleTextView.setText("");
        }

        messageTextView.setText(this.message);
        buttonOk.setOnClickListener(this.okListener);
        return view;
    }
}
