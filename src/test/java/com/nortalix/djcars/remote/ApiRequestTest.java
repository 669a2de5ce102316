/*
 * Checks API request classes against a local server that is started before each test and shut down
 * after it. Each test gives the server an answer or a failure for an API path, then sends the
 * request. It sends either asynchronously through a Result callback or synchronously with execute.
 * It then checks both what the app decoded (pojo or exception) and the JSON body the server
 * recorded. Result turns the callback into a blocking wait, so assertions run only after an answer
 * arrived.
 */
package com.nortalix.djcars.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.nortalix.djcars.event.SessionRejectedEvent;
import com.nortalix.djcars.remote.api.AtListApi;
import com.nortalix.djcars.remote.api.DeleteFilesRequest;
import com.nortalix.djcars.remote.api.GetTopicInfoApi;
import com.nortalix.djcars.remote.api.SignContentApi;
import com.nortalix.djcars.remote.pojo.AtUserInfoPojo;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.remote.pojo.TopicInfo;
import com.nortalix.djcars.standin.ApiServerStandIn;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    /**
     * A new server for each test, from setUp; tearDown shuts it down, so answers and recorded
     * requests never carry over between tests.
     */
    private ApiServerStandIn server;

    /** Collects the one answer of an asynchronous send. */
    static class Result<T> implements ResponseCallback<T> {
        /**
         * Counted down once by whichever callback runs; the field of the other callback stays
         * null.
         */
        final CountDownLatch done = new CountDownLatch(1);
        T pojo;
        Exception error;

        public void onSuccess(T pojo) {
            this.pojo = pojo;
            done.countDown();
        }

        public void onFailure(Exception exception) {
            error = exception;
            done.countDown();
        }

        /**
         * Blocks up to 10 s and fails with "no answer" if neither callback ran, then returns this
         * so callers can chain .pojo or .error.
         */
        Result<T> await() throws InterruptedException {
            assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = ApiServerStandIn.start();
        // Runs after the server has started, with the Robolectric application.
        UriRegistry.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void sendDeliversTheAnswerAsThePojo() throws Exception {
        // fastjson parses the text into a JSONObject, which the server returns as the body for
        // this path.
        server.answer(GetTopicInfoApi.apiPath, JSON.parse("{\"type\":1,\"intro\":\"Hatchbacks\",\"postCount\":12,\"isCollect\":1}"));
        GetTopicInfoApi api = new GetTopicInfoApi();
        api.typedParam().setTopicId(42);
        Result<TopicInfo> result = new Result<>();
        api.send(result);

        TopicInfo topic = result.await().pojo;
        assertEquals("Hatchbacks", topic.getIntro());
        assertEquals(12, topic.getPostCount());
        // Parameters set through typedParam travel under the "param" key of the request body, so
        // topicId 42 is read back there as a long.
        assertEquals(42L, server.received(GetTopicInfoApi.apiPath).get(0).getJSONObject("param").getLongValue("topicId"));
    }

    @Test
    public void executeReturnsThePojo() {
        // Synchronous: execute returns the decoded pojo directly, with no callback involved.
        server.answer(SignContentApi.apiPath, JSON.parse("{\"signResult\":\"OSS key:signature\"}"));
        SignContentApi api = new SignContentApi();
        api.getRequest().setContent("PUT\n\nimage/jpeg");

        assertEquals("OSS key:signature", api.execute().getSignResult());
        // The content keeps its newlines on the way to the server.
        assertEquals("PUT\n\nimage/jpeg", server.received(SignContentApi.apiPath).get(0).getJSONObject("param").getString("content"));
    }

    @Test
    public void pagedRequestDeliversTheListGzippedBothWays() throws Exception {
        List<Object> users = new ArrayList<>();
        // Forty users whose isKol alternates: i=1 gives 1, i=2 gives 0.
        for (int i = 1; i <= 40; i++) {
            users.add(JSON.parse("{\"uid\":" + i + ",\"nickName\":\"driver" + i + "\",\"isKol\":" + (i % 2) + "}"));
        }
        server.answer(AtListApi.apiPath, Collections.singletonMap("list", users));
        AtListApi api = new AtListApi();
        // Paging values travel under "page", separate from "param", as the assertion below reads
        // them.
        api.getPage().setIndex(2);
        Result<PagedList<AtUserInfoPojo>> result = new Result<>();
        api.send(result);

        // The answer's "list" array decodes in order, so index 39 holds the fortieth user,
        // driver40.
        List<AtUserInfoPojo> list = result.await().pojo.list;
        assertEquals(40, list.size());
        assertEquals("driver40", list.get(39).getNickName());
        assertEquals(2, server.received(AtListApi.apiPath).get(0).getJSONObject("page").getIntValue("index"));

        // a request body past MIN_GZIP_LENGTH goes gzipped and still arrives whole
        server.answer(DeleteFilesRequest.API_PATH, Collections.emptyMap());
        DeleteFilesRequest delete = new DeleteFilesRequest();
        List<Long> ids = new ArrayList<>();
        for (long i = 1000000; i < 1000200; i++) {
            ids.add(i);
        }
        delete.getParams().setImageIds(ids);
        delete.execute();
        // All 200 ids must reach the server under param.imageIds.
        assertEquals(200, server.received(DeleteFilesRequest.API_PATH).get(0).getJSONObject("param").getJSONArray("imageIds").size());
    }

    @Test
    public void errorCodeArrivesAsApiException() throws Exception {
        // The server answers this path with the given status code and message instead of a body.
        server.fail(GetTopicInfoApi.apiPath, 4000102, "topic not found");
        Result<TopicInfo> result = new Result<>();
        new GetTopicInfoApi().send(result);

        // The cast fails the test with a ClassCastException if the failure is not an ApiException.
        ApiException error = (ApiException) result.await().error;
        assertEquals(4000102, error.statusCode);
        assertEquals("topic not found", error.getMessage());
    }

    @Test
    public void anUploadThatCannotBeReadTellsItsCallback() throws Exception {
        Result<TopicInfo> result = new Result<>();
        // Every read of this stream throws, so the test expects upload to report the IOException
        // through onFailure with its message, not to throw it.
        new GetTopicInfoApi().upload(new java.io.InputStream() {
            @Override
            public int read() throws java.io.IOException {
                throw new java.io.IOException("file gone");
            }
        }, result);
        assertEquals("file gone", result.await().error.getMessage());
    }

    /**
     * EventBus of this library finds handlers by reflection on the public onEvent method, so the
     * class and the method are public.
     */
    public static class SessionRejectedListener {
        final CountDownLatch posted = new CountDownLatch(1);
        SessionRejectedEvent event;

        public void onEvent(SessionRejectedEvent received) {
            event = received;
            posted.countDown();
        }
    }

    @Test
    public void invalidSidPostsSessionRejected() throws Exception {
        SessionRejectedListener listener = new SessionRejectedListener();
        // Registered before the send so the event cannot be missed. The finally block unregisters
        // because the default bus is shared by the whole process.
        EventBus.getDefault().register(listener);
        try {
            server.fail(GetTopicInfoApi.apiPath, 5000024, "session expired");
            Result<TopicInfo> result = new Result<>();
            new GetTopicInfoApi().send(result);

            assertEquals(5000024, ((ApiException) result.await().error).statusCode);
            assertTrue("no SessionRejectedEvent posted", listener.posted.await(10, TimeUnit.SECONDS));
            // The test expects the posted event to carry level 1.
            assertEquals(1, listener.event.getLevel());
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }
}
