/*
 * Request parameter keys plus one Gson model that serves as a lead list row, a paged list envelope
 * and a chat message. A lead's messages are themselves Lead objects under "messages". The nested
 * Order class holds the values sent under PARAM_ORDER.
 */
package com.elriren.broker.core.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Lead {

    public static final String PARAM_FILTER_ACTIVE_ONLY = "estado";
    public static final String PARAM_PAGE = "pagina";
    public static final String PARAM_LANG = "lang";
    public static final String PARAM_IDUSER = "idUser";
    public static final String PARAM_IDCUSTOMER = "idCustomer";
    public static final String PARAM_CODIW = "idAviso";
    public static final String PARAM_MESSAGE = "mensaje";
    public static final String PARAM_MESSAGE_GROUP_ID = "idInteresadoAnunciante";
    public static final String PARAM_COMTACT_ID = "idContacto";
    public static final String PARAM_KEY = "key";
    public static final String PARAM_ORDER = "orden";
    public static final String PARAM_MSGID = "idMsg";

    /**
     * Has no SerializedName, so Gson matches the JSON key "uuid". The message constructor also
     * sets it.
     */
    public String uuid;

    /**
     * Stays false when the reply omits "read", because the no-argument constructor runs the
     * initializer.
     */
    @SerializedName(value = "read")
    public boolean read = false;

    //Lista
    @SerializedName(value = "idInteresadoAnunciante")
    public long id;
    @SerializedName(value = "totalMessages")
    public int totalMessages;
    @SerializedName(value = "dateTimeSent")
    public String date;
    @SerializedName(value = "flagAnswered")
    public boolean isAnswered;
    @SerializedName(value = "name")
    public String name;
    @SerializedName(value = "email")
    public String email;
    @SerializedName(value = "phone")
    public String phone;
    /**
     * Paging fields, filled only when this object is the envelope of a list reply.
     */
    @SerializedName(value = "page")
    public int page;
    @SerializedName(value = "totalPages")
    public int totalPages;
    @SerializedName(value = "totalRecords")
    public int totalRecords;
    @SerializedName(value = "property")
    public Property property;
    @SerializedName(value = "messages")
    public List<Lead> messages;
    @SerializedName(value = "idContato")
    public long contactId;
    //Message
    @SerializedName(value = "message")
    public String message;
    @SerializedName(value = "me")
    public boolean me;

    @SerializedName(value = "idMsg")
    public long messageId;

    public Lead() {

    }

    /**
     * Builds a message entry locally from text, date, the me flag and a uuid; all other fields
     * keep their defaults.
     */
    public Lead(String message, String date, boolean me, String uuid) {
        this.message = message;
        this.date = date;
        this.me = me;
        this.uuid = uuid;
    }

    /**
     * An inner class holding only constants, which are reached as Lead.Order.NAME. AdListFragment
     * sends ORDER_DESC_LEADS_OPEN by default.
     */
    public class Order {

        public static final String ORDER_DESC_LEADS_OPEN = "sinrespuestaD";
        public static final String ORDER_DATE_PUB = "publD";

        public static final String ORDER_DESC_PRICE = "precD";
        public static final String ORDER_ASC_PRICE = "prec";

    }
}
