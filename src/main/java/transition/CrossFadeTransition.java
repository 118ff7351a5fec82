package transition;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

/**
 * A transition that performs a simultaneous fade out of the previous {@link Drawable} and fade in
 * of the current {@link Drawable}.
 */
public class CrossFadeTransition<T extends Drawable> implements Transition<T> {
  private final Transition<T> fallback;
  private final int duration;

  /**
   * @param fallback The transition used when there is no previous drawable.
   * @param duration The duration of crossFades in milliseconds.
   */
  public CrossFadeTransition(Transition<T> fallback, int duration) {
    this.fallback = fallback;
    this.duration = duration;
  }

  @Override
  public boolean transition(T current, ViewAdapter adapter) {
    Drawable previous = adapter.getPreviousDrawable();
    if (previous == null) {
      fallback.transition(current, adapter);
      return false;
    } else {
      TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] {previous, current});
      transitionDrawable.setCrossFadeEnabled(true);
      transitionDrawable.startTransition(duration);
      adapter.setDrawable(transitionDrawable);
      return true;
    }
  }
}
