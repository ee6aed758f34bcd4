/*
 * Shows one of two dialogs, chosen by the integer mode that the arguments carry as DIALOG_MODE.
 * Mode 0, built by newInstance, is a WiFi-connecting dialog. Its layout comes from onCreateView,
 * and its ImageView runs a looping AnimationDrawable that onActivityCreated assembles from
 * alternating tile images plus a frame set chosen by date. Its cancel and WiFi-setting buttons
 * report to the ConnectionDialogListener that getListener resolves. Any other mode builds a
 * full-screen via-server notice in onCreateDialog; its OK button saves the inverted checkbox state
 * and may call back a PairingConnectingFragment. The shared fields contentView, callbackTarget and
 * context hold a different type in each mode and are cast accordingly.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import jp.co.renbezo.spnavi.R;

import app.animation.AnimationFrame;
import app.media2.AndroidUtil;
import app.support.TaskDispatcher;
import app.ui.PairingConnectingFragment;

/**
 * ネットワーク処理時のダイアログ.
 */
public final class NetworkDialogFragment extends DialogFragment
	implements View.OnClickListener {
	/** 表示モード */
	public int mode;

	/**
	 * Used by the framework when the dialog is recreated; onAttach then takes the mode from the
	 * arguments' DIALOG_MODE.
	 */
	public NetworkDialogFragment(){
		// Starts at mode 0; onAttach replaces it with DIALOG_MODE from the arguments before any
		// dialog or view is built.
		this(0);
	}

	/**
	 * コンストラクタ
	 * @param[in] mode モード
	 */
	public NetworkDialogFragment(int mode){
		// Mode 0 is the WiFi-connecting dialog, and newInstance always builds it. Any other mode
		// is the via-server notice. Each lifecycle method below switches on this value, which
		// the arguments carry as DIALOG_MODE so that a recreated dialog keeps it.
		this.mode=mode;

	}

	/** コンテンツView */
	public View contentView;

	/** コールバック先 */
	public Object callbackTarget;
	
	/** コンテキストまたはアニメーション */
	public Object context;
	
    /**
     * Each AnimationFrame pairs a drawable resource with a display time in milliseconds, and
     * onActivityCreated inserts the chosen array whole between the third and fourth tile frames.
     * This default set plays four images twice at 200 ms each, 1600 ms per pass.
     */
    public static final AnimationFrame[] defaultFrames =new AnimationFrame[] {
            new AnimationFrame(R.drawable.a_parts_load_stop00,200),
            new AnimationFrame(R.drawable.a_parts_load_stop01,200),
            new AnimationFrame(R.drawable.a_parts_load_stop02,200),
            new AnimationFrame(R.drawable.a_parts_load_stop03,200),
            
            new AnimationFrame(R.drawable.a_parts_load_stop00,200),
            new AnimationFrame(R.drawable.a_parts_load_stop01,200),
            new AnimationFrame(R.drawable.a_parts_load_stop02,200),
            new AnimationFrame(R.drawable.a_parts_load_stop03,200),
    }; 
    
    public static final AnimationFrame[] newYearFrames= new AnimationFrame[] {
            new AnimationFrame(R.drawable.a_parts_load_0101_anim01,200),
            new AnimationFrame(R.drawable.a_parts_load_0101_anim02,200),
            new AnimationFrame(R.drawable.a_parts_load_0101_anim01,200),
            new AnimationFrame(R.drawable.a_parts_load_0101_anim02,200),
            
            new AnimationFrame(R.drawable.a_parts_load_0101_anim01,200),
            new AnimationFrame(R.drawable.a_parts_load_0101_anim02,200),
            new AnimationFrame(R.drawable.a_parts_load_0101_anim01,200),
            new AnimationFrame(R.drawable.a_parts_load_0101_anim02,200),
    };
    /**
     * Timings differ per frame here: nine frames at 150 ms and a closing frame held for 500 ms
     * give 1850 ms per pass.
     */
    public static final AnimationFrame[] valentineFrames= new AnimationFrame[] {
            new AnimationFrame(R.drawable.a_parts_load_0214_anim01,150),
            new AnimationFrame(R.drawable.a_parts_load_0214_anim02,150),
            new AnimationFrame(R.drawable.a_parts_load_0214_anim03,150),
            new AnimationFrame(R.drawable.a_parts_load_0214_anim04,150),
            new AnimationFrame(R.drawable.a_parts_load_0214_anim05,150),
            
            
            new AnimationFrame(R.drawable.a_parts_load_0214_anim06,150),
            new AnimationFrame(R.drawable.a_parts_load_0214_anim07,150),
            new AnimationFrame(R.drawable.a_parts_load_0214_anim08,150),
            new AnimationFrame(R.drawable.a_parts_load_0214_anim09,150),
            new AnimationFrame(R.drawable.a_parts_load_0214_anim10,500),
    };
    
    /**
     * A single frame held for 700 ms, so this part of the cycle is one still image.
     */
    public static final AnimationFrame[] dollFrames= new AnimationFrame[] {
            new AnimationFrame(R.drawable.a_parts_load_0303_anim01,700),
    };
    public static final AnimationFrame[] cherryBlossomFrames= new AnimationFrame[] {
            new AnimationFrame(R.drawable.a_parts_load_0404_anim01,200),
            new AnimationFrame(R.drawable.a_parts_load_0404_anim02,200),
            new AnimationFrame(R.drawable.a_parts_load_0404_anim03,200),
            new AnimationFrame(R.drawable.a_parts_load_0404_anim04,200),
            
            new AnimationFrame(R.drawable.a_parts_load_0404_anim01,200),
            new AnimationFrame(R.drawable.a_parts_load_0404_anim02,200),
            new AnimationFrame(R.drawable.a_parts_load_0404_anim03,200),
            new AnimationFrame(R.drawable.a_parts_load_0404_anim04,200),
    };      

    public static final AnimationFrame[] childrensDayFrames= new AnimationFrame[] {
            new AnimationFrame(R.drawable.a_parts_load_0505_anim02,700),
    };
    public static final AnimationFrame[] rainyFrames= new AnimationFrame[] {
            new AnimationFrame(R.drawable.a_parts_load_0610_anim01,700),
    };
    public static final AnimationFrame[] tanabataFrames= new AnimationFrame[] {
            new AnimationFrame(R.drawable.a_parts_load_0707_anim01,200),
            new AnimationFrame(R.drawable.a_parts_load_0707_anim02,200),
            new AnimationFrame(R.drawable.a_parts_load_0707_anim03,200),
            new AnimationFrame(R.drawable.a_parts_load_0707_anim04,200),
            new AnimationFrame(R.drawable.a_parts_load_0707_anim05,200),
    };
    /**
     * Mixed timings: 300+300+100+100+100+300+700 gives 1900 ms per pass.
     */
    public static final AnimationFrame[] summerFestivalFrames= new AnimationFrame[] {
            new AnimationFrame(R.drawable.a_parts_load_0810_anim01,300),
            new AnimationFrame(R.drawable.a_parts_load_0810_anim02,300),
            new AnimationFrame(R.drawable.a_parts_load_0810_anim03,100),
            new AnimationFrame(R.drawable.a_parts_load_0810_anim04,100),
            new AnimationFrame(R.drawable.a_parts_load_0810_anim05,100),
            new AnimationFrame(R.drawable.a_parts_load_0810_anim06,300),
            new AnimationFrame(R.drawable.a_parts_load_0810_anim07,700),
    };
    /**
     * Starts on image 04 and then plays 01 to 03, and the whole sequence runs twice.
     */
    public static final AnimationFrame[] moonFrames= new AnimationFrame[] {
            new AnimationFrame(R.drawable.a_parts_load_0915_anim04,200),
            new AnimationFrame(R.drawable.a_parts_load_0915_anim01,200),
            new AnimationFrame(R.drawable.a_parts_load_0915_anim02,200),
            new AnimationFrame(R.drawable.a_parts_load_0915_anim03,200),
            
            new AnimationFrame(R.drawable.a_parts_load_0915_anim04,200),
            new AnimationFrame(R.drawable.a_parts_load_0915_anim01,200),
            new AnimationFrame(R.drawable.a_parts_load_0915_anim02,200),
            new AnimationFrame(R.drawable.a_parts_load_0915_anim03,200),
    };
    public static final AnimationFrame[] halloweenFrames= new AnimationFrame[] {
            new AnimationFrame(R.drawable.a_parts_load_1031_anim01,200),
            new AnimationFrame(R.drawable.a_parts_load_1031_anim02,200),
            new AnimationFrame(R.drawable.a_parts_load_1031_anim03,200),
            new AnimationFrame(R.drawable.a_parts_load_1031_anim04,200),
            new AnimationFrame(R.drawable.a_parts_load_1031_anim05,200),
            new AnimationFrame(R.drawable.a_parts_load_1031_anim06,250),
            new AnimationFrame(R.drawable.a_parts_load_1031_anim07,500),
    };
    public static final AnimationFrame[] autumnFrames= new AnimationFrame[] {
            new AnimationFrame(R.drawable.a_parts_load_1122_anim01,200),
            new AnimationFrame(R.drawable.a_parts_load_1122_anim02,200),
            new AnimationFrame(R.drawable.a_parts_load_1122_anim03,200),
            new AnimationFrame(R.drawable.a_parts_load_1122_anim04,200),
            
            
            new AnimationFrame(R.drawable.a_parts_load_1122_anim05,400),
            new AnimationFrame(R.drawable.a_parts_load_1122_anim06,400),            
            new AnimationFrame(R.drawable.a_parts_load_1122_anim07,700),
    };
    
    public static final AnimationFrame[] christmasFrames= new AnimationFrame[] {
            new AnimationFrame(R.drawable.a_parts_load_1225_anim01,200),
            new AnimationFrame(R.drawable.a_parts_load_1225_anim02,200),
            new AnimationFrame(R.drawable.a_parts_load_1225_anim03,200),
            new AnimationFrame(R.drawable.a_parts_load_1225_anim02,200),
            
            new AnimationFrame(R.drawable.a_parts_load_1225_anim01,200),
            new AnimationFrame(R.drawable.a_parts_load_1225_anim04,200),
            new AnimationFrame(R.drawable.a_parts_load_1225_anim05,200),
            new AnimationFrame(R.drawable.a_parts_load_1225_anim04,200),
            
            new AnimationFrame(R.drawable.a_parts_load_1225_anim01,200),
    };
    
	/**Wifi系のダイアログを生成する.
	 * @param[in] ssid SSID
	 * @return ダイアログ
	 */
	public static NetworkDialogFragment newInstance(String ssid) {
		// Only mode 0 is built here; other modes come from the int constructor.
		final int mode = 0;
		
		NetworkDialogFragment dialog = new NetworkDialogFragment(mode);
		Bundle args = new Bundle();
		// Stored so that onAttach can restore the mode after the framework recreates the fragment
		// through the no-argument constructor.
		args.putInt("DIALOG_MODE", mode);
		args.putString("DIALOG_WIFI_SSID", ssid);
		
		Calendar now = Calendar.getInstance();
		
		// Calendar.MONTH is zero-based, so adding 1 gives 1 to 12, the scale that
		// onActivityCreated compares against. The date is captured once, so a recreated dialog
		// keeps the frame set chosen when it was first built.
		args.putInt("DIALOG_MONTH", now.get(Calendar.MONTH) + 1);
		args.putInt("DIALOG_DAY_OF_MONTH", now.get(Calendar.DAY_OF_MONTH));
		dialog.setArguments(args);
		// Back presses and outside touches don't cancel the dialog; the cancel button is what
		// dismisses it.
		dialog.setCancelable(false);
		
		return dialog;
	}

    public ConnectionDialogListener getListener() {
		// callbackTarget takes priority when set. In mode 0 it must implement
		// ConnectionDialogListener, or this cast throws.
		ConnectionDialogListener listener = (ConnectionDialogListener)callbackTarget;
		
		if (listener == null){
            androidx.fragment.app.Fragment targetFragment = getTargetFragment();
			// The activity is consulted only when there is no target fragment at all. A target
			// fragment that doesn't implement the interface yields null rather than falling back
			// to the activity.
			if (targetFragment == null) {
				androidx.fragment.app.FragmentActivity activity = getActivity();
				if (activity instanceof ConnectionDialogListener) {
					listener = (ConnectionDialogListener)activity;
				}
			} else if (targetFragment instanceof ConnectionDialogListener) {
				listener = (ConnectionDialogListener)targetFragment;
			}
		}
		
		return listener;
    }
	
	
	/**
	 * ダイアログを生成する。
	 * @return ダイアログ
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		switch(mode){
		case 0:{
			// Mode 0 supplies only a themed empty dialog; its content comes from onCreateView.
			return new Dialog(getActivity(), R.style.DialogTheme);
		}
		default:{
			Dialog dialog = new Dialog(getActivity());
			// Window features must be requested before setContentView, so these steps have to stay
			// in this order.
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
			);
			
			dialog.setContentView(R.layout.dialog_nx_network_via_server);
			// A transparent window background lets the layout's own shape show without the default
			// dialog frame.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

            // From here contentView holds the checkbox that onClick reads when OK is pressed.
            contentView = (CheckBox)dialog.findViewById(R.id.check_dont_show_again);
            dialog.findViewById(R.id.btn_ok).setOnClickListener(this);
			
			return dialog;
		}
		
		}
	}
	
    @Override
    public void onCancel(DialogInterface dialog) {
		
		// Only mode 0 reacts to cancellation, by passing it to the listener. The dialog is already
		// being cancelled, so nothing is dismissed here.
		switch(mode){
		default:
			break;
		case 0:{
	    	AndroidUtil.logVerbose("ProgressDialogFragment", "cancel");
	    	
	    	ConnectionDialogListener listener = getListener();
	    	if(listener != null) {
	    		listener.onCancelRequested();
	    	}
		}
		}
    }

	/**
	 * ダイアログのViewを生成する。
	 * @return View
	 */
	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		switch(mode){
		case 0:{
			// Inflated only in mode 0; the default branch defers to the superclass because that
			// mode set its content in onCreateDialog.
			View view = inflater.inflate(R.layout.dialog_wifi_connecting, container, false);
			
			
			// The loading image is kept in contentView so that onActivityCreated can fill it with
			// the animation.
			contentView = (ImageView)view.findViewById(R.id.image_loading);
			
			// テキストを設定する
			((TextView)view.findViewById(R.id.text_message2))
				.setText(view.getContext().getString(
						R.string.dialog_wifi_connecting_message2,
						getArguments().getString("DIALOG_WIFI_SSID")));
			
			// Both buttons route to onClick, which tells them apart by view id.
			view.findViewById(R.id.btn_cancel).setOnClickListener(this);
			view.findViewById(R.id.btn_wifi_setting).setOnClickListener(this);
			
			return view;
		}
		default:
			return super.onCreateView(inflater, container, savedInstanceState);
		}
	}
	
	/**
	 * ダイアログ内のボタンがクリックされた場合の処理を行う。
	 * @param[in] view ボタンのView
	 */
	@Override
	public final void onClick(View view){
		switch(mode){
		case 0:{
			ConnectionDialogListener listener = getListener();
			
			int id = view.getId();
			// Cancel notifies first and then dismisses. dismissAllowingStateLoss still works after
			// the activity has saved its state.
			if (id == R.id.btn_cancel) {
				if(listener != null) {
				    listener.onCancelRequested();
				}
				dismissAllowingStateLoss();
			} else if (id == R.id.btn_wifi_setting) {
				if(listener != null) {
					listener.onWifiSettingRequested();
				}
			}
			break;
		}
		default:{
			if (view.getId() == R.id.btn_ok) {
				// In mode 1 this is the application context that onAttach stored.
				Context context = (Context)this.context;
				CheckBox checkBox = (CheckBox)contentView;
				// The stored flag is the inverse of the checkbox: ticking it saves false under the
				// show-dialog key, and leaving it unticked saves true.
				boolean checked = !checkBox.isChecked();
				SharedPreferences pref = context.getSharedPreferences(
						"KyoValues", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean(
						"jp.co.renbezo.spnavi.PREF_SHOW_NX_NETWORK_VIA_SERVER_DIALOG2", checked);
				// commit writes synchronously, before the callback and the dismiss below.
				editor.commit();
				
				// Outside mode 0, callbackTarget is cast to PairingConnectingFragment.
				// showConnected is called only when the dialog was shown with the tag ViaServer.
				PairingConnectingFragment callbackTarget =
					(PairingConnectingFragment)this.callbackTarget;
				if (callbackTarget != null) {
					if ("ViaServer".equals(getTag())) {
						callbackTarget.showConnected();
					}
				}

				dismiss();
			}
			break;
		}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		switch(mode){
		case 0:{
			// super runs first, so the dialog and its window exist before they are resized.
			super.onActivityCreated(savedInstanceState);
			final Dialog d = getDialog();
			final Window w = d.getWindow();
			WindowManager.LayoutParams params = w.getAttributes();
			// The dialog spans 80% of the screen width, and its height fits the content.
			params.width = (int)(
					getResources().getDisplayMetrics().widthPixels * 0.8);
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			w.setAttributes(params);
			
			Context context=d.getContext();
			
			Resources res =context.getResources();
			
			// Tiles are 17 dp wide. On a 1080 px screen at density 3.0, width = 51 px and
			// params.width = 864, so dispaly = 864 / 51 = 16 visible tiles. num adds (int)(120 /
			// 51) = 2 more, for 18 frames.
			int width = (int)(17f * res.getDisplayMetrics().density);
			int dispaly = params.width / width;
			int num = dispaly + (int)(40f * res.getDisplayMetrics().density / width);
			
			Drawable[] frames = new Drawable[num];
			
			// Visible tiles alternate between the two images by index parity. Each left-aligned
			// bitmap is pushed right by i tile widths through its left inset, so frame i draws one
			// tile at position i.
			for(int i = 0; i < dispaly; i++) {
				Drawable frame;
				if (i % 2 == 0) {
					frame = res.getDrawable(R.drawable.a_parts_load_01);
				} else {
					frame = res.getDrawable(R.drawable.a_parts_load_02);
				}
				((BitmapDrawable)frame).setGravity(Gravity.LEFT);
				frames[i] = new InsetDrawable(frame, i * width, 0, 0, 0);
			}
			// The extra tiles get negative left insets of (i - num) widths, for example -102 and
			// -51 px for i = 16 and 17 in the example above, which places them left of the origin.
			// Testing the parity of num as well makes the image follow the parity of i - num, the
			// same alternation the first loop uses on i.
			for(int i = dispaly; i < num; i++) {
				Drawable frame;
				if (num % 2 == 0) {
					if (i % 2 == 0) {
						frame = res.getDrawable(R.drawable.a_parts_load_01);
					}else{
						frame = res.getDrawable(R.drawable.a_parts_load_02);
					}
				}else{
					if (i % 2 == 0) {
						frame = res.getDrawable(R.drawable.a_parts_load_02);
					} else {
						frame = res.getDrawable(R.drawable.a_parts_load_01);
					}
				}
				((BitmapDrawable)frame).setGravity(Gravity.LEFT);
				frames[i] = new InsetDrawable(frame, (i - num) * width, 0, 0, 0);
			}

			AnimationDrawable animation = new AnimationDrawable();
			
			((DrawableContainer.DrawableContainerState)animation.getConstantState()).setConstantSize(true);
			
			animation.getMinimumWidth();
			animation.setOneShot(false);

			final int duration = 200;
			// With more than three visible tiles, the cycle is tiles 0 to 2, then the date-chosen
			// frames at their own durations, then tiles 3 to num-1. Otherwise it is just every
			// tile in order, each shown for 200 ms.
			if(3<dispaly){
				for(int i = 0; i < 3; i++) {
					animation.addFrame(frames[i], duration);
				}
				int month = getArguments().getInt("DIALOG_MONTH");
				int day = getArguments().getInt("DIALOG_DAY_OF_MONTH");
				AnimationFrame[] animationFrames;
				// The ranges are checked in order and the first match wins. For example, month 6
				// and day 12 satisfy day >= 10 && day < 17 and pick rainyFrames, while a day
				// outside every range falls back to defaultFrames.
				if (month == 1 && day >= 1 && day < 8) {
					animationFrames = newYearFrames;
				} else if (month == 2 && day == 14) {
					animationFrames = valentineFrames;
				} else if (month == 3 && day == 3) {
					animationFrames = dollFrames;
				} else if (month == 4 && day >= 4 && day < 12) {
					animationFrames = cherryBlossomFrames;
				} else if (month == 5 && day == 5) {
					animationFrames = childrensDayFrames;
				} else if (month == 6 && day >= 10 && day < 17) {
					animationFrames = rainyFrames;
				} else if (month == 7 && day >= 1 && day <= 7) {
					animationFrames = tanabataFrames;
				} else if (month == 8 && day >= 10 && day < 18) {
					animationFrames = summerFestivalFrames;
				} else if (month == 9 && day >= 15 && day <= 22) {
					animationFrames = moonFrames;
				} else if (month == 10 && day == 31) {
					animationFrames = halloweenFrames;
				} else if (month == 11 && day >= 22 && day <= 30) {
					animationFrames = autumnFrames;
				} else if (month == 12 && day == 25) {
					animationFrames = christmasFrames;
				} else {
					animationFrames = defaultFrames;
				}
				for (AnimationFrame animationFrame : animationFrames) {
					// Seasonal bitmaps are left-aligned with no inset, so they draw at the start
					// of the bar.
					BitmapDrawable frame = (BitmapDrawable)res.getDrawable(animationFrame.resId);
					frame.setGravity(Gravity.LEFT);
					animation.addFrame(frame, animationFrame.duration);
				}
				for(int i = 3; i < num; i++) {
					animation.addFrame(frames[i], duration);
				}
			}else{
				for(int i = 0; i < num; i++) {
					animation.addFrame(frames[i], duration);
				}
			}
			
			((ImageView)contentView).setImageDrawable(animation);
			// From here, in mode 0, context holds the AnimationDrawable rather than a Context. The
			// runnable posted next is queued on the view's message queue and runs after this
			// method returns.
			this.context = (AnimationDrawable)((ImageView)contentView).getDrawable();
			((ImageView)contentView).post(new TaskDispatcher(this, 29));
			
			break;
		}
		default:
			super.onActivityCreated(savedInstanceState);
			break;
		}
	}
	
	@Override
	public void onAttach(android.app.Activity activity) {
		// The argument wins over the constructor value, and the current mode is the default when
		// the key is absent. This runs before onCreateDialog, onCreateView and onActivityCreated,
		// each of which switches on mode.
		mode = getArguments().getInt("DIALOG_MODE", mode);
		switch(mode){
		case 1:
			super.onAttach(activity);
			// Only mode 1 stores a Context here, which onClick later casts for the preference
			// write.
			context = activity.getApplicationContext();
			break;
		default:
			super.onAttach(activity);
			break;
		}
	}
}
