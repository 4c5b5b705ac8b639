/*
 * Gson model used for a single ad row and for the paged envelope of GetPropertiesByCustomer, whose
 * rows sit in "properties". The constants are request keys. AdListFragment reads totalPages from
 * the envelope and hands the properties list to its adapter.
 */
package com.elriren.broker.core.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Property {

    public final static String PARAM_PAGE = "pagina";
    public final static String PARAM_LANG = "lang";
    public final static String PARAM_CODE = "codigo";
    public final static String PARAM_CODIW = "idAviso";
    public final static String PARAM_USERID = "sidInteresadoAnunciante";

    public final static String PARAM_ONLY_REPLYED = "soloSinResponder";

    @SerializedName("codIW")
    public long codIW;

    @SerializedName("type")
    public int type;

    @SerializedName("action")
    public int action;

    @SerializedName("leads")
    public int leads;

    @SerializedName("leadsOpen")
    public int leadsOpen;

    @SerializedName("address")
    public String address;

    @SerializedName("neighborhood")
    public String neighborhood;

    @SerializedName("urlMainPicture")
    public String urlMainPicture;

    @SerializedName("isActive")
    public boolean isActive;

    @SerializedName("price")
    public String price;

    //Lista Propiedades
    @SerializedName("page")
    public long page;
    @SerializedName("totalPages")
    public long totalPages;
    @SerializedName("totalRecords")
    public long totalRecords;
    @SerializedName("properties")
    public List<Property> properties;

    /**
     * Sets every row field; the envelope fields keep their defaults.
     */
    public Property(long codIW, int type, int action, int leads, int leadsOpen, String address, String neighborhood, String urlMainPicture, boolean isActive, String price) {
        this.codIW = codIW;
        this.type = type;
        this.action = action;
        this.leads = leads;
        this.leadsOpen = leadsOpen;
        this.address = address;
        this.neighborhood = neighborhood;
        this.urlMainPicture = urlMainPicture;
        this.isActive = isActive;
        this.price = price;
    }
}
