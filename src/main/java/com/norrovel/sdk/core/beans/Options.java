/*
 * Options parsed from a JSON string: a developer payload and an optional min/max quantity range.
 */
package com.norrovel.sdk.core.beans;

import android.text.TextUtils;

import com.norrovel.sdk.libs.utils.GSonUtils;

import java.io.Serializable;

public class Options implements Serializable {

    private String developerPayload;
    private Qty qty;

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getDeveloperPayload() {
        return !TextUtils.isEmpty(developerPayload) ? developerPayload : "";
    }

    public Qty getQty() {
        return qty;
    }

    public void setQty(Qty qty) {
        this.qty = qty;
    }

    /**
     * A null qty passes; only a range that has been set is checked.
     */
    public boolean isQtyValidate() {
        return qty == null || qty.isValidate();
    }


    public static class Qty implements Serializable {
        private int min;
        private int max;

        public int getMin() {
            return min;
        }

        public int getMax() {
            return max;
        }

        public boolean isValidate() {
            // Valid only when both bounds are positive and min does not exceed max, e.g. (1,5) and
            // (3,3) pass, while (0,5) and (6,5) fail.
            return max > 0 && (min > 0 && min <= max);
        }

        public static Qty create(int min, int max) {
            Qty qty = new Qty();
            qty.min = min;
            qty.max = max;
            return qty;
        }
    }

    public static Options parse(String options) {
        Options result = GSonUtils.jsonToObject(options, Options.class);
        // Falls back to a default Options when the JSON yields null, so callers always get an
        // object, with an empty payload and no qty in that case.
        result = result == null ? new Options() : result;
        return result;
    }
}
