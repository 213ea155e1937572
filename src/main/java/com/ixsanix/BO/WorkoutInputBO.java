package com.ixsanix.BO;

import android.database.Cursor;

import com.ixsanix.db.WorkoutInput;
import com.ixsanix.db.dao.WorkoutInputDao;
import com.dorrarix.AppContext;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;

public class WorkoutInputBO {

    /**
     * Fetched from the session on first use and then kept for the life of the process.
     */
    private static WorkoutInputDao mDao = null;

    private static WorkoutInputDao getDao(){
        if(mDao == null){
            mDao = DBSessionManager.getSession(AppContext.getContext()).getWorkoutInputDao();
        }
        return mDao;
    }

    public static ArrayList<WorkoutInput> getAll(){
        return (ArrayList<WorkoutInput>) getDao().loadAll();
    }

    /**
     * Inputs dated from the start of start's day up to the end of end's day, so an end set to the
     * Sunday at 00:00 still takes in that whole Sunday.
     */
    private static QueryBuilder<WorkoutInput> inRange(Calendar start, Calendar end){
        // The range is half-open: from start's midnight, up to but not including the midnight
        // after end's day.
        return getDao().queryBuilder().where(WorkoutInputDao.Properties.Date.ge(dayStart(start, 0).getTime()),
                WorkoutInputDao.Properties.Date.lt(dayStart(end, 1).getTime()));
    }

    /**
     * Works on a copy, so the caller's Calendar is left unchanged. For example, a Tuesday at 14:30
     * with addDays 1 gives Wednesday at 00:00.
     */
    private static Calendar dayStart(Calendar day, int addDays){
        Calendar cal = (Calendar) day.clone();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DAY_OF_MONTH, addDays);
        return cal;
    }

    public static ArrayList<WorkoutInput> get(Calendar start, Calendar end){
        return (ArrayList<WorkoutInput>) inRange(start, end).list();
    }

    public static long getCount(Calendar start, Calendar end){
        return inRange(start, end).count();
    }

    /**
     * Newest input by date, or null. It is read past the session cache, so the caller may change
     * the returned object without touching the cached inputs.
     */
    public static WorkoutInput getLatest(){
        // Sorting by the date column descending with limit "1" reads only the newest row. Offset 0
        // tells readEntity to start at the first column.
        Cursor cursor = getDao().getDatabase().query(getDao().getTablename(), getDao().getAllColumns(),
                null, null, null, null, WorkoutInputDao.Properties.Date.columnName + " DESC", "1");
        try{
            // The cursor is closed in finally, even if readEntity throws.
            return cursor.moveToFirst() ? getDao().readEntity(cursor, 0) : null;
        }finally {
            cursor.close();
        }
    }

    /**
     * Deletes every stored input and writes the new list in one transaction.
     */
    public static void replaceAll(final ArrayList<WorkoutInput> inputs){
        DBSessionManager.getSession(AppContext.getContext()).runInTx(new Runnable() {
            @Override
            public void run() {
                // Both steps run inside runInTx, so if the insert throws, the delete is rolled
                // back with it.
                getDao().deleteAll();
                getDao().insertOrReplaceInTx(inputs);
            }
        });
    }

}
