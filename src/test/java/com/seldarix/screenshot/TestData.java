package com.seldarix.screenshot;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The tests' own template: a 100x200 grey frame whose screen (20,20)-(80,180) is see-through, one region
 * (rid 1) whose overlay is opaque on that screen and whose 1x1 mesh covers it.
 */
public class TestData {
    public static final int FRAME = Color.rgb(128, 128, 128);

    public static void png(File file, int width, int height, int color, boolean screenOnly, int screenColor) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        if (screenOnly) {
            Paint paint = new Paint();
            paint.setColor(screenColor);
            paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC));
            new Canvas(bitmap).drawRect(20, 20, 80, 180, paint);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Writes mid.png (frame), 1.png (overlay) and thumb.png into dir. */
    public static void template(File dir, String mid) throws Exception {
        png(new File(dir, mid + ".png"), 100, 200, FRAME, true, Color.TRANSPARENT);
        png(new File(dir, "1.png"), 100, 200, Color.TRANSPARENT, true, Color.WHITE);
        png(new File(dir, "thumb.png"), 10, 20, FRAME, false, 0);
    }

    /** The module element; prefix goes before each file name. */
    public static String moduleXml(String mid, String prefix) {
        return "<module><mid>" + mid + "</mid><pmid>p1</pmid><title>T" + mid + "</title>"
                + "<thumb>" + prefix + "thumb.png</thumb><img>" + prefix + mid + ".png</img>"
                + "<region><rid>1</rid><overlay>" + prefix + "1.png</overlay><meshw>1</meshw><meshh>1</meshh>"
                + "<meshDots>20,20,80,20,20,180,80,180</meshDots></region></module>";
    }

    public static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    public static File documents(String child) {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), child);
    }

    /** Runs the main looper until the condition holds (worker threads report through it). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
