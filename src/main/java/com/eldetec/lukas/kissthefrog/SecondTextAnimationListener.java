/*
 * Middle link of the extra-finish chain. When the first-text animation ends, it writes the stored
 * second text into text2_extra_finish, attaches FinalTextAnimationListener to the second animation
 * and starts it on that view. The text is set first, so the view already holds it when the
 * animation begins.
 */
package com.eldetec.lukas.kissthefrog;

import android.view.animation.Animation;

import ext.animation.listener.AnimationListenerAdapter;

class SecondTextAnimationListener extends AnimationListenerAdapter {

    //second listener of the extra finish chain: sets and animates the second text

    final ExtraFinishListener extraListener;

    SecondTextAnimationListener(ExtraFinishListener p_outerListener){

        extraListener = p_outerListener;

    }

    @Override
    public void onAnimationEnd(Animation p_animation){

        extraListener.mainActivity.setTextById(R.id.text2_extra_finish, extraListener.text2Text);
        extraListener.text2Animation.setAnimationListener(new FinalTextAnimationListener(this));

        extraListener.mainActivity.contentContainer.findViewById(R.id.text2_extra_finish).startAnimation(extraListener.text2Animation);

    }

}
