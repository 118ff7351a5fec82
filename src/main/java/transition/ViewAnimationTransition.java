package transition;

import android.view.View;
import android.view.animation.Animation;

/**
 * A {@link Transition} that uses an {@link Animation} object to animate the {@link
 * android.view.View} that contains the content, not the content itself.
 */
public class ViewAnimationTransition<R> implements Transition<R> {

  /** A factory class that constructs a new {@link Animation}. */
  interface AnimationFactory {
    Animation createAnimation();
  }

  private final AnimationFactory animationFactory;

  ViewAnimationTransition(AnimationFactory animationFactory) {
    this.animationFactory = animationFactory;
  }

  @Override
  public boolean transition(R current, ViewAdapter adapter) {
    View view = adapter.getView();
    if (view != null) {
      // If the view's current animation is the same instance, clearAnimation will reset it,
      // allowing us to restart it here.
      view.clearAnimation();
      view.startAnimation(animationFactory.createAnimation());
    }

    return false;
  }
}
