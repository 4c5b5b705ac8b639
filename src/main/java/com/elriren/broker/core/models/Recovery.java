/*
 * Gson model of a reply carrying only a success flag, which is false when the key is missing.
 */
package com.elriren.broker.core.models;

import com.google.gson.annotations.SerializedName;

public class Recovery {

    @SerializedName("success")
    public boolean success;
}
