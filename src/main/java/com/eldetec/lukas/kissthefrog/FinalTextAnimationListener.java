/*
 * Last link of the extra-finish chain. When the second-text animation ends, it reaches
 * MainActivity through SecondTextAnimationListener and its ExtraFinishListener and calls
 * bindWeiterButton, so that call waits for both text animations.
 */
package com.eldetec.lukas.kissthefrog;

import android.view.animation.Animation;

import ext.animation.listener.AnimationListenerAdapter;

class FinalTextAnimationListener extends AnimationListenerAdapter {

    //last listener of the extra finish chain: binds the continue button

      final SecondTextAnimationListener secondListener;

      FinalTextAnimationListener(SecondTextAnimationListener p_secondListener){

          secondListener = p_secondListener;

      }

      @Override
      public void onAnimationEnd(Animation p_animation){

          secondListener.extraListener.mainActivity.bindWeiterButton();

      }

}
