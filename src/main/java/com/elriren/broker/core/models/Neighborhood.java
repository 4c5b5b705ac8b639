/*
 * Gson model for the neighborhood filter: one entry, plus its options under "list". isNonePresent
 * reports whether any option's value equals the localized "indifferent" string, and a null list
 * gives false.
 */
package com.elriren.broker.core.models;

import com.google.gson.annotations.SerializedName;
import com.elriren.broker.core.ElrirenBrokerApplication;
import com.elriren.broker.core.R;

import java.util.List;

public class Neighborhood extends Filter {
    @SerializedName("list")
    public List<Neighborhood> neighborhoods;

    public Neighborhood() {
    }

    public Neighborhood(String value) {
        this.value = value;
    }

    public boolean isNonePresent() {
        if (neighborhoods != null) {
            String none = ElrirenBrokerApplication.getInstance().getString(R.string.indifferent);
            for (Neighborhood neighborhood : neighborhoods) {
                // Each option needs a non-null value, since equals is called on it.
                if (neighborhood.value.equals(none)) {
                    return true;
                }
            }
        }
        return false;
    }
}
