/*
 * Gson model for the ad status filter: one entry, plus its options under "list". isNonePresent
 * reports whether any option's value equals the localized "indifferent" string, and a null list
 * gives false.
 */
package com.elriren.broker.core.models;

import com.google.gson.annotations.SerializedName;
import com.elriren.broker.core.ElrirenBrokerApplication;
import com.elriren.broker.core.R;

import java.util.List;

public class StatusAd extends Filter {

    @SerializedName("list")
    public List<StatusAd> statusAd;

    public StatusAd() {
    }

    /**
     * Builds an option from a display value alone, with id left null.
     */
    public StatusAd(String value) {
        this.value = value;
        this.id = null;
    }

    public boolean isNonePresent() {
        if (statusAd != null) {
            String none = ElrirenBrokerApplication.getInstance().getString(R.string.indifferent);
            for (StatusAd status : statusAd) {
                // Each option needs a non-null value, since equals is called on it.
                if (status.value.equals(none)) {
                    return true;
                }
            }
        }
        return false;
    }
}
