/*
 * Static access to stored exercises through a lazily cached DAO, plus a sorted category list built
 * from the comma-separated category column.
 */
package com.ixsanix.BO;

import android.database.Cursor;

import com.ixsanix.db.Excercise;
import com.ixsanix.db.dao.DaoSession;
import com.ixsanix.db.dao.ExcerciseDao;
import com.dorrarix.AppContext;

import java.util.ArrayList;
import java.util.Collections;

public class ExcerciseBO {

    private static ExcerciseDao mDao = null;

    private static ExcerciseDao getDao(){
        if(mDao == null){
            DaoSession session = DBSessionManager.getSession(AppContext.getContext());
            mDao = session.getExcerciseDao();

        }
        return mDao;
    }

    public static ArrayList<Excercise> getAll(){
        return (ArrayList<Excercise>) getDao().loadAll();
    }

    public static void insertOrReplace(ArrayList<Excercise> excercises){
        getDao().insertOrReplaceInTx(excercises);
    }

    /**
     * Errors are printed and whatever was collected so far is returned, so a failed query gives
     * the caller an empty or partial list instead of an exception; the cursor is closed in either
     * case.
     */
    public static ArrayList<String> getCategories(){
        ArrayList<String> categories = new ArrayList<String>();
        Cursor cursor = null;
        try{
            ArrayList<String> categoryNames = new ArrayList<String>();

            // DISTINCT compares whole stored strings, so rows such as "Legs, Back" and "Back,Arms"
            // both come back and are merged only in the loop below.
            cursor = getDao().getDatabase().rawQuery(String.format("select distinct %s from %s", ExcerciseDao.Properties.CategoryNames.columnName, getDao().getTablename()), null);


            while(cursor.moveToNext()){
                String cat = cursor.getString(0);
                // A row with no categories adds none.
                if (cat != null)
                    categoryNames.add(cat);
            }

            // Each piece is trimmed before the duplicate check; the two rows above yield Legs,
            // Back, Arms, and sorting then gives Arms, Back, Legs.
            for(String categoriesCsv : categoryNames){
               String[] splitted =  categoriesCsv.split(",");
                for(String split : splitted){
                    split = split.trim();
                    if(!categories.contains(split)){
                        categories.add(split);
                    }
                }
            }

            // Plain String order, so it is case-sensitive.
            Collections.sort(categories);

        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();

            }
        }

        return categories;
    }

}
