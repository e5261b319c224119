/*
 * Shows a wide "up" control, a container and an arrow view inflated from a layout, and handles its
 * touches itself instead of using the frame's click handling. A touch listener on the container
 * switches the pressed look: the container is pressed and the arrow is selected. When the touch is
 * released inside a hit area sized by the last layout, it calls the listener stored by
 * setOnClickListener, passing this button as the view. The child views are looked up in
 * onFinishInflate, so setEnabled and the touch logic need that to have run first.
 */
package com.zalvonex.files.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zalvonex.android.core.Pixels;
import com.zalvonex.files.R;

public class WideUpButton extends FrameLayout {
    private View container;
    private View arrow;
    
    private View.OnClickListener onClickListener;
    
    /**
     * Hit area bounds, set in onLayout: the button's laid-out width and a fixed height of 64dp.
     * Both are 0 until the first layout.
     */
    private float buttonWidthPx;
    private float buttonHeightPx;
    
    public WideUpButton(Context context) {
        super(context);
        inflate(context, R.layout.wide_up_button, this);
        // No inflater finishes a button made in code, so the views are looked up here.
        onFinishInflate();
    }
    
    public WideUpButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.wide_up_button, this);
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Passes the state on to both children, which needs onFinishInflate to have set them.
        container.setEnabled(enabled);
        arrow.setEnabled(enabled);
    }
    
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // The listener is only stored, not handed to the frame, so it fires solely through click()
        // from the container's touch handling.
        this.onClickListener = listener;
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        container = findViewById(R.id.up_container);
        arrow = findViewById(R.id.up_arrow);
        
        container.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // UP and CANCEL both clear the pressed look; only UP clicks, and only if the final
                // point is inside the bounds.
                switch (event.getAction()) {
                
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        container.setPressed(false);
                        arrow.setSelected(false);
                        
                        if (event.getAction() == MotionEvent.ACTION_UP && isInsideContainer(event)) {
                            click();
                        }
                        
                        return true;
                    }
                    
                    case MotionEvent.ACTION_DOWN: {
                        container.setPressed(true);
                        arrow.setSelected(true);
                        return true;
                    }
                    
                    case MotionEvent.ACTION_MOVE: {
                        // Once the finger leaves, the press is cleared and is not restored if the
                        // finger returns. A later UP inside the area still clicks, because the
                        // click depends only on the final point.
                        if (container.isPressed() && !isInsideContainer(event)) {
                            container.setPressed(false);
                            arrow.setSelected(false); 
                        }
                        
                        return true;
                    }
                }
                
                // Other actions are not consumed, so the container's own touch handling receives
                // them.
                return false;
            }
        });
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        buttonWidthPx = right - left;
        buttonHeightPx = Pixels.convertDpToPixel(64.0F, getContext());
    }
    
    /**
     * Uses the event's coordinates relative to the container, inclusive at both edges. E.g. with a
     * 720px width, at a density where 64dp is 128px, a point at (720, 128) is inside and (721, 10)
     * is not.
     */
    private boolean isInsideContainer(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        
        if (x >= 0 && y >= 0 && x <= buttonWidthPx && y <= buttonHeightPx) {
            return true;
        } else {
            return false;
        }
    }
    
    private void click() {
        if (onClickListener != null) {
            onClickListener.onClick(WideUpButton.this);
        }    
    }
}
