/*
 * Middle link of the finish-screen chain. When the first text3 animation ends, it attaches
 * ImageFinalAnimationListener to the second text3 animation held by FinishScreenListener and
 * starts it on the same text3 view.
 */
package com.eldetec.lukas.kissthefrog;

import android.view.animation.Animation;

import ext.animation.listener.AnimationListenerAdapter;

class ImageSecondAnimationListener extends AnimationListenerAdapter {

    //second listener of the finish screen chain: runs the second text animation

    final FinishScreenListener finishListener;

    ImageSecondAnimationListener(FinishScreenListener p_finishListener){

        finishListener = p_finishListener;

    }

    @Override
    public void onAnimationEnd(Animation p_animation){

        finishListener.text3SecondAnimation.setAnimationListener(new ImageFinalAnimationListener(this));
        finishListener.mainActivity.contentContainer.findViewById(R.id.text3).startAnimation(finishListener.text3SecondAnimation);

    }

}
