/* Stand-in for ActiveAndroid's From (see ActiveAndroid.java). */
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class From {

    private final Class<? extends Model> table;
    private final boolean delete;

    public From(Class<? extends Model> table, boolean delete) {
        this.table = table;
        this.delete = delete;
    }

    /** Every row of the table, in insertion order; a delete removes them all and gives none. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        SQLiteDatabase db = ActiveAndroid.getDatabase(table);
        List<T> rows = new ArrayList<>();
        if (delete) {
            db.delete(Model.tableName(table), null, null);
            return rows;
        }
        Cursor cursor = db.query(Model.tableName(table), null, null, null, null, null, "Id");
        try {
            while (cursor.moveToNext()) {
                rows.add((T) Model.fromCursor(table, cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    /** The first row, or null when the table is empty. */
    public <T extends Model> T executeSingle() {
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
