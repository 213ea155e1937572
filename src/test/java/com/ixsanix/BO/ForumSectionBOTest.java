/*
 * Stores forum sections, a topic and a post through their BO classes, then reads them back to
 * check parent links, child lists, topics, posts and cascading deletion. Sections are inserted out
 * of order, and a post is saved twice to check that the second save replaces the first.
 */
package com.ixsanix.BO;

import static org.junit.Assert.assertEquals;

import com.ixsanix.db.dbflow.ForumPost;
import com.ixsanix.db.dbflow.ForumSection;
import com.ixsanix.db.dbflow.ForumTopic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ForumSectionBOTest {

    /**
     * Every section gets the title "s" plus its id and a last-updated time of 5000 ms; only id,
     * parent id and ordering vary.
     */
    private static ForumSection section(long id, int parentId, long ordering) {
        ForumSection section = new ForumSection(id, 1, parentId, "s" + id, null, null, 0, 4, null, null, new Date(5000), null);
        section.setOrdering(ordering);
        return section;
    }

    @Test
    public void sectionsTopicsAndPostsAreStoredAndReadBack() {
        // Two top-level sections with parent id -1 and a child of section 1; second is inserted
        // before first, yet first is expected as the first header.
        ForumSection second = section(2, -1, 2), first = section(1, -1, 1), child = section(3, 1, 1);
        child.setParent(first);
        ForumSectionBO.insertOrReplace(Arrays.asList(second, first, child));
        ForumTopic topic = new ForumTopic(10L, 77, "t", null, 0, null, null, 0, null, 0, 0, null);
        topic.setSection(child);
        ForumTopicBO.insertOrReplace(Collections.singletonList(topic));
        ForumPost post = new ForumPost();
        post.setId(100L);
        // Two URLs joined by the separator, which the read-back post must split into 2 image URLs.
        post.setImagesUrlsString("a" + ForumPost.IMAGE_URL_SEPARATOR + "b");
        post.setTopic(topic);
        ForumPostBO.insertOrReplace(Collections.singletonList(post));
        post.setPageText("edited");
        // Saving the same id again replaces the row, so the later page text is the one read back.
        ForumPostBO.insertOrReplace(Collections.singletonList(post));

        ForumSection header = ForumSectionBO.getAllSectionHeaders().get(0);
        assertEquals("s1", header.getTitleClean());
        assertEquals(new Date(5000), header.getLastUpdated());
        ForumSection stored = header.getChilds().get(0);
        assertEquals(header.getId(), stored.getParent().getId());
        stored.setParent(second);
        assertEquals(second.getId(), stored.getParent().getId());
        // The topic is found by 77, the value given as its second constructor argument, while 10
        // was its first.
        ForumTopic storedTopic = ForumTopic.findById(77);
        assertEquals("t", stored.getTopics().get(0).getTitle());
        assertEquals("edited", storedTopic.getPosts().get(0).getPageText());
        assertEquals(2, storedTopic.getPosts().get(0).getImagesUrls().length);

        // Deleting section 1 must also remove its child section, that child's topic and the
        // topic's post, leaving only section 2.
        header.delete();
        assertEquals(1, ForumSectionBO.getAll().size());
        assertEquals(0, ForumTopicBO.getAll().size());
        assertEquals(0, ForumPostBO.getAll().size());
    }
}
