/*
 * Builds a title-less, full-screen dialog in one of three forms chosen by an integer mode: a
 * message with buttons, a form with several text fields, or a form with one text field. The static
 * factories put the title, message, buttons and field settings into the arguments bundle. onAttach
 * reads the mode back from the bundle, onCreateDialog inflates the views and tags each button with
 * its index, and onClick sends the pressed index to a listener. That listener comes from callback,
 * then resultListener, then the target fragment or, if there is none, the activity. The inputs
 * field is shared across these steps and holds a different type in each mode: a Context, an
 * EditText array or a single EditText.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.database.FavoriteStore;
import app.database.SongGroup;

import java.util.List;

import jp.co.renbezo.spnavi.R;

import app.ui.LocalFolderFragment;

public class AppDialogFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener {

	/**
	 * Checked first by deliverChoice and onClick. The type they expect depends on mode:
	 * ChoiceListener for 1, ResultListener for 0 and LocalFolderFragment otherwise. A value of any
	 * other type makes the cast there throw ClassCastException.
	 */
	public Object callback;
	/** Set by some screens in place of callback; read when callback is null. */
	public Object resultListener;

	public int mode; // 0:複数入力欄 1:メッセージ その他:単一入力欄
	/**
	 * Written by onAttach in mode 1 and by onCreateDialog in the other modes. onClick reads what
	 * onCreateDialog stored, and the mode-1 branch of onCreateDialog reads the Context that
	 * onAttach stored.
	 */
	public Object inputs; // EditText[] : Context : EditText

	/**
	 * Used by the framework when the dialog is recreated; onAttach then takes the mode from the
	 * arguments' DIALOG_MODE.
	 */
	public AppDialogFragment() {
		// Mode 1 is only a starting value. onAttach replaces it with DIALOG_MODE, and it calls
		// getInt on getArguments() with no null check, so every instance needs its arguments set
		// before it is attached.
		this(1);
	}

	/**
	 * 0 is the multi-field form, 1 is the message form, and any other value is the single-field
	 * form. The arguments carry it as DIALOG_MODE so that a recreated dialog keeps it.
	 */
	public AppDialogFragment(final int mode) {
		super();
		this.mode = mode;
	}

	/**
	 * @param dialogTitle The title of the dialog.
	 * @param dialogMessage The message of the dialog.
	 * @param dialogButtons The texts on the buttons.
	 */
	public static AppDialogFragment newMessageDialog(final CharSequence dialogTitle, final CharSequence dialogMessage, final CharSequence... dialogButtons) {
		final AppDialogFragment dialog = new AppDialogFragment(1);
		final Bundle args = new Bundle();
		args.putInt("DIALOG_MODE", 1);
		args.putCharSequence("DIALOG_TITLE", dialogTitle);
		args.putCharSequence("DIALOG_MESSAGE", dialogMessage);
		args.putCharSequenceArray("DIALOG_BUTTONS", dialogButtons);
		// Stored so that the mode-1 branch of onCreateDialog uses it. A bundle without
		// DIALOG_LAYOUT reads as 0 there and falls back to the same gray layout.
		args.putInt("DIALOG_LAYOUT", R.layout.dialog_main_gray);
		dialog.setArguments(args);
		// Back presses and outside touches cannot close this form, so the user leaves it through a
		// button, which reports its choice.
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 *
	 * @param dialogTitle null 可。文字が渡された場合はタイトルを表示する。
	 * @param dialogMessage null 可。文字が渡された場合はメッセージを表示する。
	 * @param inputFields 入力欄ごとの設定。
	 * @param dialogButtons dialogButtons[0]は左のボタンとして表示される。
	 */
	public static AppDialogFragment newTextFieldDialog(final String dialogTitle, final CharSequence dialogMessage, final DialogInputField[] inputFields, final CharSequence... dialogButtons) {
		final AppDialogFragment dialog = new AppDialogFragment(0);
		final Bundle args = new Bundle();
		args.putInt("DIALOG_MODE", 0);
		args.putCharSequence("DIALOG_TITLE", dialogTitle);
		args.putCharSequence("DIALOG_MESSAGE", dialogMessage);
		// onCreateDialog makes one field per element, in order. The array's length also fixes the
		// length of the String array passed to ResultListener.
		args.putParcelableArray("DIALOG_TEXTFIELD_INFO", inputFields);
		args.putCharSequenceArray("DIALOG_BUTTONS", dialogButtons);
		// Unlike the message form, cancelable stays at its default, so the back key can close this
		// form without any listener being called.
		dialog.setArguments(args);
		return dialog;
	}

	// mode==1 専用
	public void deliverChoice(final int choice) {

		// Throws ClassCastException if callback holds anything but a ChoiceListener. The activity
		// is asked only when there is no target fragment. If a target fragment exists but is not a
		// listener, no one is notified.
		ChoiceListener listener = (ChoiceListener)(this.callback != null ? this.callback : this.resultListener);

		if (listener == null) {
			final Fragment f = getTargetFragment();
			if (f == null) {
				final Activity a = getActivity();
				listener = (a instanceof ChoiceListener) ? (ChoiceListener)a : null;
			} else {
				listener = (f instanceof ChoiceListener) ? (ChoiceListener)f : null;
			}
		}
		// The choice is the pressed button's index in DIALOG_BUTTONS, so the second of three
		// buttons gives 1.
		if (listener != null) {
			listener.onResult(this, choice);
		}
		// Runs whether or not a listener was found, so every press closes the dialog.
		dismiss();
	}

	@Override
	public void onAttach(final Activity activity) {
		// A recreated instance starts in mode 1 from the no-argument constructor. Reading
		// DIALOG_MODE here restores mode 0 or another mode before onCreateDialog switches on it.
		// The current field value is kept when the key is absent.
		mode = getArguments().getInt("DIALOG_MODE", mode);
		switch (mode) {
		case 1:
			super.onAttach(activity);
			// mode==1 では onCreateDialog() の LayoutInflater 用に Context を保持する
			inputs = activity.getApplicationContext();
			break;
		default:
			super.onAttach(activity);
			break;
		}
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		// this.inputs はmode==1 のときのみContextが入っている
		switch (mode) {
		case 1:
			final Fragment f = getTargetFragment();
			if (f == null) {
				getActivity();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(final View v) {
		switch (mode) {
		case 0:
			// Every button's tag is its Integer index, set in onCreateDialog; the default CLOSE
			// button gets 0. A view without an Integer tag would make this unboxing cast throw.
			final int which = (Integer)v.getTag();
			ResultListener listener = (ResultListener)(this.callback != null ? this.callback : this.resultListener);
			if (listener == null) {
				final Fragment f = getTargetFragment();
				if (f == null) {
					final Activity a = getActivity();
					listener = (a instanceof ResultListener) ? (ResultListener)a : null;
				} else {
					listener = (f instanceof ResultListener) ? (ResultListener)f : null;
				}
			}
			if (listener != null) {
				// this.inputs はmode==0 のときのみTextFieldのArrayが入っている
				final EditText[] inputs = (EditText[])this.inputs;
				// Texts are copied in field order, so array[i] belongs to
				// DIALOG_TEXTFIELD_INFO[i]. For example, two fields holding "a" and nothing give
				// {"a", ""}.
				final String[] array = new String[inputs.length];
				for (int i = 0, length = inputs.length; i < length; i++) {
					array[i] = inputs[i].getText().toString();
				}
				listener.onResult(this, which, array);
			}
			// The dialog closes after the listener returns, or at once when there is none.
			dismiss();
			break;
		case 1:
			deliverChoice((Integer)v.getTag());
			break;
		default:
			final int which2 = (Integer)v.getTag();
			// In this mode the listener must be a LocalFolderFragment, whose folder list this
			// dialog updates directly.
			LocalFolderFragment listener2 = (LocalFolderFragment)(this.callback != null ? this.callback : this.resultListener);
			if (listener2 == null) {
				final Fragment f = getTargetFragment();
				if (f == null) {
					final Activity a = getActivity();
					listener2 = ((Object)a instanceof LocalFolderFragment) ? (LocalFolderFragment)(Object)a : null;
				} else {
					listener2 = (f instanceof LocalFolderFragment) ? (LocalFolderFragment)f : null;
				}
			}
			if (listener2 != null) {
				// この mode では this.inputs に EditText が入っている
				final EditText et = (EditText)inputs;
				final String text = et.getText().toString();
				// Only the tag "new_folder" together with the button at index 1 inserts a folder;
				// any other tag or index just closes the dialog. The typed text is passed
				// unchanged, with no trimming or empty check here.
				if ("new_folder".equals(getTag()) && which2 == 1) {
					final Context appCon = listener2.appContext;
					FavoriteStore.insertFolder(appCon, text);
					// The list is read again after the insert so that it includes the new folder.
					// A null is put ahead of the stored folders, so three stored folders leave the
					// adapter with four items.
					final List<SongGroup> folderNames = FavoriteStore.getFolders(appCon);
					folderNames.add(0, null);

					// Notify-on-change is turned off so that clear and addAll do not each refresh
					// the view. The single notifyDataSetChanged below refreshes it once.
					listener2.folderAdapter.setNotifyOnChange(false);
					listener2.folderAdapter.clear();
					listener2.folderAdapter.addAll(folderNames);
					listener2.folderAdapter.notifyDataSetChanged();
				}
			}
			dismiss();
			break;
		}
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		Dialog dialog;

		// Each branch creates a new Dialog on the activity with no title bar, the fullscreen flag
		// and a ColorDrawable(0) window background, which is fully transparent, so only the
		// layout's own drawing shows.
		switch (mode) {
		case 0: {
			final Bundle args = getArguments();
			final CharSequence dialogTitle = args.getCharSequence("DIALOG_TITLE");
			final CharSequence dialogMessage = args.getCharSequence("DIALOG_MESSAGE");

			final DialogInputField[] inputFields = (DialogInputField[])args.getParcelableArray("DIALOG_TEXTFIELD_INFO");

			final CharSequence[] dialogButtons = args.getCharSequenceArray("DIALOG_BUTTONS");

			final Activity a = getActivity();
			dialog = new Dialog(a);
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

			dialog.setContentView(R.layout.dialog_main_gray);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

			final TextView titleText = dialog.findViewById(R.id.text_title);
			// A null title or message sets its TextView to GONE, so it takes up no space in the
			// layout.
			if (dialogTitle == null) {
				titleText.setVisibility(View.GONE);
			} else {
				titleText.setText(dialogTitle);
			}

			final TextView messageText = dialog.findViewById(R.id.text_message);
			if (dialogMessage == null) {
				messageText.setVisibility(View.GONE);
			} else {
				messageText.setText(dialogMessage);
			}

			final LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());

			final ViewGroup layoutContents = dialog.findViewById(R.id.layout_contents);
			// With attachToRoot false, layoutContents supplies only the layout params; the addView
			// on the next line attaches the view.
			final LinearLayout textfieldLayout = (LinearLayout)inflater.inflate(R.layout.dialog_parts_textfield_layout, layoutContents, false);
			layoutContents.addView(textfieldLayout);

			// 入力欄を項目数だけ生成する
			final int modNum = inputFields.length;

			// Rebuilt on each onCreateDialog to match the fields now on screen. With zero fields
			// it stays empty, and the listener then gets a zero-length array.
			this.inputs = new EditText[modNum];

			for (int i = 0; i < modNum; i++) {
				final DialogInputField inf = inputFields[i];
				((EditText[])this.inputs)[i] = (EditText)inflater.inflate(R.layout.dialog_parts_textfield, textfieldLayout, false);

				((EditText[])this.inputs)[i].setText(inf.text);

				// Values of 0 or less count as unset: the field then takes plain text.
				if (inf.inputType > 0) {
					((EditText[])this.inputs)[i].setInputType(inf.inputType);
				} else {
					((EditText[])this.inputs)[i].setInputType(InputType.TYPE_CLASS_TEXT);
				}

				if (inf.hint != null) {
					((EditText[])this.inputs)[i].setHint(inf.hint);
				}

				// With maxLength 0 or less, no length filter is set. Otherwise setFilters replaces
				// any filters the inflated layout had.
				if (inf.maxLength > 0) {
					((EditText[])this.inputs)[i].setFilters(new InputFilter[] {new InputFilter.LengthFilter(inf.maxLength)});
				}
				textfieldLayout.addView(((EditText[])this.inputs)[i]);
			}

			final LinearLayout buttonLayout = dialog.findViewById(R.id.layout_buttons);

			// With no button texts, one CLOSE button with index 0 is still added, so the dialog
			// can be closed and the listener receives which 0.
			if (dialogButtons.length == 0) {
				final Button cancelBtn = (Button)inflater.inflate(R.layout.dialog_parts_button, buttonLayout, false);
				cancelBtn.setText("CLOSE");
				cancelBtn.setBackgroundResource(R.drawable.dialog_btn_gray_single);
				buttonLayout.addView(cancelBtn);
				cancelBtn.setTag(Integer.valueOf(0));
				cancelBtn.setOnClickListener(this);
			} else if (dialogButtons.length == 1) {
				final Button cancelBtn = (Button)inflater.inflate(R.layout.dialog_parts_button, buttonLayout, false);
				cancelBtn.setText(dialogButtons[0]);
				cancelBtn.setBackgroundResource(R.drawable.dialog_btn_gray_single);
				buttonLayout.addView(cancelBtn);
				cancelBtn.setTag(Integer.valueOf(0));
				cancelBtn.setOnClickListener(this);
			} else {
				// One dip in pixels, truncated to an int, is the margin on each inner edge. At
				// density 2.0, split is 2 and neighbouring buttons sit 4 px apart; at density 0.75
				// it truncates to 0 and leaves no gap.
				final float w = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, getActivity().getApplicationContext().getResources().getDisplayMetrics());
				final int split = (int)w;
				for (int i = 0; i < dialogButtons.length; i++) {
					final Button commitBtn = (Button)inflater.inflate(R.layout.dialog_parts_button, buttonLayout, false);
					commitBtn.setText(dialogButtons[i]);

					// Width 0 with weight 1 shares the row equally among all the buttons.
					final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

					// The first, last and middle buttons get the left, right and center
					// backgrounds. With three buttons only index 1 is a center one; with two
					// buttons there is none.
					if (i == 0) {
						commitBtn.setBackgroundResource(R.drawable.dialog_btn_gray_left);
						lp.rightMargin = split;
					} else if (i == dialogButtons.length - 1) {
						commitBtn.setBackgroundResource(R.drawable.dialog_btn_gray_right);
						lp.leftMargin = split;
					} else {
						commitBtn.setBackgroundResource(R.drawable.dialog_btn_gray_center);
						lp.leftMargin = split;
						lp.rightMargin = split;
					}

					buttonLayout.addView(commitBtn, lp);
					// The tag is the index that onClick reports, so dialogButtons[0] maps to which
					// 0.
					commitBtn.setTag(Integer.valueOf(i));
					commitBtn.setOnClickListener(this);
				}
			}
		}
			break;

		case 1: {
			final Bundle args = getArguments();
			final CharSequence dialogTitle = args.getCharSequence("DIALOG_TITLE");
			final CharSequence dialogMessage = args.getCharSequence("DIALOG_MESSAGE");

			final CharSequence[] dialogButtons = args.getCharSequenceArray("DIALOG_BUTTONS");
			// 0 means the bundle holds no layout id, and the gray layout is used instead.
			final int layoutId = args.getInt("DIALOG_LAYOUT", 0);

			final Activity a = getActivity();

			dialog = new Dialog(a);
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

			if (layoutId == 0) {
				dialog.setContentView(R.layout.dialog_main_gray);
			} else {
				dialog.setContentView(layoutId);
			}

			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

			final TextView titleText = dialog.findViewById(R.id.text_title);
			if (dialogTitle == null) {
				titleText.setVisibility(View.GONE);
			} else {
				titleText.setText(dialogTitle);
			}

			final TextView messageText = dialog.findViewById(R.id.text_message);
			if (dialogMessage == null) {
				messageText.setVisibility(View.GONE);
			} else {
				messageText.setText(dialogMessage);
			}

			// Relies on onAttach having stored the application Context in inputs for mode 1.
			final LayoutInflater inflater = LayoutInflater.from((Context)inputs);

			final LinearLayout buttonLayout = dialog.findViewById(R.id.layout_buttons);

			// With an empty button array nothing is added here, unlike the other two modes, which
			// add a CLOSE button.
			if (dialogButtons.length == 1) {
				final Button commitBtn = (Button)inflater.inflate(R.layout.dialog_parts_button, buttonLayout, false);
				commitBtn.setText(dialogButtons[0]);
				commitBtn.setBackgroundResource(R.drawable.dialog_btn_gray_single);
				buttonLayout.addView(commitBtn);
				commitBtn.setTag(Integer.valueOf(0));
				commitBtn.setOnClickListener(this);
			} else if (1 < dialogButtons.length) {
				final float w = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, getActivity().getApplicationContext().getResources().getDisplayMetrics());
				final int split = (int)w;

				for (int i = 0; i < dialogButtons.length; i++) {
					final Button commitBtn = (Button)inflater.inflate(R.layout.dialog_parts_button, buttonLayout, false);
					commitBtn.setText(dialogButtons[i]);

					final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

					if (i == 0) {
						commitBtn.setBackgroundResource(R.drawable.dialog_btn_gray_left);
						lp.rightMargin = split;
					} else if (i == dialogButtons.length - 1) {
						commitBtn.setBackgroundResource(R.drawable.dialog_btn_gray_right);
						lp.leftMargin = split;
					} else {
						commitBtn.setBackgroundResource(R.drawable.dialog_btn_gray_center);
						lp.leftMargin = split;
						lp.rightMargin = split;
					}

					buttonLayout.addView(commitBtn, lp);
					commitBtn.setTag(Integer.valueOf(i));
					commitBtn.setOnClickListener(this);
				}
			}
		}
			break;
		default: {
			final Bundle messageParams = getArguments();
			final CharSequence dialogTitle = messageParams.getCharSequence("DIALOG_TITLE");
			final CharSequence dialogMessage = messageParams.getCharSequence("DIALOG_MESSAGE");

			// Each key is optional. A missing hint or text leaves the field without it, and a
			// missing input type or max length reads as 0.
			final String hint = messageParams.getString("DIALOG_HINT");
			final String text = messageParams.getString("DIALOG_TEXT");
			final int inputType = messageParams.getInt("DIALOG_INPUT_TYPE", 0);
			final int maxlength = messageParams.getInt("DIALOG_MAX_LENGTH", 0);

			final CharSequence[] dialogButtons = messageParams.getCharSequenceArray("DIALOG_BUTTONS");

			final Activity a = getActivity();

			dialog = new Dialog(a);
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

			dialog.setContentView(R.layout.dialog_main_gray);

			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

			final TextView titleText = dialog.findViewById(R.id.text_title);
			if (dialogTitle == null) {
				titleText.setVisibility(View.GONE);
			} else {
				titleText.setText(dialogTitle);
			}

			final TextView messageText = dialog.findViewById(R.id.text_message);
			if (dialogMessage == null) {
				messageText.setVisibility(View.GONE);
			} else {
				messageText.setText(dialogMessage);
			}

			final LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());

			final ViewGroup layoutContents = dialog.findViewById(R.id.layout_contents);
			final LinearLayout textfieldLayout = (LinearLayout)inflater.inflate(R.layout.dialog_parts_textfield_layout, layoutContents, false);
			layoutContents.addView(textfieldLayout);

			// 単一の入力欄
			this.inputs = (EditText)inflater.inflate(R.layout.dialog_parts_textfield, textfieldLayout, false);
			if (hint != null) {
				((EditText)this.inputs).setHint(hint);
			}
			if (text != null) {
				((EditText)this.inputs).setText(text);
			}
			// Here only exactly 0 falls back to plain text, while mode 0 falls back for any value
			// of 0 or less. A negative value goes to setInputType unchanged.
			if (inputType == 0) {
				((EditText)this.inputs).setInputType(InputType.TYPE_CLASS_TEXT);
			} else {
				((EditText)this.inputs).setInputType(inputType);
			}
			// A max length of 0 or less sets no filter, so the text has no length limit.
			if (maxlength > 0) {
				((EditText)this.inputs).setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxlength)});
			}
			textfieldLayout.addView(((EditText)this.inputs));

			final LinearLayout buttonLayout = dialog.findViewById(R.id.layout_buttons);

			// As in mode 0, an empty button array still gives a CLOSE button with index 0.
			if (dialogButtons.length == 0) {
				final Button cancelBtn = (Button)inflater.inflate(R.layout.dialog_parts_button, buttonLayout, false);
				cancelBtn.setText("CLOSE");
				cancelBtn.setBackgroundResource(R.drawable.dialog_btn_gray_single);
				buttonLayout.addView(cancelBtn);
				cancelBtn.setTag(Integer.valueOf(0));
				cancelBtn.setOnClickListener(this);
			} else if (dialogButtons.length == 1) {
				final Button commitBtn = (Button)inflater.inflate(R.layout.dialog_parts_button, buttonLayout, false);
				commitBtn.setText(dialogButtons[0]);
				commitBtn.setBackgroundResource(R.drawable.dialog_btn_gray_single);
				buttonLayout.addView(commitBtn);
				commitBtn.setTag(Integer.valueOf(0));
				commitBtn.setOnClickListener(this);
			} else {
				final float w = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, getActivity().getApplicationContext().getResources().getDisplayMetrics());
				final int split = (int)w;
				for (int i = 0; i < dialogButtons.length; i++) {
					final Button commitBtn = (Button)inflater.inflate(R.layout.dialog_parts_button, buttonLayout, false);
					commitBtn.setText(dialogButtons[i]);
					final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
					if (i == 0) {
						commitBtn.setBackgroundResource(R.drawable.dialog_btn_gray_left);
						lp.rightMargin = split;
					} else if (i == dialogButtons.length - 1) {
						commitBtn.setBackgroundResource(R.drawable.dialog_btn_gray_right);
						lp.leftMargin = split;
					} else {
						commitBtn.setBackgroundResource(R.drawable.dialog_btn_gray_center);
						lp.leftMargin = split;
						lp.rightMargin = split;
					}
					buttonLayout.addView(commitBtn, lp);
					commitBtn.setTag(Integer.valueOf(i));
					commitBtn.setOnClickListener(this);
				}
			}
		}
			break;
		}

		return dialog;
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		// this.inputs はmode==1 のときのみContextが入っている
		switch (mode) {
		case 1:
			// super.onDismiss is called in every branch, so the base DialogFragment's own dismiss
			// handling always runs.
			super.onDismiss(dialog);
			final Fragment f = getTargetFragment();
			if (f == null) {
				getActivity();
			}
			break;
		default:
			super.onDismiss(dialog);
			break;
		}
	}
}
