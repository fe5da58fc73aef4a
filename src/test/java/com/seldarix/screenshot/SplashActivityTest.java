/*
 * Tests the splash flow: a privacy agreement dialog, then a request for the storage permissions,
 * then either MainActivity or the app shutting down. The agreement is stored in shared preferences
 * under KEY_HAS_ALLOW_XIEYI_POLICY. When that flag is already set and the permissions are granted,
 * no dialog appears and MainActivity opens at once. Each test starts the activity the same way and
 * then answers the dialog or the permission request by hand.
 */
package com.seldarix.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.seldarix.screenshot.activity.CommonWebViewActivity;
import com.seldarix.screenshot.activity.MainActivity;
import com.seldarix.screenshot.activity.SplashActivity;
import com.seldarix.screenshot.permission.Permission;
import com.seldarix.screenshot.util.SharedPreferencedUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private SplashActivity startSplash() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling the main looper for a second lets the splash's delayed steps run, such as showing
        // the dialog, before the test looks.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /**
     * Fakes the system's reply: every STORAGE permission gets the same result, sent under the
     * request code the activity used. The activity must already have asked, and the assertion
     * checks that it asked for the whole STORAGE set.
     */
    private void answerPermissions(SplashActivity activity, int result) {
        int[] results = new int[Permission.STORAGE.length];
        java.util.Arrays.fill(results, result);
        assertEquals(Permission.STORAGE.length, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, Permission.STORAGE, results);
    }

    @Test
    public void agreeThenGrantedOpensMainAndKeepsFlag() {
        SplashActivity activity = startSplash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming is expected to store the flag straight away, before any permission answer
        // arrives.
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertTrue(SharedPreferencedUtils.getBoolean(activity, "KEY_HAS_ALLOW_XIEYI_POLICY", false));
        answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alreadyAgreedAndGrantedGoesStraightToMain() {
        // The flag and the grant are set on the application before the activity is built, so its
        // first checks already see both.
        SharedPreferencedUtils.setBoolean(org.robolectric.RuntimeEnvironment.getApplication(), "KEY_HAS_ALLOW_XIEYI_POLICY", true);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Permission.STORAGE);
        SplashActivity activity = startSplash();
        // No dialog was created in this test, so the latest dialog is null.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedPermissionEndsTheApp() {
        SplashActivity activity = startSplash();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        // the last activity asked for is the system's permission request, not MainActivity
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
        // Besides finishing, the app is expected to kill its own process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void cancelClosesTheApp() {
        SplashActivity activity = startSplash();
        // Cancelling finishes the activity without storing agreement, so the dialog would show
        // again on the next start.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(SharedPreferencedUtils.getBoolean(activity, "KEY_HAS_ALLOW_XIEYI_POLICY", false));
    }

    @Test
    public void privacyLinkOpensItsPage() {
        SplashActivity activity = startSplash();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tvContent);
        Spanned text = (Spanned) content.getText();
        // The second clickable span in the dialog text is expected to be the privacy policy link;
        // the first is not checked here.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        links[1].onClick(content);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("隐私政策", intent.getStringExtra("KEY_TITLE"));

        // The captured intent is replayed into a real CommonWebViewActivity, so the title extra
        // and the page URL are checked end to end.
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        assertEquals(BuildConfig.API_HOST + "/html/user_yinsi.html", shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // leftTextTv acts as the page's back control and closes it.
        page.findViewById(R.id.leftTextTv).performClick();
        assertTrue(page.isFinishing());
    }
}
