/*
 * Tests HttpManager's requests against a local AppServer, and the analytics records that server
 * collects while the app starts and goes home. The server answers function number 900100 by adding
 * the parameters a and b. Each test posts with a handler that copies its messages into answers,
 * then waits on the size of that list, so the first reply sits at index 0 and the second at 1.
 * setUp registers a fresh server for each test, and tearDown closes it.
 */
package com.wellebex.gmubase.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellebex.application.base.Phone;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import replacement.AppServer;

/** Function-number requests to the app server, and the analytics of BuryingPointTool it receives. */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    /**
     * Recreated in every setUp. Its requests() and stats() are what the assertions inspect.
     */
    private AppServer server;
    /**
     * Replies in the order they arrive. The tests wait on this list's size to know that a reply
     * has come.
     */
    private final List<Message> answers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain copies the message, because Android recycles the one passed to
            // handleMessage after dispatch; keeping msg itself could see its what and obj reused.
            answers.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() throws Exception {
        // For a=2 and b=3 this answers {"data":{"sum":5}}. No other function number is registered,
        // which the refusal test relies on.
        server = new AppServer().function("900100", params -> new JSONObject()
                .put("data", new JSONObject().put("sum", params.getInt("a") + params.getInt("b"))));
        Phone.useServers(server);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void functionNumbersAreAnsweredToTheCallersHandler() throws Exception {
        // The user info "add" comes back on the MessageObj together with the function number.
        HttpManager.asyncPost(null, "add", "900100", new JSONObject().put("a", 2).put("b", 3), handler, null);
        Phone.waitFor(() -> answers.size() == 1);

        assertEquals(HttpManager.MSG_REQUEST_SUCCESS, answers.get(0).what);
        HttpManager.MessageObj answer = (HttpManager.MessageObj) answers.get(0).obj;
        assertEquals("900100", answer.getmFuncID());
        assertEquals("add", answer.getUserInfo());
        assertEquals(5, answer.getMessageData(new JSONObject()).getJSONObject("data").getInt("sum"));
        // The latest request the server received: the function number travels as the funcNo query
        // parameter, and the parameters travel as the JSON body.
        AppServer.Request request = server.requests().get(server.requests().size() - 1);
        assertEquals("900100", request.params().get("funcNo"));
        assertEquals(2, new JSONObject(request.body).getInt("a"));

        // Unlike asyncPost, sendPost's reply puts the JSON itself in obj rather than a MessageObj;
        // for a=1 and b=1 the sum is 2.
        HttpManager.sendPost("900100", new JSONObject().put("a", 1).put("b", 1), handler);
        Phone.waitFor(() -> answers.size() == 2);
        assertEquals(2, ((JSONObject) answers.get(1).obj).getJSONObject("data").getInt("sum"));
    }

    @Test
    public void refusalsAndNetworkErrorsReachTheHandler() throws Exception {
        // 999999 is not registered, so its answer carries error_no "-1" but still arrives as a
        // MessageObj.
        HttpManager.asyncPost(null, "x", "999999", new JSONObject(), handler, null);
        Phone.waitFor(() -> answers.size() == 1);
        JSONObject refused = ((HttpManager.MessageObj) answers.get(0).obj).getMessageData(null);
        assertEquals("-1", refused.getString("error_no"));

        // With the server closed, the next post fails at the network level and arrives as
        // MSG_REQUEST_ERROR. tearDown closes the server a second time.
        server.close();
        HttpManager.asyncPost(null, "x", "900100", new JSONObject(), handler, null);
        Phone.waitFor(() -> answers.size() == 2);
        assertEquals(HttpManager.MSG_REQUEST_ERROR, answers.get(1).what);
        assertTrue(((HttpManager.MessageObj) answers.get(1).obj).getMessageData(null).has("RequestNetworkException"));
    }

    @Test
    public void theAppsOpeningPagesEventsAndClosingAreCounted() throws Exception {
        Phone.start();
        Phone.waitFor(() -> types().contains("INCIDENT:首页") && types().contains("PAGE:web") && types().contains("CLIENT"));
        assertTrue(types().contains("RUNTIME:AppOpen"));
        assertTrue(types().contains("PAGE:main"));
        JSONObject stat = server.stats().get(0);
        assertEquals("android", stat.getString("platform"));
        assertEquals("com.hs.net.hopesspecial", stat.getString("secretCode"));

        Phone.home();
        Phone.waitFor(() -> types().contains("RUNTIME:AppClose"));
    }

    /** the kinds of analytics received: type, and the page or event */
    private List<String> types() throws Exception {
        // Builds one label per record from its first userinfo item: the type, then ":" and the
        // pageId or, failing that, the eventId. {"type":"PAGE","pageId":"main"} gives PAGE:main,
        // and a record with neither id gives just its type, such as CLIENT.
        List<String> types = new ArrayList<>();
        for (JSONObject stat : server.stats()) {
            JSONArray info = stat.getJSONArray("userinfo");
            JSONObject item = info.getJSONObject(0);
            String what = item.optString("pageId", item.optString("eventId", ""));
            types.add(item.getString("type") + (what.isEmpty() ? "" : ":" + what));
        }
        return types;
    }
}
