/*
 * Declares the operations a presenter exposes to drive its screen: switching fragments by an
 * integer type with optional Bundle extras, showing and hiding loading and load-more states,
 * reporting load and network status, changing theme and language, and configuring the action bar
 * title, title background and left and right buttons with their badges. Every method returns void,
 * and the interface holds no state and sets no call order, so all effects come from the
 * implementation.
 */
package com.norrovel.sdk.core.design.basic.presenters.extend.interfaces;

import android.os.Bundle;

import com.norrovel.sdk.core.enums.Language;
import com.norrovel.sdk.core.enums.ThemeType;

public interface IBasePresenter {
    void switchFragment(int fragType);

    void switchFragment(int fragType, Bundle bundle);

    void showLoading();

    void switchSkin(ThemeType type);

    void switchLanguage(Language language);

    void showLoadMore();

    void setActionBarTitle(CharSequence actionBarTitle);

    void hideLoading();

    void setActionBarTitleBackGroundVisibility(int visibility);

    void setActionBarTitleBackGround(int resId);

    void setActionBarVisibility(boolean visible);

    void setLeftButtonText(int txtId);

    void setLeftBadgeVisibility(boolean visible);

    void setLeftButtonTextColor(int colorID);

    void setLeftButtonDrawable(int resID);

    void setLeftButtonEnable(boolean leftButtonEnable);

    void setLeftButtonVisibility(int visibility);

    void setLeftButtonSelected(boolean leftButtonSelected);

    void setRightButtonText(int txtId);

    void setRightBadgeVisibility(boolean visible);

    void setRightButtonTextColor(int colorID);

    void setRightButtonVisibility(int visibility);

    void setRightButtonDrawable(int resID);

    void setRightButtonEnable(boolean rightButtonEnable);

    void setRightButtonSelected(boolean rightButtonSelected);

    void finishAllAfterThis(int id);

    void notifyLoadStatus(boolean success);

    void notifyNetworkChanged(boolean networkChange);

    void hideLoadMore();

    void setLoadingBackgroundColor(int color);

}
