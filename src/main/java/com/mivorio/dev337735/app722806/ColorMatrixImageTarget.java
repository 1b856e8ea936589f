/*
 * Shows Glide-loaded drawables in an ImageView with an optional color matrix filter on
 * placeholders and loaded resources. onResourceReady wraps nearly square still images in a
 * SquaringDrawable, filters the result, hands it to the superclass and keeps it. setColorMatrix,
 * onStart and onStop then act on that same kept drawable.
 */
package com.mivorio.dev337735.app722806;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SquaringDrawable;

public class ColorMatrixImageTarget extends GlideDrawableImageViewTarget {
	/**
	 * Glide treats -1 as looping forever. It is applied on each load and again in setColorMatrix.
	 */
	private int loopCount = -1;
	private ColorMatrix colorMatrix;
	private GlideDrawable animationDrawable;

	public ColorMatrixImageTarget(ImageView imageView, ColorMatrix colorMatrix) {
		super(imageView);
		this.colorMatrix = colorMatrix;
		}

	private void applyDrawable(GlideDrawable drawable) {
		this.view.setImageDrawable(drawable);
	}

	/**
	 * Refilters the kept drawable and sets it on the view again. Before the first load it only
	 * stores the matrix, and a null matrix leaves the current drawable's filter unchanged.
	 */
	public final void setColorMatrix(ColorMatrix colorMatrix) {
		this.colorMatrix = colorMatrix;
		if(this.animationDrawable != null && colorMatrix != null) {
			ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
			this.animationDrawable.mutate();
			this.animationDrawable.setColorFilter(colorFilter);
			this.animationDrawable.setLoopCount(loopCount);
			applyDrawable(this.animationDrawable);
		}
	}

	public void onResourceReady(GlideDrawable resource,
			GlideAnimation<? super GlideDrawable> glideAnimation) {
		GlideDrawable drawable = resource;
		if(!drawable.isAnimated()) {
			ImageView imageView = this.view;
			// While the view has no height, ratio is infinite or NaN, so the square test below
			// fails and the drawable stays unwrapped.
			float ratio = (float) imageView.getWidth() / imageView.getHeight();
			float dRatio = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
			// a nearly square drawable in a nearly square view is wrapped to the view's width
			if(Math.abs(ratio - 1.0f) <= 0.05f && Math.abs(dRatio - 1.0f) <= 0.05f) {
				// For example, a 200x205 view gives a ratio of about 0.976, within 0.05 of 1, and
				// a 100x100 drawable gives exactly 1, so the drawable is wrapped to a width of
				// 200.
				drawable = new SquaringDrawable(drawable, imageView.getWidth());
			}
		}
		if(drawable != null && colorMatrix != null) {
			ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
			// Per Drawable.mutate, this keeps the filter off other drawables that share its
			// constant state.
			drawable.mutate();
			drawable.setColorFilter(colorFilter);
		}
		super.onResourceReady(drawable, glideAnimation);
		// Stored only after the superclass call, so onStart() and onStop() act on the drawable
		// already handed on.
		animationDrawable = drawable;
		drawable.setLoopCount(loopCount);
		drawable.start();
	}

	@Override
	public void onLoadStarted(Drawable drawable) {
		super.onLoadStarted(drawable);
	}
	@Override
	public void onLoadFailed(Exception e, Drawable errorDrawable) {
		super.onLoadFailed(e, errorDrawable);
		}
	@Override
	public final void onStart() {
		if(this.animationDrawable != null) {
			this.animationDrawable.start();
		}
	}
	@Override
	public final void onStop() {
		if(this.animationDrawable != null) {
			this.animationDrawable.stop();
		}
	}
	@Override
	public final void onLoadCleared(Drawable errorDrawable) {
		super.onLoadCleared(errorDrawable);
	}
	@Override
	public final void setDrawable(Drawable placeholder) {
		// Placeholders get the same filter as loaded resources, built from the matrix current at
		// this call.
		if(colorMatrix != null) {
			ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
			placeholder.mutate();
			placeholder.setColorFilter(colorFilter);
		}
		this.view.setImageDrawable(placeholder);
	}

	/**
	 * Shows the generic resource handed over by Glide as a drawable.
	 */
	@Override protected final void setResource(GlideDrawable resource) {
		this.applyDrawable(resource);
	}

}
