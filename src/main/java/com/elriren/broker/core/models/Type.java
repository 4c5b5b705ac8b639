package com.elriren.broker.core.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;

import java.util.List;

/**
 * ActiveAndroid table of property type id and name pairs, one row per type.
 */
@Table(name = "Type")
public class Type extends Model {

    /**
     * Stored as "mid" so it does not collide with the Id column that Model keeps for itself.
     */
    @Column(name = "mid")
    public long id;

    @Column(name = "types")
    public String type;

    public Type() {

    }

    public Type(long id, String type) {
        this.id = id;
        this.type = type;
    }

    public void deleteAll() {
        new Delete().from(Type.class).execute();
    }

    /**
     * Saves a new row for each entry without removing old ones. Call deleteAll first to avoid
     * duplicates.
     */
    public void setTypes(List<Type> types) {
        for (Type oType : types) {
            new Type(oType.id, oType.type).save();
        }
    }
}
