/*
 * Starts the finish-screen chain. When its animation ends, it sets text3 to the "and" string,
 * attaches ImageSecondAnimationListener to the first text3 animation and starts it. That listener
 * runs the second text3 animation, and ImageFinalAnimationListener then sets the image from
 * imageResource and calls bindWeiterButton. The second animation, imageView and imageResource are
 * stored only for those later listeners.
 */
package com.eldetec.lukas.kissthefrog;

import android.view.animation.Animation;
import android.widget.ImageView;

import ext.animation.listener.AnimationListenerAdapter;

class FinishScreenListener extends AnimationListenerAdapter {

    //first listener of the finish screen chain: sets the text and runs the first text animation

    final MainActivity mainActivity;
    final Animation text3Animation;
    final Animation text3SecondAnimation;
    final ImageView imageView;
    final int imageResource;

    FinishScreenListener(MainActivity p_activity, Animation p_finishAnimation, Animation p_secondFinishAnimation, ImageView p_imageView, int p_imageResource){

        mainActivity = p_activity;
        text3Animation = p_finishAnimation;
        text3SecondAnimation = p_secondFinishAnimation;
        imageView = p_imageView;
        imageResource = p_imageResource;

    }

    @Override
    public void onAnimationEnd(Animation p_animation){

        mainActivity.setTextById(R.id.text3, "" + mainActivity.getText(R.string.and));
        text3Animation.setAnimationListener(new ImageSecondAnimationListener(this));
        mainActivity.contentContainer.findViewById(R.id.text3).startAnimation(text3Animation);

    }

}
