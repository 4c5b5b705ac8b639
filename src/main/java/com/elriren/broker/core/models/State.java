/*
 * Gson model for the state filter: one entry, plus its options under "list". isNonePresent reports
 * whether any option's value equals the localized "indifferent" string, and a null list gives
 * false.
 */
package com.elriren.broker.core.models;

import com.google.gson.annotations.SerializedName;
import com.elriren.broker.core.ElrirenBrokerApplication;
import com.elriren.broker.core.R;

import java.util.List;

public class State extends Filter {

    @SerializedName("list")
    public List<State> states;

    public State() {
    }

    public State(String value) {
        this.value = value;
    }

    public boolean isNonePresent() {
        if (states != null) {
            String none = ElrirenBrokerApplication.getInstance().getString(R.string.indifferent);
            for (State state : states) {
                // Each option needs a non-null value, since equals is called on it.
                if (state.value.equals(none)) {
                    return true;
                }
            }
        }
        return false;
    }
}
