/*
 * Builds image transitions: resources from the memory cache get NoTransition, and others get a
 * cross-fade from the previous drawable, falling back to a fade-in animation of the view when
 * there is none. The two cross-fade transitions are built lazily on first use and reused for every
 * later call, sharing one duration.
 */
package transition;

import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class CrossFadeFactory<T extends Drawable> implements TransitionFactory<T> {
  private final AnimationTransitionFactory<T> animationFactory;
  private final int duration;
  private CrossFadeTransition<T> crossFadeIn;
  private CrossFadeTransition<T> crossFadeOut;

  /** Constructs a factory with a duration of 300 milliseconds. */
  public CrossFadeFactory() {
    this(300);
  }

  /**
   * Constructs a factory that will use the given duration (in milliseconds) for all animations.
   *
   * @param duration The duration of crossFades in milliseconds.
   */
  public CrossFadeFactory(int duration) {
    this(new AnimationTransitionFactory<T>(new FadeAnimationFactory(duration)), duration);
  }

  /**
   * Lets callers supply their own animation factory together with the cross-fade duration.
   */
  CrossFadeFactory(AnimationTransitionFactory<T> factory, int duration) {
    this.animationFactory = factory;
    this.duration = duration;
  }

  private CrossFadeTransition<T> getCrossFadeIn() {
    if (crossFadeIn == null) {
      // The fallback is built with isFirstResource true here and false in getCrossFadeOut, and is
      // used only when no previous drawable exists.
      Transition<T> transition = animationFactory.build(false, true);
      crossFadeIn = new CrossFadeTransition<T>(transition, duration);
    }
    return crossFadeIn;
  }

  private CrossFadeTransition<T> getCrossFadeOut() {
    if (crossFadeOut == null) {
      Transition<T> transition = animationFactory.build(false, false);
      crossFadeOut = new CrossFadeTransition<T>(transition, duration);
    }
    return crossFadeOut;
  }

  @Override
  public Transition<T> build(boolean isFromMemoryCache, boolean isFirstResource) {
    if (isFromMemoryCache) {
      return NoTransition.get();
    } else {
      return isFirstResource ? getCrossFadeIn() : getCrossFadeOut();
    }
  }

  private static class FadeAnimationFactory implements ViewAnimationTransition.AnimationFactory {
    private final int duration;

    FadeAnimationFactory(int duration) {
      this.duration = duration;
    }

    @Override
    public Animation createAnimation() {
      // Fades from fully transparent to opaque over the same duration as the cross-fade, 300 ms by
      // default.
      AlphaAnimation animation = new AlphaAnimation(0f, 1f);
      animation.setDuration(duration);
      return animation;
    }
  }
}
