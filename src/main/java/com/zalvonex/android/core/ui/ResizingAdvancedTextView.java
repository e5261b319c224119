/*
 * Fits one line of text to the view's width by binary-searching a font size between a maximum and
 * a minimum, then applying it in pixels. The maximum comes from the android:textSize attribute
 * read as sp, or 36 sp when absent; the minimum is fixed at 18 sp, and both are scaled by the
 * display's scaledDensity. Refitting runs when the view is measured, when its text changes and
 * when its width changes. Sizes are tried on a private Paint copy, so the view's own paint changes
 * only through setTextSize.
 */
package com.zalvonex.android.core.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.zalvonex.android.core.Strings;

public class ResizingAdvancedTextView extends AdvancedTextView {

	private static final float DEFAULT_MAX_SIZE_SP = 36f;
	private static final float DEFAULT_MIN_SIZE_SP = 18f;
	
	private Paint paint;
	private float maxSizePx;
	private float minSizePx;
	
	public ResizingAdvancedTextView(Context context) {
		super(context);
		
		initialize(null);
	}

	public ResizingAdvancedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        initialize(attrs);
	}
    
	private void initialize(AttributeSet attrs) {
        paint = new Paint();
        paint.set(this.getPaint());
		
		float maxSizeSp = this.getDefaultMaxSizeSp(attrs);
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;

        this.maxSizePx = maxSizeSp * scaledDensity;
        this.minSizePx = DEFAULT_MIN_SIZE_SP * scaledDensity;
	}
	
	private float getDefaultMaxSizeSp(AttributeSet attrs) {
		if (attrs == null) {
			return DEFAULT_MAX_SIZE_SP;
		} else {
			// The raw attribute string is parsed, so "20sp" yields 20, while "20dp" or a resource
			// reference fails to parse and falls back to the default.
			String attrSize = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textSize");

			if (Strings.isEmpty(attrSize)) {
				return DEFAULT_MAX_SIZE_SP;
			} else {
				try {
					return Float.parseFloat(attrSize.replace("sp", ""));
				} catch(Exception ex) {
					return DEFAULT_MAX_SIZE_SP;
				}
			}
		}
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int height = this.getMeasuredHeight();
        
        this.refitText(this.getText().toString(), parentWidth);
        // The width is forced to the full size given by the parent, whatever the measure mode,
        // while the height from the normal measure pass is kept.
        this.setMeasuredDimension(parentWidth, height);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        // getWidth is 0 before the first layout, so this call returns early and the fit is done
        // later in onMeasure.
        this.refitText(text.toString(), this.getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw) {
            this.refitText(this.getText().toString(), w);
        }
    }

    private void refitText(String text, int textViewWidth) { 
        // Skips fitting while the width is still unknown, which avoids searching against a
        // negative target.
        if (textViewWidth <= 0) {
            return;
        }
        
        int targetWidth = textViewWidth - this.getPaddingLeft() - this.getPaddingRight();
        
        float hi = this.maxSizePx;
        float lo = this.minSizePx;
        paint.set(this.getPaint());
        
        // With a scaledDensity of 2, the search narrows 36 to 72 px until the gap is at most 0.5
        // px; lo ends as the largest tried size whose width stays under the target, or the minimum
        // if none does.
        while((hi - lo) > 0.5f) {
            float size = (hi + lo) / 2f;
            paint.setTextSize(size);            
            if (paint.measureText(text) >= targetWidth) { 
                hi = size; // too big
            } else {
                lo = size; // too small
            }
        }

        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
    }
}
