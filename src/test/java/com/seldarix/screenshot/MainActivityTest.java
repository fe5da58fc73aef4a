/*
 * Drives MainActivity end to end under Robolectric. A LocalFileServer serves the vip and version
 * answers, the activity composes a picture into a one-region template, and each saved file is
 * decoded and checked pixel by pixel. setUp points the static ApiUrl addresses at the server and
 * writes template m1 into the documents folder. startWithTemplate preloads that template through
 * preferences, touch and pickPicture feed ShotView taps and answer the picture picker, and save
 * clicks the save button and reads the path back from the toast. The tests cover composing, the
 * long-press menu and rotation, margins, the promotion strip and a once-only announcement.
 */
package com.seldarix.screenshot;

import static com.seldarix.screenshot.TestData.documents;
import static com.seldarix.screenshot.TestData.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.seldarix.screenshot.activity.CommonWebViewActivity;
import com.seldarix.screenshot.activity.MainActivity;
import com.seldarix.screenshot.activity.ModuleActivity;
import com.seldarix.screenshot.api.ApiUrl;
import com.seldarix.screenshot.bean.Module;
import com.seldarix.screenshot.util.SharedPreferencedUtils;
import com.seldarix.screenshot.wiget.ShotView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import fileserver.LocalFileServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final int RED = Color.RED, BLUE = Color.BLUE;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalFileServer server;
    private File dir;
    private String moduleJson;

    @Before
    public void setUp() throws Exception {
        server = new LocalFileServer(folder.getRoot());
        // A 100x50 green image. Its URL goes into vip.xml, and
        // promotionStripUsesTheDownloadedImage expects it as the strip image.
        TestData.png(new File(folder.getRoot(), "gzh.png"), 100, 50, Color.GREEN, false, 0);
        TestData.write(new File(folder.getRoot(), "vip.xml"), "<root><gongzhonghao>" + server.url("/gzh.png") + "</gongzhonghao></root>");
        // versionCode 200, with announcement id 5, drives the new-version toast and the
        // announcement page.
        TestData.write(new File(folder.getRoot(), "version.xml"), "<root><versionCode>200</versionCode><gonggaoInfo><id>5</id></gonggaoInfo></root>");
        // The ApiUrl fields are static, so these addresses stay in force until they are assigned
        // again.
        ApiUrl.GET_VIP_INFO = server.url("/vip.xml");
        ApiUrl.GET_VERSION = server.url("/version.xml");
        dir = documents("module/p1/m1");
        TestData.template(dir, "m1");
        // One region, rid 1, with a 1x1 mesh of four vertices: (20,20), (80,20), (20,180) and
        // (80,180). The picture therefore fills x 20..80 and y 20..180 of the template, which
        // saves as 100x200.
        moduleJson = "{\"mid\":\"m1\",\"pmid\":\"p1\",\"imgLocal\":\"" + new File(dir, "m1.png") + "\",\"regionList\":[{\"rid\":1,"
                + "\"overlayLocal\":\"" + new File(dir, "1.png") + "\",\"meshw\":1,\"meshh\":1,\"meshDots\":[20,20,80,20,20,180,80,180]}]}";
    }

    @After
    public void stop() {
        server.stop();
    }

    private MainActivity startWithTemplate() throws Exception {
        // Stored before the activity is built, so it opens with this template instead of launching
        // the chooser.
        SharedPreferencedUtils.setString(RuntimeEnvironment.getApplication(), "KEY_DEFAULT_MODULE", moduleJson);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted to the main looper during setup, before the test touches the views.
        shadowOf(activity.getMainLooper()).idle();
        return activity;
    }

    private static void touch(View view, int action) {
        touch(view, action, 0);
    }

    private static void touch(View view, int action, float dx) {
        if (action == MotionEvent.ACTION_DOWN) {
            // as the screen would: ShotView learns where it drew the picture in onDraw
            view.draw(new android.graphics.Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        // Hits the view's centre, shifted right by dx, which lands inside the template's single
        // region.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                view.getWidth() / 2f + dx, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
    }

    /** Taps the region (the view's centre) and answers the picker with a picture: top half red, bottom half blue. */
    private void pickPicture(MainActivity activity) throws Exception {
        ShotView shotView = activity.findViewById(R.id.shotView);
        touch(shotView, MotionEvent.ACTION_DOWN);
        touch(shotView, MotionEvent.ACTION_UP);
        // The tap on the region makes the activity start a picker intent, which is answered below.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = folder.newFile();
        Bitmap bitmap = Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(BLUE);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        // Clipping to the top 40x40 turns only the upper half of the 40x80 picture red.
        canvas.clipRect(0, 0, 40, 40);
        canvas.drawColor(RED);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the picker with the file's URI as the chosen picture.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    private static Bitmap save(MainActivity activity) {
        activity.findViewById(R.id.rightTextTv).performClick();
        // The save toast carries the saved file's path after its fixed prefix.
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("已保存："));
        return BitmapFactory.decodeFile(toast.substring("已保存：".length()));
    }

    private static void assertColor(int expected, int actual) {
        // Reports the actual colour in hex when the check fails.
        assertEquals(Integer.toHexString(actual), expected, actual);
    }

    @Test
    public void composeAndSave() throws Exception {
        // Points the version check at a file the server lacks, so that request fails.
        ApiUrl.GET_VERSION = server.url("/missing.xml");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no stored template, the activity opens ModuleActivity so that one can be chosen.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModuleActivity.class.getName(), chooser.getComponent().getClassName());
        // Saving before a template is chosen only shows a prompt toast.
        activity.findViewById(R.id.rightTextTv).performClick();
        assertEquals("请先选择模板~", ShadowToast.getTextOfLatestToast());

        Module module = new Gson().fromJson(moduleJson, Module.class);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("KEY_BEAN", module));
        // The chosen module is kept as JSON under KEY_DEFAULT_MODULE.
        assertEquals("m1", new Gson().fromJson(SharedPreferencedUtils.getString(activity, "KEY_DEFAULT_MODULE", null), Module.class).getMid());
        shadowOf(activity.getMainLooper()).idle();
        pickPicture(activity);

        Bitmap saved = save(activity);
        // The output keeps the template's 100x200 size. The picture is stretched over y 20..180,
        // whose middle is y 100, so y 30 falls in its red half and y 170 in its blue half. (5,5)
        // and (90,100) lie outside x 20..80 and y 20..180, so they keep the template's FRAME
        // colour.
        assertEquals(100, saved.getWidth());
        assertEquals(200, saved.getHeight());
        assertColor(RED, saved.getPixel(50, 30));
        assertColor(BLUE, saved.getPixel(50, 170));
        assertColor(TestData.FRAME, saved.getPixel(5, 5));
        assertColor(TestData.FRAME, saved.getPixel(90, 100));
    }

    @Test
    public void menuRotatesThePicture() throws Exception {
        MainActivity activity = startWithTemplate();
        pickPicture(activity);
        ShotView shotView = activity.findViewById(R.id.shotView);
        View menu = activity.findViewById(R.id.menuLl);
        // a slow drag, each step under 10 px, is no long press
        touch(shotView, MotionEvent.ACTION_DOWN);
        touch(shotView, MotionEvent.ACTION_MOVE, 8);
        touch(shotView, MotionEvent.ACTION_MOVE, 16);
        Thread.sleep(300);
        touch(shotView, MotionEvent.ACTION_MOVE, 24);
        assertEquals(View.GONE, menu.getVisibility());
        touch(shotView, MotionEvent.ACTION_UP, 24);

        touch(shotView, MotionEvent.ACTION_DOWN);
        Thread.sleep(300); // a long press: ShotView reads the wall clock
        // A move with no offset after the pause is what shows the menu, and the menu stays visible
        // after the finger lifts.
        touch(shotView, MotionEvent.ACTION_MOVE);
        assertEquals(View.VISIBLE, menu.getVisibility());
        touch(shotView, MotionEvent.ACTION_UP);
        assertEquals(View.VISIBLE, menu.getVisibility());

        activity.findViewById(R.id.rotateTv).performClick();
        // Rotating also closes the menu.
        assertEquals(View.GONE, menu.getVisibility());
        // turned 90° clockwise: the red top is now on the right
        Bitmap saved = save(activity);
        // The region spans x 20..80 with its centre at x 50. x 25 falls in the left half, now
        // blue, and x 75 in the right half, now red.
        assertColor(BLUE, saved.getPixel(25, 100));
        assertColor(RED, saved.getPixel(75, 100));
    }

    @Test
    public void marginsGrowThePictureWhiteOrTransparent() throws Exception {
        MainActivity activity = startWithTemplate();
        int[] ids = {R.id.leftEt, R.id.topEt, R.id.rightEt, R.id.bottomEt};
        // Runs twice, first with an opaque margin and then with a transparent one, reopening the
        // gap dialog each time.
        for (boolean alpha : new boolean[]{false, true}) {
            activity.findViewById(R.id.gapTv).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The margins are left 10, top 20, right 10 and bottom 40.
            for (int i = 0; i < ids.length; i++) {
                ((EditText) dialog.findViewById(ids[i])).setText(String.valueOf(new int[]{10, 20, 10, 40}[i]));
            }
            ((android.widget.CheckBox) dialog.findViewById(R.id.alphaCb)).setChecked(alpha);
            dialog.findViewById(R.id.comfirmBtn).performClick();
            Bitmap saved = save(activity);
            // Width is 100+10+10 = 120 and height is 200+20+40 = 260. (3,3) lies in the top-left
            // margin, while (15,25) maps to template pixel (5,5), inside the template's frame.
            assertEquals(120, saved.getWidth());
            assertEquals(260, saved.getHeight());
            assertColor(alpha ? Color.TRANSPARENT : Color.WHITE, saved.getPixel(3, 3));
            assertColor(TestData.FRAME, saved.getPixel(15, 25));
        }
        // Each side's margin is kept in preferences under its own key.
        assertEquals(40, SharedPreferencedUtils.getInt(activity, "KEY_GAP_BOTTOM", 0));

        // a number too large for an int keeps the dialog open and changes no margin
        activity.findViewById(R.id.gapTv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.leftEt)).setText("5");
        ((EditText) dialog.findViewById(R.id.bottomEt)).setText("99999999999");
        // The bottom value 99999999999 exceeds 2147483647, so the confirm is rejected.
        dialog.findViewById(R.id.comfirmBtn).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("请输入正确的边距~", ShadowToast.getTextOfLatestToast());
        // Left is still the earlier 10, not 5: a bad field saves none of the margins.
        assertEquals(10, SharedPreferencedUtils.getInt(activity, "KEY_GAP_LEFT", 0));
    }

    @Test
    public void promotionStripUsesTheDownloadedImage() throws Exception {
        MainActivity activity = startWithTemplate();
        File gongzhonghao = new File(activity.getFilesDir(), "AD_GONGZHONGHAO.png");
        // The strip image is downloaded from the gongzhonghao URL in vip.xml, so the test waits
        // until the file exists.
        waitUntil(gongzhonghao::exists);
        // The checkbox choice is stored under KEY_SHOT_WITH_TUIGUANG.
        activity.findViewById(R.id.tuiguangCb).performClick();
        assertTrue(SharedPreferencedUtils.getBoolean(activity, "KEY_SHOT_WITH_TUIGUANG", false));
        Bitmap saved = save(activity);
        // 100 wide strip of a 100x50 image
        assertEquals(250, saved.getHeight());
        // Height is the template's 200 plus the 50-pixel strip, 250 in total. y 240 lies in the
        // strip, which shows the green image.
        assertColor(Color.GREEN, saved.getPixel(50, 240));
        // The vip answer is parsed into the application's user info.
        assertEquals(server.url("/gzh.png"), com.seldarix.screenshot.base.AppApplication.getInstance().getUserInfo().getGongzhonghao());
    }

    @Test
    public void announcementOpensOnlyOnce() throws Exception {
        MainActivity activity = startWithTemplate();
        // versionCode 200 triggers the new-version toast. The check runs asynchronously, so the
        // test waits for the toast.
        waitUntil(() -> "发现新版本~".equals(ShadowToast.getTextOfLatestToast()));
        // On the first start, the announcement opens in CommonWebViewActivity.
        Intent notice = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("公告", notice.getStringExtra("KEY_TITLE"));

        // Clears the toast, so the next wait sees only the second activity's toast.
        ShadowToast.reset();
        MainActivity again = startWithTemplate();
        waitUntil(() -> "发现新版本~".equals(ShadowToast.getTextOfLatestToast()));
        Intent next = shadowOf(again).getNextStartedActivity();
        // The same announcement id 5 is not opened again: either nothing was started, or the
        // started activity is not CommonWebViewActivity.
        assertTrue(next == null || !CommonWebViewActivity.class.getName().equals(next.getComponent().getClassName()));
    }
}
