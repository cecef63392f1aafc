/*
 * Terminal calls shared by builder and options: into shows the result in a view or target, submit
 * returns a FutureTarget to wait on.
 */
package com.norrovel.sdk.libs.glide;

import android.widget.ImageView;

import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

public interface IDisplayModel<TransCodeType> {

    ViewTarget<ImageView, TransCodeType> into(ImageView view);

    <Y extends Target<TransCodeType>> Y into(Y target);

    FutureTarget<TransCodeType> submit();

    FutureTarget<TransCodeType> submit(int width, int height);
}
