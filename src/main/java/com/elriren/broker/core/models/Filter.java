/*
 * Gson model for a filter reply. The base fields id, value, key and title are inherited by each
 * category class, and one nested object holds each category's options.
 */
package com.elriren.broker.core.models;

import com.google.gson.annotations.SerializedName;

public class Filter {

    /**
     * Key for the language code, sent by AdListFragment when it preloads filters.
     */
    public final static String PARAM_LANG = "lang";

    @SerializedName("id")
    public String id;

    @SerializedName("value")
    public String value;

    @SerializedName("key")
    public String key;

    @SerializedName("title")
    public String title;

    @SerializedName("publication")
    public TypeAd typeAd;

    @SerializedName("statusAd")
    public StatusAd statusAd;

    @SerializedName("state")
    public State state;

    @SerializedName("city")
    public City city;

    @SerializedName("propertyType")
    public PropertyType propertyType;

    @SerializedName("neighborhood")
    public Neighborhood neighborhood;

}
