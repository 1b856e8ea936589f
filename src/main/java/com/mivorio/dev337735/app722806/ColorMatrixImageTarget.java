package com.mivorio.dev337735.app722806;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ColorMatrixImageTarget extends com.bumptech.glide.f.b.c {
	private int loopCount = -1;
	private ColorMatrix colorMatrix;
	private com.bumptech.glide.load.resource.a.b animationDrawable;

	public ColorMatrixImageTarget(ImageView imageView, ColorMatrix colorMatrix) {
		super(imageView);
		this.colorMatrix = colorMatrix;
		}

	private void applyDrawable(com.bumptech.glide.load.resource.a.b drawable) {
		((ImageView) this.h).setImageDrawable(drawable);
	}

	public final void setColorMatrix(ColorMatrix colorMatrix) {
		this.colorMatrix = colorMatrix;
		// Before any resource arrives, the matrix is only stored for the next resource or
		// placeholder.
		if(this.animationDrawable != null && colorMatrix != null) {
			ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
			// mutate() first, so the filter does not reach other drawables sharing the same state.
			this.animationDrawable.mutate();
			this.animationDrawable.setColorFilter(colorFilter);
			this.animationDrawable.a(loopCount);
			applyDrawable(this.animationDrawable);
		}
	}

	public void a(com.bumptech.glide.load.resource.a.b resource,
			com.bumptech.glide.f.a.c<? super com.bumptech.glide.load.resource.a.b> glideAnimation) {
		com.bumptech.glide.load.resource.a.b drawable = resource;
		if(!drawable.a()) {
			ImageView imageView = (ImageView) this.h;
			// A 100x104 view gives about 0.96, inside the 0.05 band. A zero height gives Infinity
			// or NaN, which fails the test, so nothing is wrapped.
			float ratio = (float) imageView.getWidth() / imageView.getHeight();
			float dRatio = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
			// a nearly square drawable in a nearly square view is wrapped to the view's width
			if(Math.abs(ratio - 1.0f) <= 0.05f && Math.abs(dRatio - 1.0f) <= 0.05f) {
				drawable = new com.bumptech.glide.f.b.h(drawable, imageView.getWidth());
			}
		}
		if(drawable != null && colorMatrix != null) {
			ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
			drawable.mutate();
			drawable.setColorFilter(colorFilter);
		}
		super.a(drawable, glideAnimation);
		// Stored only after the superclass call, so a() and b() act on the drawable already handed
		// on.
		animationDrawable = drawable;
		drawable.a(loopCount);
		drawable.start();
	}

	@Override
	public void a(Drawable drawable) {
		super.a(drawable);
	}
	@Override
	public void a(Exception e, Drawable errorDrawable) {
		super.a(e, errorDrawable);
		}
	@Override
	public final void a() {
		// Does nothing until a resource has been delivered.
		if(this.animationDrawable != null) {
			this.animationDrawable.start();
		}
	}
	@Override
	public final void b() {
		if(this.animationDrawable != null) {
			this.animationDrawable.stop();
		}
	}
	@Override
	public final void b(Drawable errorDrawable) {
		super.b(errorDrawable);
	}
	@Override
	public final void c(Drawable placeholder) {
		if(colorMatrix != null) {
			ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
			// The placeholder gets the same filter so it matches the loaded image.
			placeholder.mutate();
			placeholder.setColorFilter(colorFilter);
		}
		((ImageView) this.h).setImageDrawable(placeholder);
	}

	/**
	 * Shows the generic resource handed over by Glide as a drawable.
	 */
	@Override protected final void a(Object obj) {
		this.applyDrawable((com.bumptech.glide.load.resource.a.b) obj);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void a(Object obj, com.bumptech.glide.f.a.c glideAnimation) {
		// Any other resource type throws ClassCastException here.
		this.a((com.bumptech.glide.load.resource.a.b) obj, glideAnimation);
	}

}
