/*
 * Holds the game name read from the "gameName" key of the game endpoint reply.
 */
package com.norrovel.sdk.core.api.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GameMeta implements Serializable {

    @SerializedName("gameName")
    private String name;

    public String getName() {
        return name;
    }

}
