/*
 * Parses a JSON string into a ScriptResult, falling back to a new instance when GSonUtils returns
 * null, so callers never receive null.
 */
package com.norrovel.sdk.core.beans;

import com.norrovel.sdk.libs.utils.GSonUtils;

import java.io.Serializable;

public class ScriptResult implements Serializable {

    public static ScriptResult parse(String result) {
        ScriptResult scriptResult = GSonUtils.jsonToObject(result, ScriptResult.class);
        scriptResult = scriptResult != null ? scriptResult : new ScriptResult();
        return scriptResult;
    }
}
