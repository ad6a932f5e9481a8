package com.syviren.go.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ripple view of activity_main; the library's view does the drawing and the animation.
 */
public class RippleBackground extends com.skyfishjy.library.RippleBackground {

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
