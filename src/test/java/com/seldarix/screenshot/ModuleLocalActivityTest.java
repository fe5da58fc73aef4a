/*
 * Checks that a .module zip archive reported by a fake media provider is listed by
 * ModuleLocalActivity, gets imported into the app's documents folder, and is then offered by
 * ModuleActivity with paths that resolve inside the imported folder. Before each test, setup
 * writes the template files, zips them into L2.module and registers the provider. The static
 * modulePath links that setup to the provider's queries, so it must be set before any activity
 * runs. The online module list points at a file that does not exist, so only local entries can
 * appear.
 */
package com.seldarix.screenshot;

import static com.seldarix.screenshot.ModuleActivityTest.item;
import static com.seldarix.screenshot.TestData.documents;
import static com.seldarix.screenshot.TestData.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldarix.screenshot.activity.ModuleActivity;
import com.seldarix.screenshot.activity.ModuleLocalActivity;
import com.seldarix.screenshot.api.ApiUrl;
import com.seldarix.screenshot.bean.Module;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ModuleLocalActivityTest {
    /**
     * A fresh folder for each test, removed afterwards, so every test zips its own archive.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Static because Robolectric creates the provider instance, so a constructor cannot pass it
     * the path; writeModuleFile sets it before the provider is registered.
     */
    private static String modulePath;

    /** Stand-in for the device's MediaStore: knows one .module file and a picture. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query returns the same two rows whatever the uri, projection, selection or
            // sort order. start expects exactly one listed item, the L2 module, to come from these
            // two rows.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE});
            cursor.addRow(new Object[]{1, "/sdcard/DCIM/a.png", 10});
            // The length is read at query time, so it matches whichever archive the test wrote
            // last, including the one archiveWithItsFilesAtTheRootImportsToo rewrites before
            // starting.
            cursor.addRow(new Object[]{2, modulePath, new File(modulePath).length()});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void writeModuleFile() throws Exception {
        File source = folder.newFolder("L2");
        TestData.template(source, "L2");
        // An empty prefix makes module.xml name each file bare (for example <img>L2.png</img>);
        // the final assertions show these resolving against the import folder.
        TestData.write(new File(source, "module.xml"), TestData.moduleXml("L2", ""));
        // This must be set before zip() writes to it. The archive sits beside the L2 source
        // folder, not inside it, so zip's listFiles never picks up the archive itself.
        modulePath = new File(folder.getRoot(), "L2.module").getPath();
        zip("L2/");
        // The authority "media" is the one MediaStore URIs use, so the activity's MediaStore
        // queries reach MediaProvider.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        ApiUrl.GET_MODULE = new File(folder.getRoot(), "missing.xml").getPath();
    }

    /** Writes L2.module with the template's files under the folder prefix ("" puts them at the root). */
    private void zip(String prefix) throws Exception {
        // With the prefix "L2/" the entries are a directory entry "L2/" followed by "L2/L2.png",
        // "L2/1.png", "L2/thumb.png" and "L2/module.xml". With "" they are just the bare names.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(modulePath))) {
            if (!prefix.isEmpty()) {
                zip.putNextEntry(new ZipEntry(prefix));
            }
            for (File file : new File(folder.getRoot(), "L2").listFiles()) {
                zip.putNextEntry(new ZipEntry(prefix + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
            }
        }
    }

    /**
     * The scan reports through the main looper, so waitUntil keeps idling it until row 0 is bound
     * before the count and name are checked.
     */
    private ModuleLocalActivity start() throws Exception {
        ModuleLocalActivity activity = Robolectric.buildActivity(ModuleLocalActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("L2", ((TextView) item(activity, 0).findViewById(R.id.moduleName)).getText().toString());
        return activity;
    }

    @Test
    public void importedTemplateIsListedByModuleActivity() throws Exception {
        ModuleLocalActivity activity = start();
        assertEquals("未添加", ((TextView) item(activity, 0).findViewById(R.id.statusTv)).getText().toString());
        // Selecting the row, which rootLl shows, has to come before rightTextTv, the button that
        // confirms the import.
        item(activity, 0).performClick();
        waitUntil(() -> item(activity, 0).findViewById(R.id.rootLl).isSelected());
        activity.findViewById(R.id.rightTextTv).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File dir = documents("moduleLocal/L2");
        // The "L2/" folder inside the archive ends up as moduleLocal/L2, not moduleLocal/L2/L2.
        assertTrue(new File(dir, "module.xml").exists());

        // local title, 添加模板, L2 (the online list is missing)
        ModuleActivity modules = ModuleActivityTest.start(3);
        assertEquals("TL2", ((TextView) item(modules, 2).findViewById(R.id.modleName)).getText().toString());
        item(modules, 2).performClick();
        modules.findViewById(R.id.rightTextTv).performClick();
        assertTrue(modules.isFinishing());
        // The chosen Module comes back in the result intent under KEY_BEAN. Its bare file names
        // are expected as absolute paths in the import folder, e.g. thumb.png becomes
        // documents/moduleLocal/L2/thumb.png.
        Module module = (Module) shadowOf(modules).getResultIntent().getSerializableExtra("KEY_BEAN");
        assertEquals(new File(dir, "thumb.png").getPath(), module.getThumb());
        assertEquals(new File(dir, "L2.png").getPath(), module.getImgLocal());
        assertEquals(new File(dir, "1.png").getPath(), module.getRegion(1).getOverlayLocal());
    }

    @Test
    public void archiveWithItsFilesAtTheRootImportsToo() throws Exception {
        // This overwrites the archive that setup wrote, so the entries sit at the zip root. The
        // import is still expected to land in moduleLocal/L2.
        zip("");
        ModuleLocalActivity activity = start();
        item(activity, 0).performClick();
        activity.findViewById(R.id.rightTextTv).performClick();
        waitUntil(activity::isFinishing);
        assertTrue(documents("moduleLocal/L2/L2.png").exists());
    }

    @Test
    public void templateAlreadyThereShowsAdded() throws Exception {
        // An empty folder with the template's name is enough for the row to show the added status;
        // none of its files are needed.
        documents("moduleLocal/L2").mkdirs();
        ModuleLocalActivity activity = start();
        assertEquals("已添加", ((TextView) item(activity, 0).findViewById(R.id.statusTv)).getText().toString());
    }
}
