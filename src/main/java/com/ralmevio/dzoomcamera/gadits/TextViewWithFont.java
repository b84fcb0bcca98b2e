/*
 * Text view that reads a font file name from the first attribute of its FontFamily styleable and
 * applies the cached typeface from Typefaces.
 */
package com.ralmevio.dzoomcamera.gadits;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.ralmevio.dzoomcamera.R;

public class TextViewWithFont extends AppCompatTextView {
	String ttfName;

	public TextViewWithFont(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Attribute initialization
		TypedArray a = null;
		try {
			// Obtaining attributes in AttributeSet
			a = getContext().obtainStyledAttributes(attrs, R.styleable.FontFamily);
			// This is null when the attribute is absent, and Typefaces.get then returns null.
			ttfName = a.getString(0);
			init();
		} finally {
			if (a != null) {
				a.recycle();
			}
		}
	}

	// Applies the font from assets
	private void init() {
		this.setTypeface(Typefaces.get(getContext(), ttfName));
	}
}
