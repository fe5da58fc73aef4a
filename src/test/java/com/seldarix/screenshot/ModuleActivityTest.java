/*
 * Exercises ModuleActivity's template list under Robolectric, with a LocalFileServer serving an
 * online list and template files from a temporary folder. serve writes template m1 under img and a
 * list with one category holding m1. start waits until the RecyclerView has the expected item
 * count and its last row is bound, and item returns a row's view. The tests cover choosing and
 * downloading an online template, a failed download, a kept template shown as chosen, a kept
 * template without regions, the first-install add entry and tip dialog, and deleting a local
 * template in edit mode.
 */
package com.seldarix.screenshot;

import static com.seldarix.screenshot.TestData.documents;
import static com.seldarix.screenshot.TestData.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldarix.screenshot.activity.ModuleActivity;
import com.seldarix.screenshot.activity.ModuleLocalActivity;
import com.seldarix.screenshot.api.ApiUrl;
import com.google.gson.Gson;
import com.seldarix.screenshot.base.AppApplication;
import com.seldarix.screenshot.bean.Module;
import com.seldarix.screenshot.bean.VipInfo;
import com.seldarix.screenshot.util.SharedPreferencedUtils;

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
public class ModuleActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalFileServer server;
    private File root;

    @Before
    public void serve() throws Exception {
        root = folder.getRoot();
        server = new LocalFileServer(root);
        // Template m1's files go under img, the base URL the list gives for m1.
        TestData.template(new File(root, "img"), "m1");
        // One category, mid 1, titled 手机, holding template m1, whose files are fetched from /img/.
        TestData.write(new File(root, "api/modules.xml"), "<root><modulelist><mid>1</mid><title>手机</title>"
                + TestData.moduleXml("m1", server.url("/img/")) + "</modulelist></root>");
        ApiUrl.GET_MODULE = server.url("/api/modules.xml");
    }

    @After
    public void stop() {
        server.stop();
    }

    static ModuleActivity start(int items) throws Exception {
        ModuleActivity activity = Robolectric.buildActivity(ModuleActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waits for both the item count and the last row's view holder, because the list loads
        // asynchronously and rows are bound only after layout.
        waitUntil(() -> list.getAdapter().getItemCount() == items && list.findViewHolderForAdapterPosition(items - 1) != null);
        return activity;
    }

    static View item(Activity activity, int position) {
        // The position must already be laid out; otherwise the view holder is null and reading
        // itemView throws.
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void choosingAnOnlineTemplateDownloadsAndReturnsIt() throws Exception {
        // local title, 添加模板, list title, m1, tip
        ModuleActivity activity = start(5);
        // Row 2 is the online list's title row, which shows the category title.
        assertEquals("手机", ((TextView) item(activity, 2).findViewById(R.id.modleName)).getText().toString());
        item(activity, 3).performClick();
        // Selection can lag behind the click, so the test waits for the row to show as selected.
        waitUntil(() -> item(activity, 3).findViewById(R.id.rootLl).isSelected());
        activity.findViewById(R.id.rightTextTv).performClick();
        // Confirming downloads the template and then finishes the activity.
        waitUntil(activity::isFinishing);

        Module module = (Module) shadowOf(activity).getResultIntent().getSerializableExtra("KEY_BEAN");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Here the download lands under documents module/p1/m1. Both the template image and region
        // 1's overlay must be non-empty files.
        assertEquals(documents("module/p1/m1/m1.png").getPath(), module.getImgLocal());
        assertTrue(new File(module.getImgLocal()).length() > 0);
        assertTrue(new File(module.getRegion(1).getOverlayLocal()).length() > 0);
    }

    @Test
    public void failedDownloadReturnsNothing() throws Exception {
        // Removing overlay 1.png makes one of the template's downloads fail.
        new File(root, "img/1.png").delete();
        ModuleActivity activity = start(5);
        item(activity, 3).performClick();
        activity.findViewById(R.id.rightTextTv).performClick();
        // The failed download shows a toast and leaves the activity open.
        waitUntil(() -> "加载失败，请检查网络~".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void keptTemplateComesUpChosen() throws Exception {
        // The kept module names mid m1 and pmid p1, the same ids as the listed m1, so row 3 comes
        // up selected.
        SharedPreferencedUtils.setString(RuntimeEnvironment.getApplication(),
                "KEY_DEFAULT_MODULE", "{\"mid\":\"m1\",\"pmid\":\"p1\"}");
        ModuleActivity activity = start(5);
        assertTrue(item(activity, 3).findViewById(R.id.rootLl).isSelected());
    }

    @Test
    public void keptTemplateWithoutRegionListDownloads() throws Exception {
        // mid m9 is not in the list and regionList is null. Confirming still finishes with a
        // module whose image was downloaded from the img URL.
        SharedPreferencedUtils.setString(RuntimeEnvironment.getApplication(), "KEY_DEFAULT_MODULE",
                "{\"mid\":\"m9\",\"pmid\":\"p1\",\"img\":\"" + server.url("/img/m1.png") + "\",\"regionList\":null}");
        ModuleActivity activity = start(5);
        activity.findViewById(R.id.rightTextTv).performClick();
        waitUntil(activity::isFinishing);
        Module module = (Module) shadowOf(activity).getResultIntent().getSerializableExtra("KEY_BEAN");
        assertTrue(new File(module.getImgLocal()).length() > 0);
    }

    @Test
    public void newInstallShowsTheAddEntryAndNeedsAChoice() throws Exception {
        // With no moduleLocal folder yet, the list holds only the local title, the add entry, the
        // online title, m1 and the tip.
        assertFalse(documents("moduleLocal").exists());
        ModuleActivity activity = start(5);
        activity.findViewById(R.id.leftTextTv).performClick();
        // leftTextTv with nothing chosen only shows a toast, and the activity stays open.
        assertEquals("请选择模板~", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Sets user info with a gongzhonghao image before the tip row's button opens its dialog.
        AppApplication.getInstance().setUserInfo(new Gson().fromJson("{\"gongzhonghao\":\"" + server.url("/img/thumb.png") + "\"}", VipInfo.class));
        item(activity, 4).findViewById(R.id.rightBtn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog's confirm button closes it.
        ShadowDialog.getLatestDialog().findViewById(R.id.comfirmBtn).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        item(activity, 1).performClick();
        // The add entry at row 1 opens ModuleLocalActivity.
        assertEquals(ModuleLocalActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteInEditModeRemovesTheChosenLocalTemplate() throws Exception {
        File local = documents("moduleLocal/L1");
        TestData.template(local, "L1");
        // A module.xml for L1 makes the folder count as a local template, which adds one row.
        TestData.write(new File(local, "module.xml"), TestData.moduleXml("L1", ""));
        // local title, 添加模板, L1, list title, m1, tip
        ModuleActivity activity = start(6);
        item(activity, 2).performClick();
        View deleteBtn = item(activity, 2).findViewById(R.id.deleteBtn);
        // A plain click selects L1 but shows no delete button.
        assertEquals(View.GONE, deleteBtn.getVisibility());
        // A long click enters edit mode and reveals the delete button.
        item(activity, 2).performLongClick();
        waitUntil(() -> item(activity, 2).findViewById(R.id.deleteBtn).getVisibility() == View.VISIBLE);
        item(activity, 2).findViewById(R.id.deleteBtn).performClick();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Deleting drops the row, and the test then checks that L1's folder is gone from disk.
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
        assertFalse(local.exists());
        // the deleted template was the chosen one: nothing is chosen now
        activity.findViewById(R.id.rightTextTv).performClick();
        // After two confirms, the latest toast asks for a choice and the activity stays open.
        activity.findViewById(R.id.rightTextTv).performClick();
        assertEquals("请选择套壳~", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
