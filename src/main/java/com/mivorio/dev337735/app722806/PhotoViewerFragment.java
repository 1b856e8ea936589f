/*
 * One pager page that shows an image by asset path, with a title and a caption. newInstance puts
 * the path, the texts and the caption flag in the arguments Bundle, which survives recreation. The
 * ImageLoader lives only in a field and is rebuilt in onCreateView when it is absent. The image is
 * set at once when the loader returns a drawable; otherwise ImageLoadTask sets it later, matched
 * through the view's tag. setCaptionVisibility writes the flag back to the arguments, so a
 * recreated page starts with the last state.
 */
package com.mivorio.dev337735.app722806;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;

/**
 * One page of the photo viewer: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captions_visible";

    /**
     * Null from onDestroyView until the next onCreateView.
     */
    PhotoView photoView;
    private View captionLayout;
    /**
     * Not kept in the arguments, so it is null on a page the system recreated.
     */
    private ImageLoader imageLoader;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, ImageLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_page, container, false);
        Bundle args = getArguments();
        photoView = view.findViewById(R.id.photo);
        captionLayout = view.findViewById(R.id.captionLayout);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        // Applies the stored flag without animation when the view is built or restored.
        setCaptionVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);

        // A page the system restored after a recreation has no loader handed to it.
        if (imageLoader == null) {
            imageLoader = ImageLoader.create(getActivity());
        }
        String path = args.getString(ARG_PATH);
        // Tagging before the load lets ImageLoadTask check that this view still wants this path.
        photoView.setTag(path);
        BitmapDrawable drawable = imageLoader.load(path, new ImageLoadTask(photoView, path));
        // A non-null result means the loader had the drawable at once; clearing the tag turns any
        // later callback for it into a no-op.
        if (drawable != null) {
            photoView.setImageDrawable(drawable);
            photoView.setTag(null);
        }
        // A long press on the photo opens the activity's context menu.
        registerForContextMenu(photoView);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once the views are dropped, setCaptionVisibility only updates the stored flag.
        photoView = null;
        captionLayout = null;
    }

    public void setCaptionVisibility(boolean visible, boolean animate) {
        // The flag is stored even when there is no view, so the next onCreateView uses it;
        // getArguments is non-null for pages made by newInstance.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        if (captionLayout != null) {
            captionLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (animate) {
                // Fades from 0 to 1 when showing and from 1 to 0 when hiding.
                AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
                // Uses the platform's short animation duration.
                fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                captionLayout.startAnimation(fade);
            }
        }
    }
}
