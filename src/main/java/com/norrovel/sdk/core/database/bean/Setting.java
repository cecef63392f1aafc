/*
 * Persists theme and debug mode as int codes in one row keyed by the class name; getters map the
 * codes back through the enums' lookups, and the defaults are the bright theme and no debug mode.
 */
package com.norrovel.sdk.core.database.bean;

import com.norrovel.sdk.annotation.PrimaryKey;
import com.norrovel.sdk.core.database.sql.SqLiteObject;
import com.norrovel.sdk.core.enums.Mode;
import com.norrovel.sdk.core.enums.ThemeType;

public class Setting extends SqLiteObject {

    @PrimaryKey
    private String id = Setting.class.getSimpleName();
    private int themeType = ThemeType.BRIGHT.getValue();
    private int debugMode = Mode.NONE.getValue();

    public void setThemeType(ThemeType type){
        themeType = type.getValue();
    }

    public ThemeType getThemeType(){
       return ThemeType.findTypeByValue(themeType);
    }

    public void setDebugMode(Mode type){
        debugMode = type.getValue();
    }

    public Mode getDebugMode(){
        return Mode.findModeByValue(debugMode);
    }
}
