/*
 * Implements all three Animation.AnimationListener callbacks with empty bodies, so every animation
 * event is ignored.
 */
package app.ui;

import android.view.animation.Animation;

public final class EmptyAnimationListener implements Animation.AnimationListener {
   @Override
   public final void onAnimationEnd(Animation animation) {
   }

   @Override
   public final void onAnimationRepeat(Animation animation) {
   }

   @Override
   public final void onAnimationStart(Animation animation) {
   }
}
