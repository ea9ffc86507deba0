/*
 * Fades a view in or out with ViewPropertyAnimator and applies the requested visibility, setting
 * it before a fade-in and only after a fade-out ends.
 */
package com.welbelix.core.view.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ViewAnimationUtils {

    public static void fadeToVisibility(final View view, final int visibility, long duration) {
        view.animate().cancel();

        // ViewPropertyAnimator keeps its listener for later animations, so clearing it stops an
        // earlier fade-out's listener from hiding the view when this fade finishes.
        view.animate().setListener(null);

        if (visibility == View.VISIBLE) {
            view.setVisibility(visibility);
            view.setAlpha(0f);
            view.animate()
                    .alpha(1f)
                    .setDuration(duration)
                    .start();
        } else {
            view.animate()
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // Visibility changes only here, so the view stays visible while it
                            // fades to transparent; INVISIBLE and GONE are both applied this way.
                            view.setVisibility(visibility);
                        }
                    })
                    .alpha(0f)
                    .setDuration(duration)
                    .start();
        }
    }
}
