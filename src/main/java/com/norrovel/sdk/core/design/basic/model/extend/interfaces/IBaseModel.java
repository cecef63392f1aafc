/*
 * Contract for models that switch to a given ThemeType and Language.
 */
package com.norrovel.sdk.core.design.basic.model.extend.interfaces;

import com.norrovel.sdk.core.enums.Language;
import com.norrovel.sdk.core.enums.ThemeType;

public interface IBaseModel {

    void switchSkin(ThemeType themeType);

    void switchLanguage(Language language);
}
