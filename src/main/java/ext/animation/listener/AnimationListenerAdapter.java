package ext.animation.listener;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener whose three methods do nothing until a subclass overrides the
 * ones it needs.
 */
public class AnimationListenerAdapter implements Animation.AnimationListener {

    /**
     * The empty bodies let a subclass override only the callback it needs without stubbing the
     * others.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
