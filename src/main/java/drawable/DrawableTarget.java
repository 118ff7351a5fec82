/*
 * Holds one non-null Drawable and serves it as a Resource, handing out a new Drawable instance on
 * each get call.
 */
package drawable;

import android.graphics.drawable.Drawable;

import app.data.Resource;

public abstract class DrawableTarget<T extends Drawable> implements Resource<T> {
	protected final T drawable;

	public DrawableTarget(T drawable) {
		if (drawable == null) {
			throw new NullPointerException("Drawable must not be null!");
		}
		this.drawable = drawable;
	}

	@Override
	public final T get() {
		// Builds the copy from the held drawable's constant state, so each call returns a separate
		// instance.
		Drawable newDrawable = drawable.getConstantState().newDrawable();
		@SuppressWarnings("unchecked") T t = (T) newDrawable;
		return t;
	}

}
