/*
 * Returns a view-animation transition only for the first resource that did not come from the
 * memory cache; in every other case it returns the shared no-op transition. Each qualifying call
 * builds a new transition from the same animation factory.
 */
package transition;

/**
 * 首个资源且不来自内存缓存时播放视图动画，其余情况不做过渡
 */
public class AnimationTransitionFactory<R> implements TransitionFactory<R> {

    private final ViewAnimationTransition.AnimationFactory animationFactory;

    AnimationTransitionFactory(ViewAnimationTransition.AnimationFactory animationFactory) {
        this.animationFactory = animationFactory;
    }

    @Override
    public Transition<R> build(boolean isFromMemoryCache, boolean isFirstResource) {
        if (isFromMemoryCache || !isFirstResource) {
            return NoTransition.get();
        }
        return new ViewAnimationTransition<R>(animationFactory);
    }
}
