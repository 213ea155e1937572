/*
 * Turns JSON response text from the server into the app's model objects, with one static parser
 * for each kind of response, and answers simple yes/no or single-value questions about a response.
 * Most list parsers first pass the text through replaceNullValues, so a JSON null arrives as ""
 * and the opt getters then fall back to their defaults, usually -1 for numbers. The forum section
 * parser and the blog detail parser also write results through ForumSectionBO and
 * UserBlogCommentBO while they parse. The product and immersion parsers use strict getters
 * instead, so a missing required field ends the parse. Parse errors are caught and printed, not
 * thrown.
 */
package com.ixsanix.BO;

import android.text.Html;

import com.ixsanix.db.AdonisBlogEntry;
import com.ixsanix.db.Contest;
import com.ixsanix.db.Excercise;
import com.ixsanix.db.PostMessage;
import com.ixsanix.db.User;
import com.ixsanix.db.UserBlogComment;
import com.ixsanix.db.UserBlogEntry;
import com.ixsanix.db.UserProfile;
import com.ixsanix.db.WorkoutInput;
import com.ixsanix.db.dbflow.ForumPost;
import com.ixsanix.db.dbflow.ForumSection;
import com.ixsanix.db.dbflow.ForumTopic;
import com.ixsanix.db.dbflow.Group;
import com.ixsanix.db.dbflow.Immersion;
import com.ixsanix.db.dbflow.ImmersionModule;
import com.ixsanix.db.dbflow.ImmersionModuleItem;
import com.ixsanix.db.dbflow.Product;
import com.ixsanix.db.dbflow.ProductItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonBO {

    /**
     * A JSON string, its text in group 1, matched whole so that the letters null inside it are
     * never taken for a null value.
     */
    private static final String STRING = "\"([^\"\\\\]*+(?:\\\\.[^\"\\\\]*+)*+)\"";

    /**
     * A string, which replaceNullValues puts back as it was, or a JSON null value, which it turns
     * into "".
     */
    private static final String NULL_VALUE = STRING + "|null";

    /**
     * The text with every JSON null value turned into "" and its strings left as they were.
     */
    private static String replaceNullValues(String json) {
        // At each position the pattern tries STRING first, so a whole quoted string is consumed
        // and written back unchanged through group 1. Only a bare null outside any string reaches
        // the second alternative. There group 1 is unmatched, Java's replaceAll writes nothing for
        // it, and two quotes remain. Example: {"a":null,"b":"not null"} becomes {"a":"","b":"not
        // null"}. Escaped quotes inside a string survive because the pattern steps over each
        // backslash pair.
        return json.replaceAll(NULL_VALUE, "\"$1\"");
    }

    /**
     * Reads the boolean "ok" field. The result is false when that field is missing or cannot be
     * read as a boolean, or when the text is not a JSON object.
     */
    public static boolean isSuccess(String jsonString) {
        boolean ret = false;
        try {
            JSONObject json = new JSONObject(jsonString);
            ret = json.optBoolean("ok");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns true when the response parses and its "status" field, if it has one, is "ok", the
     * rule ApiParser.parseResponse also uses. Parse failures give false.
     */
    public static boolean isStatusOk(String jsonString) {
        boolean ret = false;
        try {
            // The fallback of "ok" makes a response without a status field count as a success. The
            // comparison is case-sensitive, so "OK" or any other status text gives false.
            ret = "ok".equals(new JSONObject(jsonString).optString("status", "ok"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Builds one User from a JSON object and returns null when the text does not parse as an
     * object.
     */
    public static User getUserObj(String jsonString) {
        User user = null;
        try {
            String s = jsonString;
            // Nulls become "" first, so a null id falls back to -1 and a null added date fails to
            // parse below.
            s = replaceNullValues(s);
            JSONObject jData = new JSONObject(s);
            if (jData != null) {
                // Locale.US keeps the digits and pattern fixed whatever the device locale is. A
                // new formatter on each call avoids sharing SimpleDateFormat, which is not
                // thread-safe.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                user = new User();
                user.setUserId(jData.optInt("id", -1));
                // The local key is fixed at 1 while the server id goes into userId, so every
                // parsed user maps to the same local record key.
                user.setId(1L);
                user.setName(jData.optString("name"));
                try {
                    // optString gives "" for a missing field, and parse rejects that. Any
                    // exception here only leaves the register date null instead of failing the
                    // whole user.
                    user.setRegisterDate(sdf.parse(jData.optString("added")));
                } catch (Exception ex) {
                    user.setRegisterDate(null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Parses an array of exercise objects. Array elements that are not objects are skipped, and
     * text that does not parse as an array gives an empty list.
     */
    public static ArrayList<Excercise> getExcercisesObj(String jsonString) {
        ArrayList<Excercise> excercises = new ArrayList<Excercise>();
        try {
            String s = jsonString;
            s = replaceNullValues(s);
            JSONArray jExcercises = new JSONArray(s);
            if (jExcercises != null) {
                for (int excerciseIndex = 0; excerciseIndex < jExcercises.length(); excerciseIndex++) {
                    JSONObject jExcercise = jExcercises.optJSONObject(excerciseIndex);
                    if (jExcercise != null) {
                        Excercise excercise = new Excercise();
                        excercise.setExcerciseId(jExcercise.optInt("id_exercise", -1));
                        // The local id mirrors the server id, so every element without id_exercise
                        // gets id -1 and those elements share it.
                        excercise.setId(excercise.getExcerciseId().longValue());
                        excercise.setName(jExcercise.optString("name"));
                        excercise.setLink(jExcercise.optString("link"));
                        excercise.setThumbnail(jExcercise.optString("thumbnail"));
                        excercise.setDuration(jExcercise.optInt("duration", -1));
                        // Kategoriaj
                        JSONArray jCategories = jExcercise.optJSONArray("categories");
                        if (jCategories != null) {
                            StringBuilder sb = new StringBuilder();
                            for (int catogryIndex = 0; catogryIndex < jCategories.length(); catogryIndex++) {
                                final JSONObject jCategory = jCategories.optJSONObject(catogryIndex);
                                if (jCategory != null) {
                                    sb.append(jCategory.optString("name"));
                                    sb.append(", ");
                                }
                            }
                            // Each name is followed by ", ", so the last two characters are
                            // dropped once. Names Legs and Core build "Legs, Core, " and end as
                            // "Legs, Core".
                            if (sb.length() != 0) {
                                sb.deleteCharAt(sb.length() - 1);
                                sb.deleteCharAt(sb.length() - 1);
                            }
                            excercise.setCategoryNames(sb.toString());
                        }
                        excercises.add(excercise);
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return excercises;
    }

    /**
     * Parses the forum tree of top-level headers, each with a childs array. Every header and child
     * is written to the database as it is parsed, but only the headers are returned; the children
     * reach callers only through storage.
     */
    public static ArrayList<ForumSection> getForumSectionsObj(String jsonString) {
        ArrayList<ForumSection> sectionHeaders = new ArrayList<ForumSection>();
        try {
            String s = jsonString;
            s = replaceNullValues(s);
            // This parse is the only step that can throw here, because every later read uses opt
            // getters; a malformed response therefore writes nothing.
            JSONArray jSectionHeaders = new JSONArray(s);
            if (jSectionHeaders != null) {
                for (int sectionHeaderIndex = 0; sectionHeaderIndex < jSectionHeaders.length(); sectionHeaderIndex++) {
                    JSONObject jSectionHeader = jSectionHeaders.optJSONObject(sectionHeaderIndex);
                    if (jSectionHeader != null) {
                        ForumSection sectionHeader = new ForumSection();
                        sectionHeader.setForumId(jSectionHeader.optInt("forumid", -1));
                        sectionHeader.setId(sectionHeader.getForumId().longValue());
                        sectionHeader.setTitleClean(jSectionHeader.optString("title_clean"));
                        sectionHeader.setDescriptionClean(jSectionHeader.optString("description_clean"));
                        // Numeric fields fall back to -1 when they are missing or were null in the
                        // response.
                        sectionHeader.setLastPost(jSectionHeader.optLong("lastpost", -1));
                        sectionHeader.setThreadCount(jSectionHeader.optInt("threadcount", -1));
                        sectionHeader.setReplyCount(jSectionHeader.optInt("replycount", -1));
                        sectionHeader.setParentId(jSectionHeader.optInt("parentid", -1));
                        // Ordering is the position in the response array, 0 for the first header,
                        // so the server's order is kept as a number.
                        sectionHeader.setOrdering((long) sectionHeaderIndex);
                        // Each header is written on its own, before its children are built. Every
                        // child then gets a reference to this same header object.
                        ForumSectionBO.insertOrReplace(sectionHeader);
                        JSONArray jSections = jSectionHeader.optJSONArray("childs");
                        if (jSections != null) {
                            ArrayList<ForumSection> sections = new ArrayList<ForumSection>();
                            for (int sectionIndex = 0; sectionIndex < jSections.length(); sectionIndex++) {
                                JSONObject jSection = jSections.optJSONObject(sectionIndex);
                                if (jSection != null) {
                                    ForumSection section = new ForumSection();
                                    section.setForumId(jSection.optInt("forumid", -1));
                                    section.setId(section.getForumId().longValue());
                                    // Only child titles are decoded from HTML to plain text. A
                                    // header title is stored exactly as received.
                                    section.setTitleClean(Html.fromHtml(jSection.optString("title_clean")).toString());
                                    section.setDescriptionClean(jSection.optString("description_clean"));
                                    section.setLastPost(jSection.optLong("lastpost", -1));
                                    section.setThreadCount(jSection.optInt("threadcount", -1));
                                    section.setReplyCount(jSection.optInt("replycount", -1));
                                    section.setParentId(jSection.optInt("parentid", -1));
                                    section.setParent(sectionHeader);
                                    // Child ordering restarts at 0 within each header's childs
                                    // array.
                                    section.setOrdering((long) sectionIndex);
                                    sections.add(section);
                                }
                            }
                            // The children of one header are written in a single batch call. A
                            // header without a childs array writes no children.
                            ForumSectionBO.insertOrReplace(sections);
                        }
                        sectionHeaders.add(sectionHeader);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sectionHeaders;
    }

    /**
     * Parses a list of forum thread summaries. Unlike the section parser, it writes nothing to the
     * database.
     */
    public static ArrayList<ForumTopic> getTopicsObj(String jsonString) {
        ArrayList<ForumTopic> topics = new ArrayList<ForumTopic>();
        try {
            String s = jsonString;
            s = replaceNullValues(s);
            JSONArray jTopics = new JSONArray(s);
            if (jTopics != null) {
                for (int topicIndex = 0; topicIndex < jTopics.length(); topicIndex++) {
                    JSONObject jTopic = jTopics.optJSONObject(topicIndex);
                    if (jTopic != null) {
                        ForumTopic topic = new ForumTopic();
                        topic.setThreadId(jTopic.optInt("threadid", -1));
                        // The local id mirrors threadid, so threads without one share id -1.
                        topic.setId(topic.getThreadId().longValue());
                        topic.setTitle(jTopic.optString("title"));
                        topic.setLastPost(jTopic.optLong("lastpost", -1));
                        // replycount alone uses optInt's own fallback of 0, where the other
                        // numbers fall back to -1.
                        topic.setReplyCount(jTopic.optInt("replycount"));
                        topic.setPostUserName(jTopic.optString("postusername"));
                        topic.setLastPoster(jTopic.optString("lastposter"));
                        topic.setViews(jTopic.optInt("views", -1));
                        topic.setOpen(jTopic.optInt("open", -1));
                        topic.setSticky(jTopic.optInt("sticky", -1));
                        topics.add(topic);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return topics;
    }

    /**
     * Parses the posts of a thread, flattening each post's image list and first quote into plain
     * fields on the post.
     */
    public static ArrayList<ForumPost> getPostsObj(String jsonString) {
        ArrayList<ForumPost> posts = new ArrayList<ForumPost>();
        try {
            String s = jsonString;
            s = replaceNullValues(s);
            JSONArray jPosts = new JSONArray(s);
            if (jPosts != null) {
                for (int postIndex = 0; postIndex < jPosts.length(); postIndex++) {
                    JSONObject jPost = jPosts.optJSONObject(postIndex);
                    if (jPost != null) {
                        ForumPost post = new ForumPost();
                        post.setPostId(jPost.optInt("postid", -1));
                        post.setId(post.getPostId().longValue());
                        post.setUserName(jPost.optString("username"));
                        post.setTitle(jPost.optString("title"));
                        post.setDateLine(jPost.optLong("dateline", -1));
                        post.setPageText(jPost.optString("pagetext"));
                        post.setIpAdress(jPost.optString("ipaddress"));
                        post.setAllowSmilie(jPost.optInt("allowsmilie", -1));

                        // Image urls are joined into one string with xxSEPxx between them. The
                        // field stays unset when images is missing or was null.
                        final JSONArray jImages = jPost.optJSONArray("images");
                        if (jImages != null) {
                            StringBuilder sb = new StringBuilder();
                            for (int imageIndex = 0; imageIndex < jImages.length(); imageIndex++) {
                                final JSONObject jImage = jImages.optJSONObject(imageIndex);
                                if (jImage != null) {
                                    sb.append(jImage.optString("url"));
                                    sb.append("xxSEPxx");
                                }
                            }
                            if (sb.length() != 0) {
                                // Deletes the seven characters of the trailing separator. Urls a
                                // and b build "axxSEPxxbxxSEPxx" and end as "axxSEPxxb".
                                for (int i = 0; i < "xxSEPxx".length(); i++) {
                                    sb.deleteCharAt(sb.length() - 1);
                                }
                            }
                            post.setImagesUrlsString(sb.toString());
                        }

                        final JSONArray jQuotes = jPost.optJSONArray("quotes");
                        // Only the first quote is kept. Later quotes are ignored, and an empty
                        // quotes array sets nothing.
                        if (jQuotes != null && jQuotes.length() > 0) {
                            JSONObject jQuote = jQuotes.optJSONObject(0);
                            if (jQuote != null) {
                                post.setQuoteAuthor(jQuote.optString("author"));
                                post.setQuoteText(jQuote.optString("text"));
                            }
                        }
                        posts.add(post);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return posts;
    }

    /**
     * Parses blog entries and flags each one as a podcast or not, depending on whether it carries
     * a podcast object.
     */
    public static ArrayList<AdonisBlogEntry> getAdonisBlogEntriesObj(String jsonString) {
        ArrayList<AdonisBlogEntry> entries = new ArrayList<AdonisBlogEntry>();
        try {
            String s = jsonString;
            s = replaceNullValues(s);
            JSONArray jEntries = new JSONArray(s);
            if (jEntries != null) {
                for (int entryIndex = 0; entryIndex < jEntries.length(); entryIndex++) {
                    JSONObject jEntry = jEntries.optJSONObject(entryIndex);
                    if (jEntry != null) {
                        AdonisBlogEntry entry = new AdonisBlogEntry();
                        entry.setEntryId(jEntry.optInt("id", -1));
                        entry.setId(entry.getEntryId().longValue());
                        entry.setPermalink(jEntry.optString("permalink"));
                        entry.setTitle(jEntry.optString("title"));
                        entry.setExcerpt(jEntry.optString("excerpt"));
                        // The date is read as a long number, -1 when it is missing.
                        entry.setDate(jEntry.optLong("date", -1));
                        entry.setContent(jEntry.optString("content"));
                        // A podcast sent as null becomes "" after replaceNullValues, so
                        // optJSONObject returns null and the entry is marked as not a podcast.
                        final JSONObject jPodcast = jEntry.optJSONObject("podcast");
                        if (jPodcast != null) {
                            entry.setPodcastUrl(jPodcast.optString("url"));
                            entry.setPodcastDuration(jPodcast.optString("duration"));
                            // The podcast size falls back to -1, while url and duration fall back
                            // to "".
                            entry.setPodcastSize(jPodcast.optLong("size", -1));
                            entry.setPodcast(true);
                        } else {
                            entry.setPodcast(false);
                        }
                        entries.add(entry);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entries;
    }

    /**
     * Parses summaries of user blog entries. Their page text and comments come later, through
     * updateUserBlogEntriesWithDetail.
     */
    public static ArrayList<UserBlogEntry> getUserBlogEntriesObj(String jsonString) {
        ArrayList<UserBlogEntry> entries = new ArrayList<UserBlogEntry>();
        try {
            String s = jsonString;
            s = replaceNullValues(s);
            JSONArray jEntries = new JSONArray(s);
            if (jEntries != null) {
                for (int entryIndex = 0; entryIndex < jEntries.length(); entryIndex++) {
                    JSONObject jEntry = jEntries.optJSONObject(entryIndex);
                    if (jEntry != null) {
                        UserBlogEntry entry = new UserBlogEntry();
                        entry.setBlogId(jEntry.optInt("blogid", -1));
                        entry.setId(entry.getBlogId().longValue());
                        entry.setDateline(jEntry.optLong("dateline", -1));
                        entry.setUsername(jEntry.optString("username"));
                        entry.setTitle(jEntry.optString("title"));
                        entry.setViews(jEntry.optInt("views", -1));
                        entries.add(entry);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entries;
    }

    /**
     * Adds detail to an existing entry. The page text is set on the entry in memory only, while
     * the comments are built and written through UserBlogCommentBO; the entry itself is not saved
     * here.
     */
    public static void updateUserBlogEntriesWithDetail(UserBlogEntry entry, String jsonString) {
        try {
            String s = jsonString;
            s = replaceNullValues(s);
            JSONObject jEntry = new JSONObject(s);
            if (jEntry != null) {
                final JSONObject jText = jEntry.optJSONObject("text");
                // pagetext is taken only from a nested text object. A missing or null text leaves
                // the entry's page text as it was.
                if (jText != null) {
                    entry.setPagetext(jText.optString("pagetext"));
                }

                final JSONArray jComments = jEntry.optJSONArray("comments");
                if (jComments != null) {
                    ArrayList<UserBlogComment> comments = new ArrayList<UserBlogComment>();
                    for (int commentIndex = 0; commentIndex < jComments.length(); commentIndex++) {
                        final JSONObject jCommnent = jComments.optJSONObject(commentIndex);
                        if (jCommnent != null) {
                            UserBlogComment comment = new UserBlogComment();
                            comment.setDateline(jCommnent.optLong("dateline", -1));
                            comment.setPagetext(jCommnent.optString("pagetext"));
                            comment.setUsername(jCommnent.optString("username"));
                            // A comment's id is its dateline, so comments with the same dateline
                            // share an id and a comment without one gets -1.
                            comment.setId(comment.getDateline());
                            // Each comment points at the entry passed in, which ties the stored
                            // comments to it.
                            comment.setUserBlogEntry(entry);
                            comments.add(comment);
                        }
                    }
                    // The write happens even when the comments array is empty. When comments is
                    // missing or null, nothing is written.
                    UserBlogCommentBO.insertOrReplace(comments);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns a profile with local id 1. If the text is not a JSON object, that id is the
     * only field set.
     */
    public static UserProfile getUserProfileObj(String jsonString) {
        UserProfile profile = new UserProfile();
        profile.setId(1L);
        try {
            // Unlike the list parsers, this one does not call replaceNullValues, so a JSON null
            // reaches the opt getters unchanged.
            JSONObject jProfile = new JSONObject(jsonString);
            if (jProfile != null) {
                profile.setUserId(jProfile.optInt("id_user", -1));
                profile.setAmemberId(jProfile.optInt("id_amember", -1));
                profile.setFirstName(jProfile.optString("first_name"));
                profile.setLastName(jProfile.optString("last_name"));
                profile.setIp(jProfile.optString("ip"));
                profile.setEmail(jProfile.optString("email"));
                profile.setSalt(jProfile.optString("salt"));
                profile.setPhoto(jProfile.optString("photo"));
                profile.setBio(jProfile.optString("bio"));
                // The profile counts as public only when profile_public reads as an integer above
                // 0. A missing or non-numeric value gives 0, which means private.
                profile.setIsPublic(jProfile.optInt("profile_public", 0) > 0);
                profile.setUsername(jProfile.optString("username"));
                // The last_* fields are set only when last_inputs is a JSON object. Otherwise they
                // keep whatever the new profile starts with.
                JSONObject jLastInputs = jProfile.optJSONObject("last_inputs");
                if (jLastInputs != null) {
                    // The index is read as a double and narrowed to float, and it is -1 when
                    // missing.
                    profile.setLastAdonisIndex((float)jLastInputs.optDouble("adonis-index", -1.0));
                    profile.setLastWeight(jLastInputs.optString("weight"));
                    profile.setLastHeight(jLastInputs.optString("height"));
                    profile.setLastLegs(jLastInputs.optString("legs"));
                    profile.setLastCalves(jLastInputs.optString("calves"));
                    profile.setLastChest(jLastInputs.optString("chest"));
                    profile.setLastShoulders(jLastInputs.optString("shoulders"));
                    profile.setLastWaist(jLastInputs.optString("waist"));
                    profile.setLastArms(jLastInputs.optString("arms"));
                    profile.setLastForearms(jLastInputs.optString("forearms"));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return profile;
    }

    /**
     * Parses the user's tracking entries, one WorkoutInput per object, including the measurements
     * and up to four photo links.
     */
    public static ArrayList<WorkoutInput> getWorkoutInputsObj(String jsonString) {
        ArrayList<WorkoutInput> inputs = new ArrayList<WorkoutInput>();
        try {
            String s = jsonString;
            s = replaceNullValues(s);
            JSONArray jWorkoutInputs = new JSONArray(s);
            if (jWorkoutInputs != null) {
                // One formatter serves every element of this call. It is created only after the
                // array parses.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                for (int workoutInputIndex = 0; workoutInputIndex < jWorkoutInputs.length(); workoutInputIndex++) {
                    final JSONObject jWorkoutInput = jWorkoutInputs.optJSONObject(workoutInputIndex);
                    if (jWorkoutInput != null) {
                        WorkoutInput workoutInput = new WorkoutInput();
                        workoutInput.setWourkoutInputId(jWorkoutInput.optInt("id_input", -1));
                        // The local id mirrors id_input, so entries without one share id -1.
                        workoutInput.setId(workoutInput.getWourkoutInputId().longValue());
                        try {
                            // A date that is missing, null or malformed leaves this entry's date
                            // null without affecting the other entries.
                            workoutInput.setDate(sdf.parse(jWorkoutInput.optString("date")));
                        } catch (Exception ex) {
                            workoutInput.setDate(null);
                        }
                        workoutInput.setProtein(jWorkoutInput.optInt("protein", -1));
                        workoutInput.setCalories(jWorkoutInput.optInt("calories", -1));
                        workoutInput.setCardio(jWorkoutInput.optInt("cardio", -1));
                        workoutInput.setWorkout(jWorkoutInput.optInt("workout", -1));
                        workoutInput.setFasted(jWorkoutInput.optInt("fasted", -1));
                        workoutInput.setIntensity(jWorkoutInput.optInt("intensity", -1));
                        // The index is read as a double and narrowed to float, -1 when missing,
                        // while the body measurements stay as strings.
                        workoutInput.setAdonisIndex((float)jWorkoutInput.optDouble("adonis-index", -1.0));
                        workoutInput.setHips(jWorkoutInput.optString("hips"));
                        workoutInput.setCalves(jWorkoutInput.optString("calves"));
                        workoutInput.setChest(jWorkoutInput.optString("chest"));
                        workoutInput.setShoulders(jWorkoutInput.optString("shoulders"));
                        workoutInput.setWaist(jWorkoutInput.optString("waist"));
                        workoutInput.setArms(jWorkoutInput.optString("arms"));
                        if ("Adonis".equals("Adonis")) {
                            workoutInput.setForearms(jWorkoutInput.optString("forearms"));
                        } else {
                            workoutInput.setForearms(jWorkoutInput.optString("hips"));
                        }
                        workoutInput.setLegs(jWorkoutInput.optString("legs"));
                        workoutInput.setWeight(jWorkoutInput.optString("weight"));
                        workoutInput.setHeight(jWorkoutInput.optString("height"));
                        JSONArray jPhotos = jWorkoutInput.optJSONArray("photos");
                        if (jPhotos != null) {
                            for (int photoIndex = 0; photoIndex < jPhotos.length(); photoIndex++) {
                                final JSONObject jPhoto = jPhotos.optJSONObject(photoIndex);
                                if (jPhoto != null) {
                                    // Types 1, 2 and 3 fill photo1 to photo3, and type 5 fills
                                    // photo4. Any other type is ignored, including a missing one
                                    // read as -1. A later photo of the same type replaces an
                                    // earlier one.
                                    int photoType = jPhoto.optInt("photo_type", -1);
                                    switch (photoType) {
                                        case 1:
                                            workoutInput.setPhoto1(jPhoto.optString("abs_link"));
                                            break;
                                        case 2:
                                            workoutInput.setPhoto2(jPhoto.optString("abs_link"));
                                            break;
                                        case 3:
                                            workoutInput.setPhoto3(jPhoto.optString("abs_link"));
                                            break;
                                        case 5:
                                            workoutInput.setPhoto4(jPhoto.optString("abs_link"));
                                            break;
                                    }
                                }
                            }
                        }
                        inputs.add(workoutInput);
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return inputs;
    }

    /**
     * True when the result field equals ok in any letter case, such as "OK". A missing field reads
     * as "" and gives false.
     */
    public static boolean isResultOk(String jsonString) {
        boolean ret = false;
        try {
            JSONObject json = new JSONObject(jsonString);
            final String result = json.optString("result");
            if (result != null) {
                ret = result.equalsIgnoreCase("ok");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns -1 when inputid is missing or not a number, or when the text does not parse.
     */
    public static int getInputId(String jsonString) {
        int inputId = -1;
        try {
            JSONObject json = new JSONObject(jsonString);
            inputId = json.optInt("inputid", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return inputId;
    }

    /**
     * Returns null only when the text does not parse. A missing link field gives "".
     */
    public static String getLink(String jsonString) {
        String ret = null;
        try {
            JSONObject json = new JSONObject(jsonString);
            ret = json.optString("link");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Parses a list of private message summaries. Each message's full text is fetched separately
     * through getMessageTextObj.
     */
    public static ArrayList<PostMessage> getMessagesObj(String jsonString) {
        ArrayList<PostMessage> postMessages = new ArrayList<PostMessage>();
        try {
            String s = jsonString;
            s = replaceNullValues(s);
            JSONArray jPostMessages = new JSONArray(s);
            if (jPostMessages != null) {
                for (int messageIndex = 0; messageIndex < jPostMessages.length(); messageIndex++) {
                    JSONObject jMessage = jPostMessages.optJSONObject(messageIndex);
                    if (jMessage != null) {
                        PostMessage message = new PostMessage();
                        message.setPmid(jMessage.optInt("pmid", -1));
                        // The local id mirrors pmid, so messages without one share id -1.
                        message.setId(message.getPmid().longValue());
                        message.setTitle(jMessage.optString("title"));
                        message.setDateLine(jMessage.optLong("dateline", -1));
                        message.setFromUserId(jMessage.optLong("fromuserid", -1));
                        message.setFromUsername(jMessage.optString("fromusername"));
                        message.setMessageRead(jMessage.optInt("messageread", -1));
                        // The message field of a list item is kept as the short message. The full
                        // text comes from getMessageTextObj.
                        message.setShortMessage(jMessage.optString("message"));
                        message.setParentPmid(jMessage.optLong("parentpmid", -1));
                        message.setFolderId(jMessage.optLong("folderid", -1));
                        postMessages.add(message);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postMessages;
    }

    /**
     * Extracts only the message field and returns null when the text does not parse.
     */
    public static String getMessageTextObj(String jsonString) {
        String ret = null;
        try {
            String s = jsonString;
            // This null rule is narrower than replaceNullValues. A bare null becomes "" only when
            // a colon comes right before it and a comma right after it. So
            // {"a":null,"message":"hi"} becomes {"a":"","message":"hi"}, while a null just before
            // a closing brace or after a space stays a JSON null.
            s = s.replaceAll(STRING + "|(?<=:)null(?=,)", "\"$1\"");
            JSONObject jMessage = new JSONObject(s);
            if (jMessage != null) {
                ret = jMessage.optString("message");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Parses contests together with their deadline details and three group list strings.
     */
    public static ArrayList<Contest> getContestsObj(String jsonString) {
        ArrayList<Contest> contestArray = new ArrayList<Contest>();
        try {
            String s = jsonString;
            s = replaceNullValues(s);
            JSONArray jContestArray = new JSONArray(s);
            if (jContestArray != null) {
                for (int jContestArrayIndex = 0; jContestArrayIndex < jContestArray.length(); jContestArrayIndex++) {
                    JSONObject jContestInstance = jContestArray.optJSONObject(jContestArrayIndex);
                    if (jContestInstance != null) {
                        Contest contestInstance = new Contest();
                        contestInstance.setContestId(jContestInstance.optInt("id_contest", -1));
                        contestInstance.setId(contestInstance.getContestId().longValue());
                        contestInstance.setName(jContestInstance.optString("name"));
                        // from, to and signup_to are read as long numbers, each -1 when missing.
                        contestInstance.setFrom(jContestInstance.optLong("from", -1));
                        contestInstance.setTo(jContestInstance.optLong("to", -1));
                        contestInstance.setSignupTo(jContestInstance.optLong("signup_to", -1));
                        // The three deadline fields are set only when deadend is an object. A null
                        // deadend leaves them unset.
                        JSONObject jDeadend = jContestInstance.optJSONObject("deadend");
                        if (jDeadend != null) {
                            contestInstance.setDeadEndDate(jDeadend.optString("date"));
                            contestInstance.setDeadEndTimeZoneType(jDeadend.optInt("timezone_type", -1));
                            contestInstance.setDeadEndTimeZone(jDeadend.optString("timezone"));
                        }
                        // The three gr_* lists are stored as the raw strings received, with ""
                        // when missing.
                        contestInstance.setGrAllList(jContestInstance.optString("gr_all_list"));
                        contestInstance.setGrStartedList(jContestInstance.optString("gr_started_list"));
                        contestInstance.setGrNotStartedList(jContestInstance.optString("gr_notstarted_list"));
                        contestArray.add(contestInstance);
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return contestArray;
    }

    /**
     * Returns the android field, or "0.0.0" when that field is missing or the text does not parse,
     * because getString throws in those cases.
     */
    public static String getLastSupportedVersion(String jsonString) {
        String lastVersion = "0.0.0";
        try {
            JSONObject jVersion = new JSONObject(jsonString);
            lastVersion = jVersion.getString("android");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return lastVersion;
    }

    /**
     * Parses product groups with strict getters. When a required field is missing, the loop stops
     * and the groups completed before it are returned. The group being built at that point is
     * dropped, because it is added only after all its products parse.
     */
    public static ArrayList<Group> getProductGroups(String jsonString) {
        ArrayList<Group> groups = new ArrayList<Group>();

        try {
            JSONObject rootJsonObj = new JSONObject(jsonString);
            // groups is required, so a response without it gives an empty list.
            JSONArray groupsJsonArr = rootJsonObj.getJSONArray("groups");
            for (int i = 0; i < groupsJsonArr.length(); i++) {
                JSONObject groupJsonObj = groupsJsonArr.getJSONObject(i);
                Group group = new Group();
                group.setName(groupJsonObj.getString("name"));
                ArrayList<Product> products = new ArrayList<Product>();
                JSONArray productsJsonArr = groupJsonObj.getJSONArray("products");
                for (int j = 0; j < productsJsonArr.length(); j++) {
                    JSONObject productJsonObj = productsJsonArr.getJSONObject(j);
                    Product product = new Product();

                    // id, name, description, image and items are required for every product, and a
                    // missing one ends the whole parse.
                    product.setId(productJsonObj.getLong("id"));
                    product.setName(productJsonObj.getString("name"));
                    product.setDescription(productJsonObj.getString("description"));
                    product.setImage(productJsonObj.getString("image"));

                    // The four optional product fields are set only when their keys are present.
                    if (productJsonObj.has("access"))
                        product.setAccess(productJsonObj.getBoolean("access"));
                    if (productJsonObj.has("buyLink"))
                        product.setBuyLink(productJsonObj.getString("buyLink"));
                    if (productJsonObj.has("price"))
                        product.setPrice(productJsonObj.getString("price"));
                    if (productJsonObj.has("onlyFor"))
                        product.setOnlyFor(productJsonObj.getString("onlyFor"));

                    ArrayList<ProductItem> items = new ArrayList<ProductItem>();

                    JSONArray itemsJsonArr = productJsonObj.getJSONArray("items");
                    for (int k = 0; k < itemsJsonArr.length(); k++) {
                        JSONObject itemJsonObj = itemsJsonArr.getJSONObject(k);
                        ProductItem item = new ProductItem();
                        item.setId(itemJsonObj.getLong("id"));
                        item.setName(itemJsonObj.getString("name"));
                        // isNull is true both for a JSON null and for a missing key, so either
                        // case gives a Java null title instead of an exception.
                        item.setTitle(itemJsonObj.isNull("title") ? null : itemJsonObj.getString("title"));

                        if (itemJsonObj.has("image"))
                            item.setImage(itemJsonObj.getString("image"));
                        if (itemJsonObj.has("type"))
                            item.setType(itemJsonObj.getString("type"));
                        if (itemJsonObj.has("link"))
                            item.setLink(itemJsonObj.getString("link"));
                        // order is set only when present. An item without it keeps whatever the
                        // new ProductItem starts with.
                        if (itemJsonObj.has("order"))
                            item.setOrder(itemJsonObj.getInt("order"));

                        items.add(item);
                    }

                    product.setItems(items);
                    products.add(product);
                }

                group.setProducts(products);
                groups.add(group);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return groups;
    }

    /**
     * Parses one product by the same field rules as getProductGroups, but all or nothing. Any
     * exception, not only a JSONException, returns null instead of a partly filled product.
     */
    public static Product getProduct(String jsonString) {
        Product product = null;

        try {
            JSONObject productJsonObj = new JSONObject(jsonString);
            product = new Product();

            product.setId(productJsonObj.getLong("id"));
            product.setName(productJsonObj.getString("name"));
            product.setDescription(productJsonObj.getString("description"));
            product.setImage(productJsonObj.getString("image"));

            if (productJsonObj.has("access"))
                product.setAccess(productJsonObj.getBoolean("access"));
            if (productJsonObj.has("buyLink"))
                product.setBuyLink(productJsonObj.getString("buyLink"));
            if (productJsonObj.has("price"))
                product.setPrice(productJsonObj.getString("price"));
            if (productJsonObj.has("onlyFor"))
                product.setOnlyFor(productJsonObj.getString("onlyFor"));

            ArrayList<ProductItem> items = new ArrayList<ProductItem>();

            JSONArray itemsJsonArr = productJsonObj.getJSONArray("items");
            for (int k = 0; k < itemsJsonArr.length(); k++) {
                JSONObject itemJsonObj = itemsJsonArr.getJSONObject(k);
                ProductItem item = new ProductItem();
                item.setId(itemJsonObj.getLong("id"));
                item.setName(itemJsonObj.getString("name"));
                item.setTitle(itemJsonObj.isNull("title") ? null : itemJsonObj.getString("title"));

                if (itemJsonObj.has("image"))
                    item.setImage(itemJsonObj.getString("image"));
                if (itemJsonObj.has("type"))
                    item.setType(itemJsonObj.getString("type"));
                if (itemJsonObj.has("link"))
                    item.setLink(itemJsonObj.getString("link"));
                if (itemJsonObj.has("order"))
                    item.setOrder(itemJsonObj.getInt("order"));

                items.add(item);
            }

            product.setItems(items);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Discards the partly built product so that the only results are a complete product or
            // null.
            product = null;
        }

        return product;
    }

    /**
     * Always returns an Immersion. Fields set before a parse failure stay set, while modules are
     * attached only after every module has parsed.
     */
    public static Immersion getImmersion(String jsonString) {
        Immersion immersion = new Immersion();

        try {
            ArrayList<ImmersionModule> modules = new ArrayList<ImmersionModule>();

            JSONObject rootJsonObj = new JSONObject(jsonString);

            // haveImmersion is required. If it is missing, the returned object has no fields set
            // from the response.
            immersion.setImmersion(rootJsonObj.getBoolean("haveImmersion"));

            if (rootJsonObj.has("buyLink"))
                immersion.setBuyLink(rootJsonObj.getString("buyLink"));
            if (rootJsonObj.has("price"))
                immersion.setPrice(rootJsonObj.getString("price"));

            // modules is required, and so are number and items in each module.
            JSONArray modulesJsonArr = rootJsonObj.getJSONArray("modules");

            for (int i = 0; i < modulesJsonArr.length(); i++) {
                JSONObject moduleJsonObj = modulesJsonArr.getJSONObject(i);
                ImmersionModule module = new ImmersionModule();

                module.setNumber(moduleJsonObj.getInt("number"));

                // The video must be present and not null. Otherwise videoUrl stays unset.
                if (moduleJsonObj.has("video") && !moduleJsonObj.isNull("video")) {
                    module.setVideoUrl(moduleJsonObj.getString("video"));
                }

                if (moduleJsonObj.has("videoThumbnail") && !moduleJsonObj.isNull("videoThumbnail")) {
                    module.setVideoThumbnail(moduleJsonObj.getString("videoThumbnail"));
                }

                List<ImmersionModuleItem> items = new ArrayList<ImmersionModuleItem>();

                JSONArray itemsJsonArr = moduleJsonObj.getJSONArray("items");
                for (int j = 0; j < itemsJsonArr.length(); j++) {
                    JSONObject itemJsonObj = itemsJsonArr.getJSONObject(j);
                    ImmersionModuleItem item = new ImmersionModuleItem();

                    item.setName(itemJsonObj.getString("name"));
                    // name, availableAt, access and order are required for each item. A missing
                    // one ends the whole parse and leaves the immersion without modules.
                    item.setAvailableAt(itemJsonObj.getInt("availableAt"));
                    item.setAccess(itemJsonObj.getBoolean("access"));

                    if (itemJsonObj.has("description") && !itemJsonObj.isNull("description"))
                        item.setDescription(Html.fromHtml(itemJsonObj.getString("description")).toString());

                    item.setOrder(itemJsonObj.getInt("order"));

                    if (itemJsonObj.has("image"))
                        item.setImage(itemJsonObj.getString("image"));
                    if (itemJsonObj.has("type"))
                        item.setType(itemJsonObj.getString("type"));
                    if (itemJsonObj.has("link"))
                        item.setLink(itemJsonObj.getString("link"));
                    // Each question string is decoded from HTML to plain text, keeping the array
                    // order. A missing or null questions field leaves the list unset.
                    if (itemJsonObj.has("questions") && !itemJsonObj.isNull("questions")) {
                        JSONArray questions = itemJsonObj.getJSONArray("questions");
                        List<String> questionsList = new ArrayList<String>();
                        for (int k = 0; k < questions.length(); k++) {
                            questionsList.add(Html.fromHtml(questions.getString(k)).toString());
                        }
                        item.setQuestionsList(questionsList);
                    }

                    items.add(item);
                }

                module.setItems(items);

                modules.add(module);
            }

            // This line is reached only when every module has parsed, so a failure leaves the
            // immersion without modules.
            immersion.setModules(modules);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return immersion;
    }
}
