/* Stand-in for ActiveAndroid's Delete (see com/activeandroid/ActiveAndroid.java). */
package com.activeandroid.query;

import com.activeandroid.From;
import com.activeandroid.Model;

public class Delete {

    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
