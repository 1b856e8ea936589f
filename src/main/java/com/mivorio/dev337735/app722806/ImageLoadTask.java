/*
 * Finishes an asynchronous load by setting the drawable only while the view's tag still equals the
 * path this task was made for.
 */
package com.mivorio.dev337735.app722806;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded image in its view, unless the view has been bound to another path meanwhile.
 */
public class ImageLoadTask implements ImageLoader.LoadCallback {
    private final ImageView imageView;
    private final String path;

    public ImageLoadTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    @Override
    public void onLoaded(BitmapDrawable bitmapDrawable) {
        // A view that has been retagged with another path fails this check; clearing the tag
        // afterwards makes any later callback for this view a no-op.
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(bitmapDrawable);
            imageView.setTag(null);
        }
    }
}
