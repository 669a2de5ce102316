/*
 * Runs each data-layer job end to end through the app's DAOs on LitePal's SQLite storage: login
 * restore, post drafts with their parts, search history, car caches, chat peers, post links and
 * notice counters. Each test writes through the DAO calls the app uses and reads the result back
 * through DAO finders or DataSupport counts. The brand and peer helpers at the end build the rows.
 * peer always uses uid 42, so repeated calls target the same user.
 */
package com.nortalix.djcars.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nortalix.djcars.db.dao.AtUserInfoDao;
import com.nortalix.djcars.db.dao.CarBrandDao;
import com.nortalix.djcars.db.dao.CarSeriesDao;
import com.nortalix.djcars.db.dao.NoticeDao;
import com.nortalix.djcars.db.dao.OtherUserInfoDao;
import com.nortalix.djcars.db.dao.PostContentDao;
import com.nortalix.djcars.db.dao.PostDao;
import com.nortalix.djcars.db.dao.PostLinkDao;
import com.nortalix.djcars.db.dao.PostTopicDao;
import com.nortalix.djcars.db.dao.SearchHistoryDao;
import com.nortalix.djcars.db.dao.UserInfoDao;
import com.nortalix.djcars.db.model.AtUserInfo;
import com.nortalix.djcars.db.model.CarBrand;
import com.nortalix.djcars.db.model.CarSeries;
import com.nortalix.djcars.db.model.Notice;
import com.nortalix.djcars.db.model.OtherUserInfo;
import com.nortalix.djcars.db.model.PostContent;
import com.nortalix.djcars.db.model.PostLink;
import com.nortalix.djcars.db.model.PostTopic;
import com.nortalix.djcars.db.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePalApplication;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The data-layer jobs, each through the app's DAOs over the LitePal stand-in's SQLite storage. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LitePalApplication.class)
public class DataJobsTest {

    @Test
    public void loggedInUserIsRestoredUntilLogout() {
        UserInfo login = new UserInfo();
        login.setUid(7L);
        login.setNickName("driver");
        login.setIsOnline(1);
        // findByUid takes a UserInfo and looks up by its uid; before any save it finds nothing.
        assertNull(UserInfoDao.findByUid(login));
        UserInfoDao.saveUserInfo(login);

        UserInfo restored = UserInfoDao.findOnlineUser();
        assertEquals(7L, restored.getUid());
        assertEquals("driver", restored.getNickName());

        // Going offline removes the user from findOnlineUser but keeps the row, which is still
        // found by uid with its nickname.
        restored.setIsOnline(0);
        UserInfoDao.updateUserInfo(restored);
        assertNull(UserInfoDao.findOnlineUser());
        assertEquals("driver", UserInfoDao.findByUid(login).getNickName());
    }

    @Test
    public void postDraftKeepsContentsLinksTopicsAndAtUsers() {
        // "Trip" reads back as the title and 3 as the postBarId.
        PostDao.saveCoverPostOfType("Trip", 3, 0L, "/cover.jpg", null, 0L, 1);
        // The contents, link, topic and at-user below are all built with 1, tying them to the same
        // post type as the draft.
        PostContentDao contents = new PostContentDao(1);
        contents.saveTextContent(0, 0, "hello");
        contents.saveImageContent(1, 0L, "/a.jpg", 40, 30);
        PostLink link = new PostLink(1);
        link.setLink("http://x.test");
        link.setDesc("x");
        PostLinkDao.savePostLink(link);
        PostTopic topic = new PostTopic(1);
        topic.setTopicId(9L);
        topic.setTopicName("roads");
        PostTopicDao.savePostTopic(topic);
        AtUserInfo at = new AtUserInfo(1);
        at.setUid(5L);
        at.setNickname("pal");
        AtUserInfoDao.saveOrUpdate(at);

        assertEquals("Trip", PostDao.getValidDefaultPost().getTitle());
        assertEquals(3, PostDao.findDefaultPost().getPostBarId());
        List<PostContent> body = contents.findContents();
        assertEquals("hello", body.get(0).getContent());
        assertEquals("/a.jpg", body.get(1).getImagePath());
        assertEquals("x", PostLinkDao.findPostLinkByLink(1, "http://x.test").getDesc());
        assertEquals(9L, PostTopicDao.findPostTopicByName("roads").getTopicId());
        assertEquals("pal", AtUserInfoDao.findByPostType(1).get(0).getNickname());

        // Deleting the type-1 posts also clears that type's contents, links and at-users, as the
        // following asserts show.
        PostDao.deletePostsOfType(1);
        assertNull(PostDao.findDefaultPost());
        assertTrue(contents.findContents().isEmpty());
        assertTrue(PostLinkDao.findPostLinksByType(1).isEmpty());
        assertTrue(AtUserInfoDao.findByPostType(1).isEmpty());
    }

    @Test
    public void searchHistoryListsNewestKeywordsOnce() throws InterruptedException {
        SearchHistoryDao.saveSearchKeyword(0, "tyres");
        // The short sleeps keep the saves apart in time, so newest-first ordering has distinct
        // values to sort on.
        Thread.sleep(5);
        SearchHistoryDao.saveSearchKeyword(0, "oil");
        Thread.sleep(5);
        SearchHistoryDao.saveSearchKeyword(0, "tyres");
        Thread.sleep(5);
        SearchHistoryDao.saveSearchKeyword(7, "brakes");

        // "tyres" saved twice is listed once, at its newer position. The list spans both types,
        // and the type-7 keyword, saved last, comes first.
        assertEquals(Arrays.asList("brakes", "tyres", "oil"), SearchHistoryDao.findRecentKeywords(10));
        assertEquals(Arrays.asList("tyres", "oil"), SearchHistoryDao.findKeywordsByType(0, 3));
        assertEquals(1, SearchHistoryDao.deleteSearchHistory(0, "oil"));
        // Once "oil" is gone, a second delete returns -1 instead of a count.
        assertEquals(-1, SearchHistoryDao.deleteSearchHistory(0, "oil"));
        assertTrue(SearchHistoryDao.clearSearchHistory());
        assertTrue(SearchHistoryDao.findRecentKeywords(10).isEmpty());
    }

    @Test
    public void followedSeriesAndBrandCacheAreReplacedAsAWhole() {
        CarSeriesDao.saveSeries(Arrays.asList(new CarSeries(1L, "A4", "Audi"), new CarSeries(2L, "X5", "BMW")));
        // Series come back in the order they were saved.
        assertEquals("X5", CarSeriesDao.findAllSeries().get(1).getSeriesName());
        assertTrue(CarSeriesDao.deleteAllSeries());
        assertTrue(CarSeriesDao.isSeriesTableEmpty());

        CarBrandDao.saveBrands(Arrays.asList(brand(1L, "Volvo", "V"), brand(2L, "Audi", "A"), brand(3L, "BYD", "热门推荐")));
        List<CarBrand> brands = CarBrandDao.findAllBrands();
        // The brand whose first letter is the non-Latin group string sorts ahead of the lettered
        // brands, then A comes before V.
        assertEquals(Arrays.asList("BYD", "Audi", "Volvo"),
                Arrays.asList(brands.get(0).getBrandName(), brands.get(1).getBrandName(), brands.get(2).getBrandName()));
        assertTrue(CarBrandDao.deleteAllBrands());
        assertTrue(CarBrandDao.isBrandTableEmpty());
    }

    @Test
    public void chatPeerInfoIsKeptOncePerUser() {
        OtherUserInfoDao.updateIfChanged(peer("Ann", "http://a/1.png"));
        // Same uid 42 with a changed nickname: the row is updated in place, leaving one row.
        OtherUserInfoDao.updateIfChanged(peer("Anna", "http://a/1.png"));

        assertEquals("Anna", OtherUserInfoDao.findByUid(42L).getNickname());
        assertEquals(1, DataSupport.count(OtherUserInfo.class));
    }

    @Test
    public void chatPeerWithoutAnAvatarTakesOneLater() {
        OtherUserInfoDao.updateIfChanged(peer("Ann", null));
        // A stored null avatar is filled in when the same user arrives with a URL.
        OtherUserInfoDao.updateIfChanged(peer("Ann", "http://a/2.png"));

        assertEquals("http://a/2.png", OtherUserInfoDao.findByUid(42L).getAvatarUrl());
    }

    @Test
    public void aRefetchedBrandUpdatesItsRow() {
        CarBrandDao.saveBrands(Arrays.asList(brand(1L, "Volvo", "V")));
        // Same brandId 1, so the new name overwrites the row instead of adding one.
        assertTrue(CarBrandDao.saveOrUpdate(brand(1L, "Volvo Cars", "V")));

        assertEquals("Volvo Cars", CarBrandDao.findAllBrands().get(0).getBrandName());
        assertEquals(1, DataSupport.count(CarBrand.class));
    }

    @Test
    public void aSavedAgainLinkKeepsItsNewDescription() {
        PostLink link = new PostLink(2);
        link.setLink("http://x.test");
        link.setDesc("old");
        PostLinkDao.savePostLink(link);
        PostLink again = new PostLink(2);
        again.setLink("http://x.test");
        again.setDesc("new");
        // Same type 2 and same link, so the row keeps one entry and takes the new description.
        assertTrue(PostLinkDao.savePostLink(again));

        assertEquals("new", PostLinkDao.findPostLinkByLink(2, "http://x.test").getDesc());
        assertEquals(1, DataSupport.count(PostLink.class));
    }

    @Test
    public void noticeCountersAccumulateUntilCleared() {
        // An empty notice is saved first so there is a row to accumulate into; 0 plus the pulled 3
        // gives 3.
        NoticeDao.saveOrUpdateNotice(new Notice());
        Notice pulled = new Notice();
        pulled.setNewAnswerCount(3);
        NoticeDao.accumulateNoticeCounts(pulled);
        assertEquals(3, DataSupport.findFirst(Notice.class).getNewAnswerCount());

        // Clearing sets only the new-answer count back to 0 in the stored row.
        NoticeDao.clearNewAnswerCount();
        assertEquals(0, DataSupport.findFirst(Notice.class).getNewAnswerCount());
    }

    /**
     * Builds an unsaved CarBrand with just id, name and first letter; the sort check above depends
     * on the first letter.
     */
    private static CarBrand brand(long id, String name, String letter) {
        CarBrand brand = new CarBrand();
        brand.setBrandId(id);
        brand.setBrandName(name);
        brand.setFirstLetter(letter);
        return brand;
    }

    /**
     * Builds an unsaved chat peer, always with uid 42, so successive calls describe the same user.
     */
    private static OtherUserInfo peer(String nickname, String avatarUrl) {
        OtherUserInfo info = new OtherUserInfo();
        info.setUid(42L);
        info.setNickname(nickname);
        info.setAvatarUrl(avatarUrl);
        return info;
    }
}
