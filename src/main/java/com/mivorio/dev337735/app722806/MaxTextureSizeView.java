/*
 * Acts as a one-shot probe. On its first draw it copies the hardware canvas's maximum bitmap width
 * and height into MaxTextureSize, then removes itself from its parent. On a software canvas or an
 * older platform, the stored values are left as they were.
 */
package com.mivorio.dev337735.app722806;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MaxTextureSizeView extends View {
    public MaxTextureSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }
    
    public MaxTextureSizeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }
    
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) @Override
    public void onDraw(Canvas canvas) { 
        super.onDraw(canvas);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (canvas.isHardwareAccelerated()) {
                MaxTextureSize.width = canvas.getMaximumBitmapWidth();
                MaxTextureSize.height = canvas.getMaximumBitmapHeight();
            }
        }
        // Removing itself ensures it draws only once; this requires the parent to be a ViewGroup.
        ViewGroup group = ((ViewGroup) this.getParent());
        group.removeView(this);
        
        setWillNotDraw(true);
    }
}
