package transition;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Changes an {@link android.view.View} to show a new resource, optionally with an animation.
 *
 * @param <R> The type of resource that will be transitioned.
 */
public interface Transition<R> {

  /** Gives a transition access to the view it works on. */
  interface ViewAdapter {
    /** Returns the {@link android.view.View} to animate, or null. */
    View getView();

    /** Returns the {@link Drawable} currently being shown, or null. */
    Drawable getPreviousDrawable();

    /** Sets the drawable shown by the view. */
    void setDrawable(Drawable drawable);
  }

  /**
   * Runs the transition and returns true if it set the drawable on the adapter itself, or false
   * otherwise.
   *
   * @param current The new resource to be shown with the transition.
   * @param adapter An adapter to allow the transition to override properties or perform operations
   *     on the underlying view.
   */
  boolean transition(R current, ViewAdapter adapter);
}
