/*
 * Dialog fragment with two modes chosen by the constructor's type. Type 0 shows a non-cancelable
 * loading dialog with a frame animation, and any other type shows an OK/Cancel dialog saying
 * another app was not found. newInstance builds type 0 and stores the message resource plus
 * today's month and day in the arguments. onCreateView inflates the layout and, for type 0, stores
 * the ImageView in imageView. onActivityCreated then sizes the window and builds a looping
 * AnimationDrawable from sliding inset frames, with date-dependent seasonal frames in the middle.
 * The imageView and animation fields are Object holders whose meaning depends on type.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import app.animation.AnimationFrame;
import app.media2.AndroidUtil;
import app.support.TaskDispatcher;
import jp.co.renbezo.spnavi.R;

public final class ProgressDialogFragment extends DialogFragment {
    public static Uri                    uri;
    public static String                 distId;
    /**
     * Fallback used on any date without a seasonal match: four images played twice at 200 ms each,
     * 1600 ms in total.
     */
    public static final AnimationFrame[] defaultFrames = {
            new AnimationFrame(R.drawable.a_parts_load_stop00, 200),
            new AnimationFrame(R.drawable.a_parts_load_stop01, 200),
            new AnimationFrame(R.drawable.a_parts_load_stop02, 200),
            new AnimationFrame(R.drawable.a_parts_load_stop03, 200),
            new AnimationFrame(R.drawable.a_parts_load_stop00, 200),
            new AnimationFrame(R.drawable.a_parts_load_stop01, 200),
            new AnimationFrame(R.drawable.a_parts_load_stop02, 200),
            new AnimationFrame(R.drawable.a_parts_load_stop03, 200)
    };
    /**
     * Used January 1 through 7: two images alternated four times, 1600 ms in total.
     */
    public static final AnimationFrame[] januaryFrames = {
            new AnimationFrame(R.drawable.a_parts_load_0101_anim01, 200),
            new AnimationFrame(R.drawable.a_parts_load_0101_anim02, 200),
            new AnimationFrame(R.drawable.a_parts_load_0101_anim01, 200),
            new AnimationFrame(R.drawable.a_parts_load_0101_anim02, 200),
            new AnimationFrame(R.drawable.a_parts_load_0101_anim01, 200),
            new AnimationFrame(R.drawable.a_parts_load_0101_anim02, 200),
            new AnimationFrame(R.drawable.a_parts_load_0101_anim01, 200),
            new AnimationFrame(R.drawable.a_parts_load_0101_anim02, 200)
    };
    /**
     * Used only on February 14: nine 150 ms frames and then a 500 ms final frame, 1850 ms in
     * total.
     */
    public static final AnimationFrame[] februaryFrames = {
            new AnimationFrame(R.drawable.a_parts_load_0214_anim01, 150),
            new AnimationFrame(R.drawable.a_parts_load_0214_anim02, 150),
            new AnimationFrame(R.drawable.a_parts_load_0214_anim03, 150),
            new AnimationFrame(R.drawable.a_parts_load_0214_anim04, 150),
            new AnimationFrame(R.drawable.a_parts_load_0214_anim05, 150),
            new AnimationFrame(R.drawable.a_parts_load_0214_anim06, 150),
            new AnimationFrame(R.drawable.a_parts_load_0214_anim07, 150),
            new AnimationFrame(R.drawable.a_parts_load_0214_anim08, 150),
            new AnimationFrame(R.drawable.a_parts_load_0214_anim09, 150),
            new AnimationFrame(R.drawable.a_parts_load_0214_anim10, 500)
    };
    /**
     * Used only on March 3: a single frame held for 700 ms.
     */
    public static final AnimationFrame[] marchFrames = {
            new AnimationFrame(R.drawable.a_parts_load_0303_anim01, 700)
    };
    /**
     * Used April 4 through 11: four images played twice at 200 ms each.
     */
    public static final AnimationFrame[] aprilFrames = {
            new AnimationFrame(R.drawable.a_parts_load_0404_anim01, 200),
            new AnimationFrame(R.drawable.a_parts_load_0404_anim02, 200),
            new AnimationFrame(R.drawable.a_parts_load_0404_anim03, 200),
            new AnimationFrame(R.drawable.a_parts_load_0404_anim04, 200),
            new AnimationFrame(R.drawable.a_parts_load_0404_anim01, 200),
            new AnimationFrame(R.drawable.a_parts_load_0404_anim02, 200),
            new AnimationFrame(R.drawable.a_parts_load_0404_anim03, 200),
            new AnimationFrame(R.drawable.a_parts_load_0404_anim04, 200)
    };
    /**
     * Used only on May 5: a single frame held for 700 ms.
     */
    public static final AnimationFrame[] mayFrames = {
            new AnimationFrame(R.drawable.a_parts_load_0505_anim02, 700)
    };
    /**
     * Used June 10 through 16: a single frame held for 700 ms.
     */
    public static final AnimationFrame[] juneFrames = {
            new AnimationFrame(R.drawable.a_parts_load_0610_anim01, 700)
    };
    /**
     * Used July 1 through 7: five images played once at 200 ms each.
     */
    public static final AnimationFrame[] julyFrames = {
            new AnimationFrame(R.drawable.a_parts_load_0707_anim01, 200),
            new AnimationFrame(R.drawable.a_parts_load_0707_anim02, 200),
            new AnimationFrame(R.drawable.a_parts_load_0707_anim03, 200),
            new AnimationFrame(R.drawable.a_parts_load_0707_anim04, 200),
            new AnimationFrame(R.drawable.a_parts_load_0707_anim05, 200)
    };
    /**
     * Used August 10 through 17. The durations vary: 300 + 300 + 100 + 100 + 100 + 300 + 700 =
     * 1900 ms.
     */
    public static final AnimationFrame[] augustFrames = {
            new AnimationFrame(R.drawable.a_parts_load_0810_anim01, 300),
            new AnimationFrame(R.drawable.a_parts_load_0810_anim02, 300),
            new AnimationFrame(R.drawable.a_parts_load_0810_anim03, 100),
            new AnimationFrame(R.drawable.a_parts_load_0810_anim04, 100),
            new AnimationFrame(R.drawable.a_parts_load_0810_anim05, 100),
            new AnimationFrame(R.drawable.a_parts_load_0810_anim06, 300),
            new AnimationFrame(R.drawable.a_parts_load_0810_anim07, 700)
    };
    /**
     * Used September 15 through 22: it starts on the fourth image and then cycles through images
     * one to four, eight frames in all.
     */
    public static final AnimationFrame[] septemberFrames = {
            new AnimationFrame(R.drawable.a_parts_load_0915_anim04, 200),
            new AnimationFrame(R.drawable.a_parts_load_0915_anim01, 200),
            new AnimationFrame(R.drawable.a_parts_load_0915_anim02, 200),
            new AnimationFrame(R.drawable.a_parts_load_0915_anim03, 200),
            new AnimationFrame(R.drawable.a_parts_load_0915_anim04, 200),
            new AnimationFrame(R.drawable.a_parts_load_0915_anim01, 200),
            new AnimationFrame(R.drawable.a_parts_load_0915_anim02, 200),
            new AnimationFrame(R.drawable.a_parts_load_0915_anim03, 200)
    };
    /**
     * Used only on October 31: five 200 ms frames, then 250 ms and 500 ms, 1750 ms in total.
     */
    public static final AnimationFrame[] octoberFrames = {
            new AnimationFrame(R.drawable.a_parts_load_1031_anim01, 200),
            new AnimationFrame(R.drawable.a_parts_load_1031_anim02, 200),
            new AnimationFrame(R.drawable.a_parts_load_1031_anim03, 200),
            new AnimationFrame(R.drawable.a_parts_load_1031_anim04, 200),
            new AnimationFrame(R.drawable.a_parts_load_1031_anim05, 200),
            new AnimationFrame(R.drawable.a_parts_load_1031_anim06, 250),
            new AnimationFrame(R.drawable.a_parts_load_1031_anim07, 500)
    };
    /**
     * Used November 22 through 30: 4 × 200 + 2 × 400 + 700 = 2300 ms.
     */
    public static final AnimationFrame[] novemberFrames = {
            new AnimationFrame(R.drawable.a_parts_load_1122_anim01, 200),
            new AnimationFrame(R.drawable.a_parts_load_1122_anim02, 200),
            new AnimationFrame(R.drawable.a_parts_load_1122_anim03, 200),
            new AnimationFrame(R.drawable.a_parts_load_1122_anim04, 200),
            new AnimationFrame(R.drawable.a_parts_load_1122_anim05, 400),
            new AnimationFrame(R.drawable.a_parts_load_1122_anim06, 400),
            new AnimationFrame(R.drawable.a_parts_load_1122_anim07, 700)
    };
    /**
     * Used only on December 25: nine 200 ms frames, 1800 ms in total.
     */
    public static final AnimationFrame[] decemberFrames = {
            new AnimationFrame(R.drawable.a_parts_load_1225_anim01, 200),
            new AnimationFrame(R.drawable.a_parts_load_1225_anim02, 200),
            new AnimationFrame(R.drawable.a_parts_load_1225_anim03, 200),
            new AnimationFrame(R.drawable.a_parts_load_1225_anim02, 200),
            new AnimationFrame(R.drawable.a_parts_load_1225_anim01, 200),
            new AnimationFrame(R.drawable.a_parts_load_1225_anim04, 200),
            new AnimationFrame(R.drawable.a_parts_load_1225_anim05, 200),
            new AnimationFrame(R.drawable.a_parts_load_1225_anim04, 200),
            new AnimationFrame(R.drawable.a_parts_load_1225_anim01, 200)
    };

    /**
     * Builds the type 0 progress dialog. The event argument is stored as a string resource id,
     * which is shown as the message when no DIALOG_MESSAGE string is present. Month and day are
     * captured here rather than when the animation is built, and arguments survive recreation, so
     * a recreated dialog keeps the frames for the original date.
     */
    public static ProgressDialogFragment newInstance( int event) {
        ProgressDialogFragment dialog = new ProgressDialogFragment( 0);
        Bundle args = new Bundle();
        args.putInt( "DIALOG_MESSAGE_RES", event);

        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added to get 1 for January through 12 for
        // December. This matches the month checks in onActivityCreated.
        args.putInt("DIALOG_MONTH", calendar.get(Calendar.MONTH) + 1);
        args.putInt("DIALOG_DAY_OF_MONTH", calendar.get(Calendar.DAY_OF_MONTH));

        dialog.setArguments(args);
        // Back presses and outside touches will not dismiss this dialog.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * 0 selects the progress animation; any other value selects the OK/Cancel dialog.
     */
    public final int type;

    /**
     * For type 0, onCreateView sets this to the loading ImageView, and onActivityCreated reads it.
     */
    public Object imageView;
    /**
     * For type 0, onActivityCreated sets this to the AnimationDrawable it built.
     */
    public Object animation;

    public ProgressDialogFragment(final int i) {
        type = i;
    }

    /**
     * Used by the framework when the fragment is recreated; the recreated dialog is of type 0.
     */
    public ProgressDialogFragment() {
        this(0);
    }

    /**
     * For non-zero types only the superclass runs. Type 0 relies on onCreateView having already
     * set imageView, which the fragment lifecycle ensures because the view is created before this
     * call.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        switch (type) {
            case 0: break;
            default: super.onActivityCreated(savedInstanceState); return;
        }
        super.onActivityCreated(savedInstanceState);

        Dialog dialog = getDialog();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        Resources res = dialog.getContext().getResources();

        // The window is 80% of the screen width and wraps its content in height. For example, a
        // 1080 px wide screen gives 864 px.
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        ImageView v = (ImageView) imageView;
        // At density 3.0 this is 51 px.
        int offset = (int)(17 * res.getDisplayMetrics().density); //offset between each frame
        final int MINIMUM_ANIMATION_LENGTH = layoutParams.width;
        // The number of sliding steps that fit across the window. For example, 864 / 51 = 16 after
        // integer division.
        final int NUM_REPS = MINIMUM_ANIMATION_LENGTH/offset;
        // Extra frames covering about 40 dp. At density 3.0 this is 120 / 51 = 2, so
        // TOTAL_NUM_FRAMES would be 18.
        final int NUM_PADDING_REPS = (int) (40*res.getDisplayMetrics().density / offset);
        final int TOTAL_NUM_FRAMES = NUM_REPS + NUM_PADDING_REPS;

        final Drawable[] frames = new Drawable[TOTAL_NUM_FRAMES];

        // Main frames alternate between two images, a_parts_load_01 at even indexes and
        // a_parts_load_02 at odd ones. Each is shifted right by i × offset through its left inset,
        // so playing them in order moves the image step by step across the window.
        for (int i = 0; i < NUM_REPS; i++) {
            BitmapDrawable frame = null;
            if ((i % 2) == 0) {
                frame = (BitmapDrawable) res.getDrawable(R.drawable.a_parts_load_01);
            } else {
                frame = (BitmapDrawable) res.getDrawable(R.drawable.a_parts_load_02);
            }
            // With left gravity the bitmap is drawn at its own size at the left of its bounds
            // instead of being stretched, so the inset alone sets its horizontal position.
            frame.setGravity(Gravity.LEFT);
            InsetDrawable insetFrame = new InsetDrawable(frame, i*offset, 0, 0, 0);
            frames[i] = insetFrame;

        }

        // Padding frames get negative left insets, from -NUM_PADDING_REPS × offset up to -offset
        // (for example -102 and -51). This places the image partly off the left edge before the
        // loop returns to frame 0 at inset 0.
        for (int i = NUM_REPS; i < NUM_REPS+NUM_PADDING_REPS; i++) {
            BitmapDrawable frame = null;
            // Keying the image on the parity of TOTAL_NUM_FRAMES makes the last padding frame
            // always a_parts_load_02. The images therefore still alternate when the loop wraps to
            // frame 0. For example, with 18 frames, index 17 is odd and takes 02; with 19 frames,
            // index 18 is even, goes to the swapped branch and also takes 02.
            if ((TOTAL_NUM_FRAMES % 2) == 0) {
                if ((i % 2) == 0) {
                    frame = (BitmapDrawable) res.getDrawable(R.drawable.a_parts_load_01);
                } else {
                    frame = (BitmapDrawable) res.getDrawable(R.drawable.a_parts_load_02);
                }
            } else {
                if (i % 2 == 0) {
                    frame = (BitmapDrawable) res.getDrawable(R.drawable.a_parts_load_02);
                } else {
                    frame = (BitmapDrawable) res.getDrawable(R.drawable.a_parts_load_01);
                }
            }
            frame.setGravity(Gravity.LEFT);
            InsetDrawable insetFrame = new InsetDrawable(frame, (i-NUM_REPS-NUM_PADDING_REPS)*offset, 0, 0, 0);
            frames[i] = insetFrame;
        }

        AnimationDrawable anim = new AnimationDrawable();
        ((DrawableContainer.DrawableContainerState) anim.getConstantState()).setConstantSize(true);
        anim.getMinimumWidth();
        anim.setOneShot(false);
        final int DURATION = 200;

        AnimationFrame[] selectedFrames;

        // Seasonal frames are added only when there are more than three sliding steps. A narrower
        // window plays only the sliding frames.
        if (3 < NUM_REPS) {
            for (int i = 0; i < 3; i++) {
                anim.addFrame(frames[i], DURATION);
            }

            // Seasonal frames replace the default ones on certain dates
            int month  = getArguments().getInt("DIALOG_MONTH");
            int day = getArguments().getInt("DIALOG_DAY_OF_MONTH");

            if (month == 1 && day >= 1 && day < 8) {
                selectedFrames = januaryFrames;
            } else if (month == 2 && day == 14) {
                selectedFrames = februaryFrames;
            } else if (month == 3 && day == 3) {
                selectedFrames = marchFrames;
            } else if (month == 4 && day >= 4 && day < 12) {
                selectedFrames = aprilFrames;
            } else if (month == 5 && day == 5) {
                selectedFrames = mayFrames;
            } else if (month == 6 && (day >= 10 && day < 17)) {
                selectedFrames = juneFrames;
            } else if (month == 7 && day >= 1 && day <= 7) {
                selectedFrames = julyFrames;
            } else if (month == 8 && day >= 10 && day < 18) {
                selectedFrames = augustFrames;
            } else if (month == 9 && day >= 15 && day <= 22) {
                selectedFrames = septemberFrames;
            } else if (month == 10 && day == 31) {
                selectedFrames = octoberFrames;
            } else if (month == 11 && day >=22 && day <= 30) {
                selectedFrames = novemberFrames;
            } else if (month == 12 && day == 25) {
                selectedFrames = decemberFrames;
            } else {
                selectedFrames = defaultFrames;
            }

            for (AnimationFrame f: selectedFrames) {
                // Seasonal frames get no inset, so they are drawn at the left edge of the
                // drawable's bounds rather than at the third sliding step's position.
                BitmapDrawable frame = (BitmapDrawable)res.getDrawable(f.resId);
                frame.setGravity(Gravity.LEFT);
                anim.addFrame(frame, f.duration);
            }

            // Sliding resumes at index 3, so the seasonal sequence sits between the third and
            // fourth steps. The loop then restarts at frame 0.
            for (int i = 3; i < TOTAL_NUM_FRAMES; i++) {
                anim.addFrame(frames[i], DURATION);
            }
        } else {
            for (int i = 0; i < TOTAL_NUM_FRAMES; i++) {
                anim.addFrame(frames[i], DURATION);
            }
        }


        // The drawable is read back from the view into animation before the TaskDispatcher is
        // posted. The post defers that task to the view's message queue, so it runs after this
        // method returns.
        v.setImageDrawable(anim);

        final AnimationDrawable frameAnimation =
                (AnimationDrawable) ((ImageView) imageView).getDrawable();
        animation = frameAnimation;

        ((ImageView)imageView).post(
                new TaskDispatcher(
                        this,
                        28
                )
        );
    }

    /**
     * Only type 0 logs the cancel; other types ignore it. A dialog from newInstance is
     * non-cancelable, so this runs only if that setting changes or cancel() is called directly.
     */
    @Override
    public void onCancel(final DialogInterface dialog) {
        switch (type) {
            case 0:
                AndroidUtil.logVerbose( "ProgressDialogFragment", "cancel");

                if (getTargetFragment() == null) {
                    getActivity();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public final Dialog onCreateDialog( final Bundle savedInstanceState) {
        // A plain Dialog styled with DialogTheme. DialogFragment installs the view from
        // onCreateView as its content.
        return new Dialog(getActivity(), R.style.DialogTheme);
    }

    @Override
    public final View onCreateView(
        final LayoutInflater inflater,
        final ViewGroup container,
        final Bundle savedInstanceState
    ) {
        switch (type) {
            case 0: break;
            // The animation field must hold the OK listener and imageView the Cancel listener,
            // both LinkClickListener or null, before the view is created.
            default:
                // Title and message are fixed string resources; this type reads no arguments.
                View view = inflater.inflate(R.layout.dialog_okcancel, container, false);
                ((TextView)view.findViewById(R.id.textview_title)).setText(R.string.interaction_otherapp_notfound_title);
                ((TextView)view.findViewById(R.id.textview_message)).setText(R.string.interaction_otherapp_notfound_message);
                ((Button)view.findViewById(R.id.btn_ok)).setOnClickListener((LinkClickListener)animation);
                ((Button)view.findViewById(R.id.btn_cancel)).setOnClickListener((LinkClickListener)imageView);
                return view;
        }

        View view = inflater.inflate(R.layout.dialog_progress, container, false);
        // Stored so that onActivityCreated can build the animation into this ImageView.
        imageView = (ImageView) view.findViewById(R.id.image_loading);
        TextView textView = (TextView) view.findViewById(R.id.text_message);
        // A DIALOG_MESSAGE string takes precedence over the resource. newInstance never sets it,
        // so dialogs built there show DIALOG_MESSAGE_RES. A type 0 instance created through the
        // constructor without arguments has null arguments here.
        String message = getArguments().getString("DIALOG_MESSAGE");

        if (message == null)
            textView.setText(getArguments().getInt("DIALOG_MESSAGE_RES"));
        else
            textView.setText(message);

        return view;
    }
}
