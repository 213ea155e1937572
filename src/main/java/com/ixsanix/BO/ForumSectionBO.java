/*
 * Queries, saves and deletes forum sections through the query builder; save is called per row, and
 * deleteAll removes every section.
 */
package com.ixsanix.BO;

import com.ixsanix.db.dbflow.ForumSection;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.List;

public class ForumSectionBO {

    public static List<ForumSection> getAll(){
        return new Select().from(ForumSection.class).queryList();
    }

    /**
     * Top-level sections are the rows whose parent_id is -1, sorted on the ordering column with
     * the ascending flag set.
     */
    public static List<ForumSection> getAllSectionHeaders(){
        return new Select().from(ForumSection.class).where(Condition.column("parent_id").eq(-1)).orderBy(true, "ordering").queryList();
    }

    public static void deleteAll(){
        new Delete().from(ForumSection.class).queryClose();
    }

    public static void insertOrReplace(ForumSection section){
        section.save();
    }

    public static void insertOrReplace(List<ForumSection> sections){
        for(ForumSection s : sections){
            s.save();
        }
    }
}
