package com.elriren.broker.core.models;

import com.google.gson.annotations.SerializedName;
import com.elriren.broker.core.ElrirenBrokerApplication;
import com.elriren.broker.core.R;

import java.util.List;

/**
 * One publication option, or the container listing the options in typeAd.
 */
public class TypeAd extends Filter {

    @SerializedName("list")
    public List<TypeAd> typeAd;

    public TypeAd() {
    }

    public TypeAd(String value) {
        this.value = value;
    }

    /**
     * True when an option's value equals the localized "indifferent" string, false if the list is
     * null.
     */
    public boolean isNonePresent() {
        if (typeAd != null) {
            String none = ElrirenBrokerApplication.getInstance().getString(R.string.indifferent);
            for (TypeAd type : typeAd) {
                if (type.value.equals(none)) {
                    return true;
                }
            }
        }
        return false;
    }
}
