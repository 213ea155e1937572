/*
 * Reads every forum topic, and stores a list by saving the topics one at a time with no enclosing
 * transaction.
 */
package com.ixsanix.BO;

import com.ixsanix.db.dbflow.ForumTopic;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.List;

public class ForumTopicBO {


    public static List<ForumTopic> getAll(){
        return new Select().from(ForumTopic.class).queryList();
    }

    public static void insertOrReplace(List<ForumTopic> topics){
        for(ForumTopic t : topics){
            t.save();
        }
    }
}
