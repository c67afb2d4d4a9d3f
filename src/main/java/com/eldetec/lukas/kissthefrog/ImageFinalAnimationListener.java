package com.eldetec.lukas.kissthefrog;

import android.view.animation.Animation;

import ext.animation.listener.AnimationListenerAdapter;

class ImageFinalAnimationListener extends AnimationListenerAdapter {

    //third and last listener of the finish screen chain: sets the text and image, then binds the continue button

    final ImageSecondAnimationListener secondListener;

    ImageFinalAnimationListener(ImageSecondAnimationListener p_secondListener){

        secondListener = p_secondListener;

    }

    @Override
    public void onAnimationEnd(Animation p_animation){

        // Sets text3 to the same "and" string again; concatenating with "" turns the CharSequence
        // into a String.
        secondListener.finishListener.mainActivity.setTextById(R.id.text3, "" + secondListener.finishListener.mainActivity.getText(R.string.and));
        secondListener.finishListener.imageView.setImageResource(secondListener.finishListener.imageResource);
        // The button is bound only here, after both text3 animations have ended and the image is
        // set.
        secondListener.finishListener.mainActivity.bindWeiterButton();

    }

}
