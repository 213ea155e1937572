/*
 * Reads all forum posts, and stores a list by calling each post's own save one row at a time, with
 * no shared transaction.
 */
package com.ixsanix.BO;

import com.ixsanix.db.dbflow.ForumPost;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.List;

public class ForumPostBO {

    public static List<ForumPost> getAll(){
        return new Select().from(ForumPost.class).queryList();
    }

    public static void insertOrReplace(List<ForumPost> posts){
        for(ForumPost p : posts){
            p.save();
        }
    }



}
