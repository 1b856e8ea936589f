package com.mivorio.dev337735.app722806;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Records the canvas's maximum bitmap size into MaxTextureSize on the first draw, then stops
 * drawing.
 */
public class MaxTextureSizeLinearLayout extends LinearLayout {
    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default; this lets the first draw happen.
        setWillNotDraw(false);
    }
    
    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }
    
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) @Override
    public void onDraw(Canvas canvas) { 
        super.onDraw(canvas);
        // Only hardware-accelerated canvases are read; otherwise MaxTextureSize keeps its previous
        // values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (canvas.isHardwareAccelerated()) {
                MaxTextureSize.width = canvas.getMaximumBitmapWidth();
                MaxTextureSize.height = canvas.getMaximumBitmapHeight();
            }
        }   
        // Turns drawing back off so the sizes are read once.
        setWillNotDraw(true);
    }
}
