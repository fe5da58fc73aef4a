/*
 * The fake API responses are XML files written under a temporary root that LocalFileServer serves.
 * The ApiUrl fields are pointed at that server before the launcher activity is built, so the app
 * reads its module list, VIP info and version from them. The module list holds one module, m1,
 * whose image URLs point back at the same server's /img/ folder. print and png then dump the
 * visible text and a picture of the activity, and of the dialog when one is showing.
 */
package com.seldarix.screenshot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldarix.screenshot.api.ApiUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import fileserver.LocalFileServer;

/**
 * The README's start command: launches the manifest's launcher activity under Robolectric with the local
 * file server playing the app's hosts, lets the splash delay pass, prints what is on screen and writes
 * target/start-activity.png (and target/start-dialog.png when a dialog shows).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Each response is written at the same relative path the test later requests, e.g.
        // api/modules.xml for /api/modules.xml.
        File root = Files.createTempDirectory("hosts").toFile();
        LocalFileServer server = new LocalFileServer(root);
        TestData.template(new File(root, "img"), "m1");
        // The prefix makes every file in the module absolute, e.g. server.url("/img/") +
        // "thumb.png", and template has written those images under root/img.
        TestData.write(new File(root, "api/modules.xml"), "<root><modulelist><mid>1</mid><title>手机</title>"
                + TestData.moduleXml("m1", server.url("/img/")) + "</modulelist></root>");
        TestData.write(new File(root, "api/vip.xml"), "<root><gongzhonghao>" + server.url("/img/thumb.png") + "</gongzhonghao></root>");
        TestData.write(new File(root, "api/version.xml"), "<root><versionCode>102</versionCode></root>");
        ApiUrl.GET_MODULE = server.url("/api/modules.xml");
        ApiUrl.GET_VERSION = server.url("/api/version.xml");
        ApiUrl.GET_VIP_INFO = server.url("/api/vip.xml");

        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent from the manifest is used, so whatever activity the manifest marks
        // as the launcher is the one that starts.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));

        System.out.println("Activity: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
        // This is relative to the working directory; the target folder must already exist, or
        // FileOutputStream throws.
        png(activity.getWindow().getDecorView(), new File("target/start-activity.png"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
            png(dialog.getWindow().getDecorView(), new File("target/start-dialog.png"));
        }
        server.stop();
    }

    private static void print(View view, String indent) {
        // A view that is GONE or INVISIBLE hides its whole subtree, so nothing under it is
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children keep the same indent, so the output is a flat list of texts in tree order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private static void png(View view, File file) throws Exception {
        // The size is raised to at least 1x1 because createBitmap throws on a zero width or
        // height, which a view that was never laid out can have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath());
    }
}
