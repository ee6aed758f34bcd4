/*
 * Shows one of three dialog kinds chosen by variant: each lifecycle override branches on it and
 * hands every value it does not handle to the DialogFragment behaviour. onAttach restores variant
 * from the arguments before onCreate, onCreateDialog, onCreateView, setupDialog and onStart run,
 * so they all branch on the same value. Variant 0 builds its whole dialog in onCreateDialog and
 * posts a delayed task in onStart. Variant 1 pairs a themed Dialog with the view from onCreateView
 * and is sized in onActivityCreated. Variant 2 sets a sheet theme in onCreate, builds a
 * SheetDialog and fills it in setupDialog from the PARAM_ arguments.
 */
package app.dialog2

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.karaoke.ui.PhotoAdapter
import app.support.TaskDispatcher
import app.zenbelix.TransferCallbacks
import com.google.android.material.bottomsheet.BottomSheetDialog as SheetDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import jp.co.renbezo.spnavi.R

/**
 * variant picks the behaviour: 0 is a full-screen layout, 1 an OK/cancel dialog, 2 a bottom-sheet
 * list. Any other value still gets a SheetDialog from onCreateDialog, but none of the sheet setup
 * done only for 2. The arguments carry it as VARIANT so that a recreated dialog keeps it.
 */
class MultiTypeDialogFragment(
    var variant: Int
) : DialogFragment() {

    /**
     * Used by the framework when the dialog is recreated; onAttach then takes the variant from the
     * arguments' VARIANT.
     */
    constructor() : this(0)

    @JvmField
    var payload: Any? = null

    /**
     * Every branch ends in super.dismiss(), so the dismissal itself is the same for all variants.
     */
    override fun dismiss() {
        when (variant) {
            2 -> {
                val dialog = dialog
                if (dialog is SheetDialog) {
                    if (dialog.behavior == null) {
                        dialog.behavior
                    }
                    dialog.behavior.isHideable
                }
                super.dismiss()
            }
            else -> super.dismiss()
        }
    }

    /**
     * Same branching as dismiss, ending in the call that commits the removal even after the host
     * state has been saved.
     */
    override fun dismissAllowingStateLoss() {
        when (variant) {
            2 -> {
                val dialog = dialog
                if (dialog is SheetDialog) {
                    if (dialog.behavior == null) {
                        dialog.behavior
                    }
                    dialog.behavior.isHideable
                }
                super.dismissAllowingStateLoss()
            }
            else -> super.dismissAllowingStateLoss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        when (variant) {
            1 -> {
                super.onActivityCreated(savedInstanceState)
                val dialog = dialog!!
                val attributes = dialog.window!!.attributes
                // Width is 80% of the screen width in pixels, truncated: on a 1080 px wide display
                // 1080 * 0.8 = 864 px.
                attributes.width = (resources.displayMetrics.widthPixels * 0.8).toInt()
                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the height follows the inflated
                // content.
                attributes.height = -2
                dialog.window!!.attributes = attributes
            }
            else -> super.onActivityCreated(savedInstanceState)
        }
    }

    override fun onAttach(activity: Activity) {
        // requireArguments() throws IllegalStateException when no Bundle was set, so every
        // instance needs arguments before it is attached. Without VARIANT the current value is
        // kept: MultiTypeDialogFragment(2) with no VARIANT shows as 2, but after recreation
        // through the no-argument constructor it becomes 0.
        variant = requireArguments().getInt("VARIANT", variant)
        when (variant) {
            0 -> {
                super.onAttach(activity)
                activity.applicationContext
            }
            else -> super.onAttach(activity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        when (variant) {
            2 -> {
                super.onCreate(savedInstanceState)
                // Style 0 is STYLE_NORMAL; setting the theme here, before onCreateDialog, makes
                // theme non-zero there, so variant 2 gets CustomBottomSheetDialogTheme and skips
                // the attribute lookup.
                setStyle(0, R.style.CustomBottomSheetDialogTheme)
            }
            else -> super.onCreate(savedInstanceState)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        when (variant) {
            0 -> {
                // Untitled, full-screen dialog with a transparent background
                val context = requireActivity()
                val dialog = Dialog(context)
                // requestFeature has to come before setContentView, because Android rejects window
                // features requested after content is added.
                dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
                dialog.window!!.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
                dialog.setContentView(R.layout.dialog_sharesummary_clip)
                dialog.window!!.setBackgroundDrawable(ColorDrawable(0))
                return dialog
            }
            1 -> {
                val context = requireActivity()
                // Only the theme is set here; the content is the view returned by onCreateView,
                // which DialogFragment places into this dialog.
                return Dialog(context, R.style.DialogTheme)
            }
            else -> {
                // Reached by variant 2 and by any unhandled value; context!! throws when the
                // fragment is not attached.
                val context = context!!
                var themeResId = theme
                if (themeResId == 0) {
                    val typedValue = TypedValue()
                    // With no theme set, the activity theme's bottomSheetDialogTheme attribute is
                    // used, falling back to the Design light bottom-sheet style when that
                    // attribute is absent.
                    themeResId = if (context.theme.resolveAttribute(R.attr.bottomSheetDialogTheme, typedValue, true)) {
                        typedValue.resourceId
                    } else {
                        R.style.Theme_Design_Light_BottomSheetDialog
                    }
                }
                val dialog = SheetDialog(context, themeResId)
                dialog.setCancelable(true)
                dialog.setCanceledOnTouchOutside(true)
                dialog.behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
                return dialog
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        when (variant) {
            1 -> {
                val view = inflater.inflate(R.layout.dialog_okcancel, container, false)
                val title = view.findViewById<TextView>(R.id.textview_title)!!
                // TITLE and MESSAGE are optional; when absent, the TextViews keep the text from
                // the layout.
                val message = arguments!!.getCharSequence("TITLE")
                if (message != null) {
                    title.text = message
                }
                val message2 = view.findViewById<TextView>(R.id.textview_message)!!
                val text = arguments!!.getCharSequence("MESSAGE")
                if (text != null) {
                    message2.text = text
                }
                val btn_ok = view.findViewById<Button>(R.id.btn_ok)!!
                val btn_cancel = view.findViewById<Button>(R.id.btn_cancel)!!
                // Labels are read with getString, so they must be stored as String. A button whose
                // key is missing keeps its layout text and gets no listener. The listener receives
                // 0 for OK and 1 for cancel.
                val bundle = arguments!!.getString("POSITIVE")
                if (bundle != null) {
                    btn_ok.text = bundle
                    val listener = DialogButtonClickListener(this, 0)
                    btn_ok.setOnClickListener(listener)
                }
                val bundle2 = arguments!!.getString("NEGATIVE")
                if (bundle2 != null) {
                    btn_cancel.text = bundle2
                    val listener2 = DialogButtonClickListener(this, 1)
                    btn_cancel.setOnClickListener(listener2)
                }
                return view
            }
            else -> return super.onCreateView(inflater, container, savedInstanceState)
        }
    }

    override fun onStart() {
        when (variant) {
            0 -> {
                super.onStart()
                // 3000 ms after each onStart the TaskDispatcher runs on the main thread. The
                // Handler is not kept, so nothing in this class removes the posted task.
                val handler = Handler(Looper.getMainLooper())
                val task = TaskDispatcher(this, 27)
                handler.postDelayed(task, 3000L)
            }
            else -> super.onStart()
        }
    }

    /**
     * DialogFragment calls this after onCreateDialog; for variant 2 it fills the SheetDialog, and
     * style is not used.
     */
    override fun setupDialog(dialog: Dialog, style: Int) {
        when (variant) {
            2 -> {
                val context = context
                // Without a context nothing is inflated and the sheet stays empty.
                if (context != null) {
                    val view = View.inflate(context, R.layout.bottom_sheet_list, null)
                    val text_title = view.findViewById<TextView>(R.id.text_title)
                    if (text_title != null) {
                        text_title.text = arguments?.getCharSequence("PARAM_TITLE")
                    }
                    arguments?.let {
                        val charSequence = it.getCharSequence("PARAM_MESSAGE")
                        if (charSequence != null) {
                            // The root of bottom_sheet_top_message must be a TextView or this cast
                            // throws; the view is added only when layout_top exists.
                            val text_message = View.inflate(context, R.layout.bottom_sheet_top_message, null) as TextView
                            text_message.setText(charSequence)
                            view.findViewById<ViewGroup>(R.id.layout_top)?.addView(text_message)
                        }
                    }
                    val recycler_main = view.findViewById<RecyclerView>(R.id.recycler_main)
                    if (recycler_main != null) {
                        recycler_main.layoutManager = LinearLayoutManager(context)
                        recycler_main.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
                        // Missing PARAM_ITEMS gives an empty list; PARAM_ITEM_STATES may stay null
                        // and reaches PhotoAdapter as is.
                        val itemArray = arguments?.getCharSequenceArray("PARAM_ITEMS") ?: emptyArray<CharSequence>()
                        val itemStates = arguments?.getBooleanArray("PARAM_ITEM_STATES")
                        recycler_main.adapter = PhotoAdapter(context, itemArray, itemStates, TransferCallbacks(this, 5))
                    }
                    dialog.setTitle(arguments?.getCharSequence("PARAM_TITLE"))
                    dialog.setContentView(view)
                }
            }
            else -> super.setupDialog(dialog, style)
        }
    }
}
