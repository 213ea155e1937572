/*
 * Inserts, lists and deletes groups through the query builder.
 */
package com.ixsanix.BO;

import com.ixsanix.db.dbflow.Group;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.List;

public class GroupBO {




    public static void insert(List<Group> groups){
        for(Group g : groups){
            insert(g);
        }
    }

    public static void insert(Group group){
        group.insert();
    }

    public static List<Group> getAll(){
        return new Select().from(Group.class).queryList();
    }

    /**
     * querySingle runs a select with no where or order clause, so which row comes back is up to
     * the database.
     */
    public static Group getFirst(){
        return new Select().from(Group.class).querySingle();
    }

    public static void removeAll(){
        new Delete().from(Group.class).queryClose();
    }

}
