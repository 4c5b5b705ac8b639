/*
 * ActiveAndroid model for table Action, storing id and action text pairs. deleteAll, getActions
 * and setActions act on the whole table, whatever instance they are called on.
 */
package com.elriren.broker.core.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "Action")
public class Action extends Model{

    @Column(name = "mid")
    public long id;

    @Column(name = "actions")
    public String action;

    public List<Action> actions;

    public Action(){

    }

    public Action(long id, String action){
        this.id = id;
        this.action = action;
    }

    public void deleteAll(){
        new Delete().from(Action.class).execute();
    }

    public List<Action> getActions(){
        return new Select().from(Action.class).execute();
    }

    public void setActions(List<Action> actions){
        for (Action oAction : actions) {
            // Each element is copied into a new row. Existing rows stay, so calling this twice
            // duplicates rows unless deleteAll runs first.
            new Action(oAction.id, oAction.action).save();
        }
    }

}
