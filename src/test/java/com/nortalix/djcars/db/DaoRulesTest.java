/*
 * Checks the rules the DAOs depend on: which keys make two saves one row, which status changes
 * take effect, how sort orders shift, and what gets removed along with a row. Each test assumes it
 * starts with no rows and builds only what it needs. Return values are asserted alongside the
 * stored results, because callers branch on those booleans and counts.
 */
package com.nortalix.djcars.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nortalix.djcars.db.dao.AnswerDao;
import com.nortalix.djcars.db.dao.AtUserInfoDao;
import com.nortalix.djcars.db.dao.CommentDao;
import com.nortalix.djcars.db.dao.PostContentDao;
import com.nortalix.djcars.db.dao.PostDao;
import com.nortalix.djcars.db.dao.QaContentDao;
import com.nortalix.djcars.db.dao.RecentAtUserInfoDao;
import com.nortalix.djcars.db.dao.SystemInfoDao;
import com.nortalix.djcars.db.dao.VoteOptionDao;
import com.nortalix.djcars.db.model.Answer;
import com.nortalix.djcars.db.model.AtUserInfo;
import com.nortalix.djcars.db.model.PostContent;
import com.nortalix.djcars.db.model.QaContent;
import com.nortalix.djcars.db.model.RecentAtUserInfo;
import com.nortalix.djcars.db.model.SystemInfo;
import com.nortalix.djcars.db.model.VoteOption;
import com.nortalix.djcars.db.model.VoteOptionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePalApplication;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** Rules the DAOs rest on: keys, upserts, status changes and the LitePal default-value updates. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LitePalApplication.class)
public class DaoRulesTest {

    @Test
    public void publishStatusChangesOnlyFromPublishing() {
        // With no post saved, the conditional update still returns true, while the direct status
        // update returns false.
        assertTrue(PostDao.updatePublishStatusIfPublished(2));
        assertFalse(PostDao.updatePublishStatus(1, 1));

        // The saved post counts as type 1 and not type 2, as the hasPostOfType checks at the end
        // show.
        PostDao.savePostForCircle("", 4, 5L, 1);
        assertTrue(PostDao.updatePublishStatus(1, 1));
        // Trace: status is set to 1, the first conditional update moves 1 to 2, and the second
        // returns true but finds 2 rather than 1, so the status read back stays 2.
        assertTrue(PostDao.updatePublishStatusIfPublished(2));
        assertTrue(PostDao.updatePublishStatusIfPublished(3));
        assertEquals(2, PostDao.findDefaultPost().getPublishStatus().intValue());
        assertTrue(PostDao.hasPostOfType(1));
        assertFalse(PostDao.hasPostOfType(2));
    }

    @Test
    public void contentsKeepOrderAndUploadState() {
        // Four contents are saved with sort orders 1 to 4, given by the first argument of each
        // save.
        PostContentDao dao = new PostContentDao(1);
        dao.saveTextContent(1, 0, "a");
        dao.saveTextContent(2, 0, "b");
        dao.saveMediaContent(3, 2, 0L, "/v.mp4", 88L, "/v.mp4", 10, 0, 0, null);
        dao.saveImageContent(4, 0L, "/i.jpg", 1, 1);
        // Swapping orders 1 and 2 puts "b" before "a" in findContents; the media row stays third,
        // with video id 88.
        assertTrue(dao.swapSortOrder(1, 2));

        List<PostContent> all = dao.findContents();
        assertEquals(Arrays.asList("b", "a"), Arrays.asList(all.get(0).getContent(), all.get(1).getContent()));
        assertEquals(88L, all.get(2).getVideoId());
        // Three of the four saved rows count as not uploaded, and the image is the first
        // uploadable one.
        assertEquals(3, dao.findNotUploadedContents().size());
        assertEquals("/i.jpg", dao.findUploadableContents().get(0).getImagePath());
        // Deleting after order 2 drops orders 3 and 4, leaving two rows.
        assertTrue(dao.deleteContentsAfterOrder(2));
        assertEquals(2, dao.findContents().size());
        // Deleting all contents of an instance that has no rows still returns true.
        assertTrue(new PostContentDao(5).deleteAllContents());
    }

    @Test
    public void mentionsAreKeyedByDraftAndUser() {
        AtUserInfo first = new AtUserInfo(1, 2L, 3L, 2);
        first.setUid(9L);
        first.setNickname("old");
        // The second save uses the same draft key (1, 2L, 3L, 2) and uid 9, so it replaces the
        // nickname instead of adding a row. The count of 0 after one delete proves this.
        AtUserInfoDao.saveOrUpdate(first);
        AtUserInfo again = new AtUserInfo(1, 2L, 3L, 2);
        again.setUid(9L);
        again.setNickname("new");
        assertTrue(AtUserInfoDao.saveOrUpdate(again));

        assertEquals("new", AtUserInfoDao.findByPostKey(1, 2L, 3L, 2).get(0).getNickname());
        assertNull(AtUserInfoDao.findByUid(9L));
        assertTrue(AtUserInfoDao.deleteByPostTypeAndNickname(2, "new"));
        assertEquals(0, DataSupport.count(AtUserInfo.class));
    }

    @Test
    public void recentMentionsAreTheLastTenOfAMonth() {
        long now = System.currentTimeMillis();
        for (int i = 0; i < 12; i++) {
            RecentAtUserInfo info = new RecentAtUserInfo();
            info.setUid(i);
            // uid 0 is 31 days old. 31L keeps the product long, since 2,678,400,000 ms would
            // overflow an int. Every other uid i is i seconds old.
            info.setLastAtTime(i == 0 ? now - 31L * 24 * 3600 * 1000 : now - i * 1000L);
            RecentAtUserInfoDao.saveRecentAtUser(info);
        }
        RecentAtUserInfo repeat = new RecentAtUserInfo();
        repeat.setUid(11L);
        repeat.setLastAtTime(now);
        // Saving uid 11 again at now updates its row, so the table still holds 12 rows.
        RecentAtUserInfoDao.saveRecentAtUser(repeat);

        List<RecentAtUserInfo> recent = RecentAtUserInfoDao.findRecentAtUsers();
        // Eleven users fall within the month, ordered newest first: 11, then 1 through 10. The cap
        // of ten drops uid 10, and uid 0 is too old to be listed.
        assertEquals(10, recent.size());
        assertEquals(11L, recent.get(0).getUid());
        assertEquals(1L, recent.get(1).getUid());
        assertEquals(12, DataSupport.count(RecentAtUserInfo.class));
    }

    @Test
    public void switchesTurnedBackOnAreStoredThroughSetToDefault() {
        SystemInfo info = new SystemInfo();
        info.setNotifyMsgType(false);
        SystemInfoDao.saveSystemInfo(info);
        SystemInfo stored = DataSupport.findFirst(SystemInfo.class);
        assertFalse(stored.isNotifyMsgType());

        stored.setNotifyMsgType(true);
        // The second save updates the one stored row rather than adding another, and true is what
        // reads back.
        SystemInfoDao.saveSystemInfo(stored);
        assertTrue(DataSupport.findFirst(SystemInfo.class).isNotifyMsgType());
        assertEquals(1, DataSupport.count(SystemInfo.class));
    }

    @Test
    public void commentStatusNeedsTheComment() {
        // With no comment stored, the pending-only update still returns true, while the direct
        // status change returns false.
        assertTrue(CommentDao.updateStatusIfPending(2, 1, 2L, 3L));
        assertFalse(CommentDao.setPublishStatus(1, 2L, 3L, 1));

        assertTrue(CommentDao.saveOrCreate(1, 2L, 3L, 5));
        assertTrue(CommentDao.setPublishStatus(1, 2L, 3L, 1));
        // Status 1 counts as pending, so this moves the comment to 2, which findLastByPostType(5)
        // reads back.
        assertTrue(CommentDao.updateStatusIfPending(2, 1, 2L, 3L));
        assertEquals(2, CommentDao.findLastByPostType(5).getPublishStatus());
        assertTrue(CommentDao.deleteCommentByKeys(1, 2L, 3L));
        // The second delete finds no row and returns false.
        assertFalse(CommentDao.deleteCommentByKeys(1, 2L, 3L));
    }

    @Test
    public void answerDraftIsKeyedByQaIdAndDropsItsVoiceFile() throws Exception {
        Answer answer = new Answer();
        answer.setQaId(8L);
        AnswerDao.saveOrUpdate(answer);
        assertTrue(AnswerDao.updatePublicState(8L, Answer.PUBLIC_STATE_FAIL));
        // A failed answer still counts as pending.
        assertTrue(AnswerDao.hasPendingAnswer());

        File voice = File.createTempFile("voice", ".mp3");
        QaContent content = new QaContent();
        content.setQaId(8L);
        content.setContentType(QaContent.CONTENT_TYPE_VOICE);
        content.setVoicePath(voice.getPath());
        assertTrue(QaContentDao.saveQaContent(content));
        assertTrue(QaContentDao.deleteQaContent(8L, 0));
        // Deleting the voice content also deletes the file at its voicePath.
        assertFalse(voice.exists());

        AnswerDao.deleteAnswer(8L);
        assertNull(AnswerDao.findByQaId(8L));
    }

    @Test
    public void voteItemsShiftAfterADeleteAndGoWithTheirOption() {
        VoteOption option = new VoteOption();
        option.save();
        option.saveVoteItem("a", 1);
        option.saveVoteItem("b", 2);
        option.saveVoteItem("c", 3);
        option.delVoteItem(2);
        // Trace: after item 2 is deleted, "c" moves from order 3 to 2. Saving "d" at order 2 then
        // takes that slot, so only a and d remain.
        option.updateSortOrderStart(2, -1);
        option.saveVoteItem("d", 2);

        // The option was saved without a circle id, so it is found under 0.
        VoteOption stored = VoteOptionDao.findByCircleId(0L);
        assertEquals(Arrays.asList("a", "d"), stored.findAllVoteOptions());
        stored.delete();
        // Deleting the option also removes all of its items.
        assertEquals(0, DataSupport.count(VoteOptionItem.class));

        // clearing the whole-network draft's option keeps a circle draft's option and its items
        VoteOption circle = new VoteOption();
        circle.setCircleId(5L);
        circle.save();
        circle.saveVoteItem("e", 1);
        option = new VoteOption();
        option.save();
        option.saveVoteItem("f", 1);
        // Only the option with circle id 0 is removed (count 1), and circle 5's option keeps its
        // item "e".
        assertEquals(1, VoteOptionDao.deleteByCircleId(0L));
        assertEquals(Arrays.asList("e"), VoteOptionDao.findByCircleId(5L).findAllVoteOptions());
    }
}
