/*
 * Implementations map the two load flags to a transition; AnimationTransitionFactory is one such
 * mapping.
 */
package transition;

/**
 * 按资源是否来自内存缓存、是否是首个资源，给出要用的过渡
 */
public interface TransitionFactory<R> {

    Transition<R> build(boolean isFromMemoryCache, boolean isFirstResource);
}
