/*
 * Body with no fields for POST calls; the private constructor leaves create as the way to get one.
 */
package com.norrovel.sdk.core.api.request;

import java.io.Serializable;

public class EmptyBody implements Serializable {

    private EmptyBody() {
    }

    public static EmptyBody create() {
        return new EmptyBody();
    }
}
