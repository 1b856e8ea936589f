/*
 * A ViewPager for photo pages. It can return the current page's PhotoView, and it treats an
 * IllegalArgumentException thrown during touch interception as no interception.
 */
package com.mivorio.dev337735.app722806;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.chrisbanes.photoview.PhotoView;

import java.lang.ref.WeakReference;

public class PhotoViewPager extends ViewPager {
    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    WeakReference<PhotoView> imageViewRef = null; 

    /**
     * Once a view is cached, later calls return it (or null after it is collected) without
     * checking the current item again.
     */
    public PhotoView getCurrentImageView() {
        if (imageViewRef == null) {
            // instantiateItem hands back the existing fragment for the position; the adapter must
            // produce PhotoViewerFragment items.
            PhotoViewerFragment item = (PhotoViewerFragment) this.getAdapter().instantiateItem(this, this.getCurrentItem());
            PhotoView view = item.photoView;
            if (view != null) {
                imageViewRef = new WeakReference<PhotoView>(view);
            }
        }
        
        return imageViewRef != null ? imageViewRef.get() : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;
        try {
            result = super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // the event is not intercepted
        }
        return result;
    }
}
