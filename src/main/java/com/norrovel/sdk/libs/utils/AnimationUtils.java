/*
 * Provides small view-animation helpers: a horizontal shake, loading an animation resource, and
 * picking an animation from the dialog theme. getDialogThemeAnimation chains the two private
 * attribute lookups. First it resolves the window animation style from the Theme_Dialog theme.
 * Then it reads the requested attribute inside that style, and it falls back to the bundled
 * bounce_in animation when the lookups yield 0.
 */
package com.norrovel.sdk.libs.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.norrovel.sdk.R;

public class AnimationUtils {

    public static void shake(View view){
        TranslateAnimation shake = new TranslateAnimation(0,10,0,0);
        // CycleInterpolator(3) turns the 0→10 translation into a sine wave, so the view swings
        // between -10 and +10 px three times within 350 ms.
        shake.setInterpolator(new CycleInterpolator(3f));
        shake.setDuration(350);
        view.startAnimation(shake);
    }

    public static Animation getDialogThemeAnimation(Context context,int animStyle){
        Context dialogContext =new ContextThemeWrapper(context, android.R.style.Theme_Dialog);
        int themeId = getAttributesResourceId(dialogContext, android.R.attr.windowAnimationStyle);
        // When themeId is 0, this second lookup reads animStyle from the context theme instead of
        // from a style resource.
        int id = getAttributesResourceId(dialogContext,themeId,animStyle);
        if(id!=0){
            return loadAnimation(context, id);
        }else{
            return loadAnimation(context, R.anim.bounce_in);
        }
    }

    public static Animation loadAnimation(Context context,int animId){
        return android.view.animation.AnimationUtils.loadAnimation(context,animId);
    }

    private static int getAttributesResourceId(Context context,int attr){
        return getAttributesResourceId(context,0,attr);
    }

    private static int getAttributesResourceId(Context context,int style,int attr){
        TypedArray array = null;
        int[] appearance = new int[]{
                attr
        };
        // A style id of 0 or below means no explicit style, so the attribute is resolved against
        // the context's own theme.
        if(style>0){
            array = context.obtainStyledAttributes(style,appearance);
        }else{
            array = context.obtainStyledAttributes(appearance);
        }
        int id = 0;
        // One attribute was requested, so the array has a single slot; getResourceId gives 0 when
        // the attribute is unset or not a resource reference.
        if(array.length()>0)
            id =  array.getResourceId(0,0);
        // The TypedArray is returned to the pool only after the id has been read, because it must
        // not be used once recycled.
        array.recycle();
        return id;
    }
}
