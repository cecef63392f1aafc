/*
 * Contract for an activity view that drives an action bar: its title, the left and right buttons'
 * text, drawables, colors, selection, badges and enabled state, and expand or collapse with
 * optional animation. It adds screen and loading background colors, and inherits tab switching,
 * network observation and show or hide loading.
 */
package com.norrovel.sdk.core.design.basic.view.extend.interfaces;

import androidx.annotation.ColorInt;

public interface ICommunicateActivityView extends ITabManagerView, INetWorkView, LoadingView.ILoadView {

    void setActionBarBackGroundColor(int ColorId);

    void setActionBarVisibility(boolean visibility);

    void setActionBarTitleBackGround(int title_id);

    void setActionBarTitleBackGroundVisibility(int visibility);

    void setActionBarExpand(boolean isExpand, boolean isAnimate);

    void setLeftButtonVisibility(int visibility);

    void setRightButtonVisibility(int visibility);

    void setTitleLeftDrawable(int drawable_id);

    void setTitleRightDrawable(int drawable_id);

    void setLeftButtonTextColor(int color_id);

    void setRightButtonTextColor(int color_id);

    void setActionBarTitle(CharSequence text);

    void setTitleSelected(boolean selected);

    void setLeftButtonSelected(boolean selected);

    void setRightButtonSelected(boolean selected);

    void setLeftButtonText(int id);

    void setRightButtonText(int id);

    void setLeftBadgeVisibility(boolean isShow);

    void setRightBadgeVisibility(boolean isShow);

    void setLeftButtonDrawable(int id);

    void setRightButtonDrawable(int id);

    void setLeftButtonEnable(boolean enable);

    void setRightButtonEnable(boolean enable);

    void setBackGroundColor(@ColorInt int color);

    void setLoadingBackgroundColor(@ColorInt int color);
}
