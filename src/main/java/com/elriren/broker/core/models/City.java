/*
 * Gson model for the city filter: one entry, plus its options under "list". isNonePresent reports
 * whether any option's value equals the localized "indifferent" string, and a null list gives
 * false.
 */
package com.elriren.broker.core.models;

import com.google.gson.annotations.SerializedName;
import com.elriren.broker.core.ElrirenBrokerApplication;
import com.elriren.broker.core.R;

import java.util.List;

public class City extends Filter {

    @SerializedName("list")
    public List<City> cities;

    public City() {
    }

    public City(String value) {
        this.value = value;
    }

    public boolean isNonePresent() {
        if (cities != null) {
            String none = ElrirenBrokerApplication.getInstance().getString(R.string.indifferent);
            for (City city : cities) {
                // Every listed option must have a non-null value, since equals is called on it.
                if (city.value.equals(none)) {
                    return true;
                }
            }
        }
        return false;
    }
}
