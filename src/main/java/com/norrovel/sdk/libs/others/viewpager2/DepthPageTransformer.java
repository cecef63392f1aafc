/*
 * Animates ViewPager2 page swipes. A page that is centred or moving off to the left stays at full
 * size and opacity. A page coming in from the right fades and shrinks toward MIN_SCALE, and it is
 * pushed back by its own width, so it seems to rise from beneath the current page.
 */
package com.norrovel.sdk.libs.others.viewpager2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

public class DepthPageTransformer implements ViewPager2.PageTransformer {
    private static final float MIN_SCALE = 0.75F;

    public void transformPage(@NonNull View view, float position) {
        int pageWidth = view.getWidth();
        if (position < -1.0F) {
            view.setAlpha(0.0F);
        } else if (position <= 0.0F) {
            view.setAlpha(1.0F);
            view.setTranslationX(0.0F);
            view.setTranslationZ(0.0F);
            view.setScaleX(1.0F);
            view.setScaleY(1.0F);
        } else if (position <= 1.0F) {
            view.setAlpha(1.0F - position);
            // Cancels the pager's own sideways offset so the incoming page stays in place behind
            // the current one; for example, position 0.5 on a 1000-pixel page gives a shift of
            // -500.
            view.setTranslationX(pageWidth * -position);
            view.setTranslationZ(-1.0F);
            // Scale runs from MIN_SCALE at position 1 to 1.0 at position 0, for example position
            // 0.5 gives 0.875.
            float scaleFactor = MIN_SCALE + (1.0F - MIN_SCALE) * (1.0F - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else {
            view.setAlpha(0.0F);
        }

    }
}
