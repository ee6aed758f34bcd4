/*
 * Shows text through a WrapTextFilter while keeping the unfiltered text and buffer type from the
 * last setText call. When a layout pass changes the bounds, that text is set again so the filter
 * runs again, and getText and length report the stored text rather than the displayed one.
 */
package jp.co.renbezo.spnavi.ui.custom;

import app.common.base.core.ui.text.WrapTextFilter;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.TextView;

public class WrapTextView extends TextView {

	/**
	 * Set by setText from the parent constructor; null until then.
	 */
	public CharSequence text;
	public BufferType bufferType;
	
	public WrapTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// This replaces any filters from XML attributes, leaving the wrap filter as the only one.
		setFilters(new InputFilter[]{new WrapTextFilter(this)});
	}
	
	public WrapTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFilters(new InputFilter[]{new WrapTextFilter(this)});
	}
	
	public WrapTextView(Context context){
		super(context);
		setFilters(new InputFilter[]{new WrapTextFilter(this)});
	}
	
	// Re-applies the stored text after a layout pass that changed the bounds.
	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed && text != null) {
			setText(text,bufferType);
		}
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		this.text = text;
		this.bufferType = type;
		// Filters run inside super.setText, so the fields keep the text from before filtering.
		super.setText(text, type);
	}
	
	@Override
	public CharSequence getText() {
		// Falls back to the displayed text only while no setText call has stored one.
		return this.text != null ? this.text : super.getText();
	}
	
	@Override
	public int length() {
		return getText().length();
	}
}
