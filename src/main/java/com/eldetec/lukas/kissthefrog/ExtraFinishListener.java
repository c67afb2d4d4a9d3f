/*
 * First link of a three-listener chain. When its animation ends, it attaches
 * SecondTextAnimationListener to the first-text animation and starts it on text1_extra_finish.
 * That listener then reads this object's activity, second text and second animation, and
 * FinalTextAnimationListener finally calls bindWeiterButton.
 */
package com.eldetec.lukas.kissthefrog;

import android.view.animation.Animation;

import ext.animation.listener.AnimationListenerAdapter;

class ExtraFinishListener extends AnimationListenerAdapter {

    //first listener of the extra finish chain: animates the first text

    final MainActivity mainActivity;
    final Animation text1Animation;
    final Animation text2Animation;
    final String text2Text;

    ExtraFinishListener(MainActivity p_activity, Animation p_textAnimation, String p_text, Animation p_textAnimation2){

        mainActivity = p_activity;
        text1Animation = p_textAnimation;
        text2Text = p_text;
        text2Animation = p_textAnimation2;

    }

    @Override
    public void onAnimationEnd(Animation p_animation){

        text1Animation.setAnimationListener(new SecondTextAnimationListener(this));
        mainActivity.contentContainer.findViewById(R.id.text1_extra_finish).startAnimation(text1Animation);

    }

}
