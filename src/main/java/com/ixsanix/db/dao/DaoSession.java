/*
 * Holds one DAO for each of the twelve entities, all bound to the same database and to this
 * session. The constructor clones each registered config from the master's map, gives the clone an
 * identity scope of the requested type, builds the DAO on it and registers the DAO under its
 * entity class. Configs and DAOs are fixed once built, so the getters always return the same
 * instances. clear empties the caches held in the identity scopes without touching stored rows.
 */
package com.ixsanix.db.dao;

import android.database.sqlite.SQLiteDatabase;

import com.ixsanix.db.AdonisBlogEntry;
import com.ixsanix.db.Contest;
import com.ixsanix.db.Excercise;
import com.ixsanix.db.ForumPost;
import com.ixsanix.db.ForumSection;
import com.ixsanix.db.ForumTopic;
import com.ixsanix.db.PostMessage;
import com.ixsanix.db.User;
import com.ixsanix.db.UserBlogComment;
import com.ixsanix.db.UserBlogEntry;
import com.ixsanix.db.UserProfile;
import com.ixsanix.db.WorkoutInput;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each carries this session's identity scope, the
     * cache of entities already loaded or saved.
     */
    private final DaoConfig userDaoConfig;
    private final DaoConfig excerciseDaoConfig;
    private final DaoConfig forumSectionDaoConfig;
    private final DaoConfig forumTopicDaoConfig;
    private final DaoConfig forumPostDaoConfig;
    private final DaoConfig adonisBlogEntryDaoConfig;
    private final DaoConfig userBlogEntryDaoConfig;
    private final DaoConfig userBlogCommentDaoConfig;
    private final DaoConfig userProfileDaoConfig;
    private final DaoConfig workoutInputDaoConfig;
    private final DaoConfig postMessageDaoConfig;
    private final DaoConfig contestDaoConfig;


    /**
     * Built once in the constructor and shared by all callers of this session; each DAO holds a
     * reference back to the session.
     */
    private final UserDao userDao;
    private final ExcerciseDao excerciseDao;
    private final ForumSectionDao forumSectionDao;
    private final ForumTopicDao forumTopicDao;
    private final ForumPostDao forumPostDao;
    private final AdonisBlogEntryDao adonisBlogEntryDao;
    private final UserBlogEntryDao userBlogEntryDao;
    private final UserBlogCommentDao userBlogCommentDao;
    private final UserProfileDao userProfileDao;
    private final WorkoutInputDao workoutInputDao;
    private final PostMessageDao postMessageDao;
    private final ContestDao contestDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps the master's shared config free of this session's
        // scope, so two sessions never share a cache; a DAO class missing from the map makes get
        // return null and clone throw a NullPointerException.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        excerciseDaoConfig = daoConfigMap.get(ExcerciseDao.class).clone();
        excerciseDaoConfig.initIdentityScope(type);

        forumSectionDaoConfig = daoConfigMap.get(ForumSectionDao.class).clone();
        forumSectionDaoConfig.initIdentityScope(type);

        forumTopicDaoConfig = daoConfigMap.get(ForumTopicDao.class).clone();
        forumTopicDaoConfig.initIdentityScope(type);

        forumPostDaoConfig = daoConfigMap.get(ForumPostDao.class).clone();
        forumPostDaoConfig.initIdentityScope(type);

        adonisBlogEntryDaoConfig = daoConfigMap.get(AdonisBlogEntryDao.class).clone();
        adonisBlogEntryDaoConfig.initIdentityScope(type);

        userBlogEntryDaoConfig = daoConfigMap.get(UserBlogEntryDao.class).clone();
        userBlogEntryDaoConfig.initIdentityScope(type);

        userBlogCommentDaoConfig = daoConfigMap.get(UserBlogCommentDao.class).clone();
        userBlogCommentDaoConfig.initIdentityScope(type);

        userProfileDaoConfig = daoConfigMap.get(UserProfileDao.class).clone();
        userProfileDaoConfig.initIdentityScope(type);

        workoutInputDaoConfig = daoConfigMap.get(WorkoutInputDao.class).clone();
        workoutInputDaoConfig.initIdentityScope(type);

        postMessageDaoConfig = daoConfigMap.get(PostMessageDao.class).clone();
        postMessageDaoConfig.initIdentityScope(type);

        contestDaoConfig = daoConfigMap.get(ContestDao.class).clone();
        contestDaoConfig.initIdentityScope(type);

        // DAOs are created only after all twelve configs exist, and each receives this session so
        // it can reach the session's other DAOs.
        userDao = new UserDao(userDaoConfig, this);
        excerciseDao = new ExcerciseDao(excerciseDaoConfig, this);
        forumSectionDao = new ForumSectionDao(forumSectionDaoConfig, this);
        forumTopicDao = new ForumTopicDao(forumTopicDaoConfig, this);
        forumPostDao = new ForumPostDao(forumPostDaoConfig, this);
        adonisBlogEntryDao = new AdonisBlogEntryDao(adonisBlogEntryDaoConfig, this);
        userBlogEntryDao = new UserBlogEntryDao(userBlogEntryDaoConfig, this);
        userBlogCommentDao = new UserBlogCommentDao(userBlogCommentDaoConfig, this);
        userProfileDao = new UserProfileDao(userProfileDaoConfig, this);
        workoutInputDao = new WorkoutInputDao(workoutInputDaoConfig, this);
        postMessageDao = new PostMessageDao(postMessageDaoConfig, this);
        contestDao = new ContestDao(contestDaoConfig, this);

        // Mapping each entity class to its DAO lets the base session's generic entity calls pick
        // the right DAO from the object's class; an entity left unregistered is not found by those
        // calls.
        registerDao(User.class, userDao);
        registerDao(Excercise.class, excerciseDao);
        registerDao(ForumSection.class, forumSectionDao);
        registerDao(ForumTopic.class, forumTopicDao);
        registerDao(ForumPost.class, forumPostDao);
        registerDao(AdonisBlogEntry.class, adonisBlogEntryDao);
        registerDao(UserBlogEntry.class, userBlogEntryDao);
        registerDao(UserBlogComment.class, userBlogCommentDao);
        registerDao(UserProfile.class, userProfileDao);
        registerDao(WorkoutInput.class, workoutInputDao);
        registerDao(PostMessage.class, postMessageDao);
        registerDao(Contest.class, contestDao);
    }
    
    /**
     * Drops the cached entities from every identity scope, so the next load of a key reads the row
     * from the database again and returns a new object; stored data is not changed.
     */
    public void clear() {
        userDaoConfig.getIdentityScope().clear();
        excerciseDaoConfig.getIdentityScope().clear();
        forumSectionDaoConfig.getIdentityScope().clear();
        forumTopicDaoConfig.getIdentityScope().clear();
        forumPostDaoConfig.getIdentityScope().clear();
        adonisBlogEntryDaoConfig.getIdentityScope().clear();
        userBlogEntryDaoConfig.getIdentityScope().clear();
        userBlogCommentDaoConfig.getIdentityScope().clear();
        userProfileDaoConfig.getIdentityScope().clear();
        workoutInputDaoConfig.getIdentityScope().clear();
        postMessageDaoConfig.getIdentityScope().clear();
        contestDaoConfig.getIdentityScope().clear();
    }

    /**
     * Returns the DAO built in the constructor, the same instance on every call.
     */
    public UserDao getUserDao() {
        return userDao;
    }

    public ExcerciseDao getExcerciseDao() {
        return excerciseDao;
    }

    public ForumSectionDao getForumSectionDao() {
        return forumSectionDao;
    }

    public ForumTopicDao getForumTopicDao() {
        return forumTopicDao;
    }

    public ForumPostDao getForumPostDao() {
        return forumPostDao;
    }

    public AdonisBlogEntryDao getAdonisBlogEntryDao() {
        return adonisBlogEntryDao;
    }

    public UserBlogEntryDao getUserBlogEntryDao() {
        return userBlogEntryDao;
    }

    public UserBlogCommentDao getUserBlogCommentDao() {
        return userBlogCommentDao;
    }

    public UserProfileDao getUserProfileDao() {
        return userProfileDao;
    }

    public WorkoutInputDao getWorkoutInputDao() {
        return workoutInputDao;
    }

    public PostMessageDao getPostMessageDao() {
        return postMessageDao;
    }

    public ContestDao getContestDao() {
        return contestDao;
    }
}
