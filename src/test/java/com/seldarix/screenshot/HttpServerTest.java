/*
 * Runs HttpServer requests under Robolectric against a LocalFileServer that serves files from a
 * temporary folder. Each test writes a response file. request sends a GET for it with what 7,
 * waits until a listener callback has stored the response, and checks that the loading dialog is
 * hidden with its message view gone. The tests cover parsing a JSON answer into BaseResult, a
 * status 0 answer whose msg is toasted, and a missing file reported to onFailed with code 404.
 */
package com.seldarix.screenshot;

import static com.seldarix.screenshot.TestData.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;

import com.seldarix.screenshot.http.BaseResult;
import com.seldarix.screenshot.http.HttpServer;
import com.seldarix.screenshot.http.RequestJavaBean;
import com.seldarix.screenshot.http.RequestListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import fileserver.LocalFileServer;

@RunWith(RobolectricTestRunner.class)
public class HttpServerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalFileServer server;
    private Activity activity;
    /**
     * Written by the listener and polled by waitUntil; each stays null until its callback runs.
     */
    private Response<BaseResult> succeed, failed;

    @Before
    public void setUp() throws Exception {
        server = new LocalFileServer(folder.getRoot());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    private void request(String path) throws Exception {
        RequestJavaBean<BaseResult> request = new RequestJavaBean<>(server.url(path), RequestMethod.GET, BaseResult.class);
        HttpServer.getInstance().addRequest(activity, 7, request, new RequestListener<BaseResult>() {
            @Override
            public void onSucceed(int what, Response<BaseResult> response) {
                assertEquals(7, what);
                succeed = response;
            }

            @Override
            public void onFailed(int what, Response<BaseResult> response) {
                failed = response;
            }
        }, true, true);
        // Polls because the answer arrives asynchronously. JUnit builds a fresh test object per
        // test, so both fields start null.
        waitUntil(() -> succeed != null || failed != null);
        // The latest dialog is the loading dialog shown for this request.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse(loading.isShowing());
        assertEquals(android.view.View.GONE, loading.findViewById(R.id.messageTv).getVisibility());
    }

    @Test
    public void jsonAnswerIsParsed() throws Exception {
        TestData.write(new File(folder.getRoot(), "ok.json"), "{\"status\":1,\"msg\":\"好\",\"qidongtu_time\":3,\"extra\":\"x\"}");
        request("/ok.json");
        BaseResult result = succeed.get();
        assertEquals(1, result.getStatus());
        assertEquals("好", result.getMsg());
        assertEquals(3, result.getQidongtu_time());
        // extra is not read into a BaseResult getter here, yet it stays reachable through the raw
        // JSON object.
        assertEquals("x", result.getJsonObject().getString("extra"));
        // A status 1 answer shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statusZeroToastsItsMessage() throws Exception {
        TestData.write(new File(folder.getRoot(), "no.json"), "{\"status\":0,\"msg\":\"次数已用完\"}");
        request("/no.json");
        assertEquals(0, succeed.get().getStatus());
        assertEquals("次数已用完", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingFileFailsWith404() throws Exception {
        request("/missing.json");
        assertNull(succeed);
        // onFailed receives the server's 404, and onSucceed never ran.
        assertEquals(404, failed.responseCode());
    }
}
