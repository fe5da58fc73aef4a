/*
 * Main screen of the app. On start it applies saved gaps and restores the last template, stored as
 * Gson JSON in preferences. If that template is missing or its local image file is gone, it opens
 * ModuleActivity to choose one instead. Tapping a ShotView region picks a gallery image, which is
 * copied into the cache and set on that region. The region menu offers rotate or change for the
 * region in menuRid. The gap dialog writes four gaps and an alpha flag to preferences and
 * re-applies them. The right title button saves ShotView's result bitmap as a PNG. Vip info and
 * version data are also requested on start.
 */
package com.seldarix.screenshot.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.gson.Gson;
import com.seldarix.screenshot.BuildConfig;
import com.seldarix.screenshot.R;
import com.seldarix.screenshot.api.ApiService;
import com.seldarix.screenshot.api.ApiUrl;
import com.seldarix.screenshot.api.RequestCallback;
import com.seldarix.screenshot.api.VersionHandler;
import com.seldarix.screenshot.api.VipInfoHandler;
import com.seldarix.screenshot.base.AppApplication;
import com.seldarix.screenshot.base.BaseActivity;
import com.seldarix.screenshot.bean.GonggaoBean;
import com.seldarix.screenshot.bean.Module;
import com.seldarix.screenshot.bean.VersionBean;
import com.seldarix.screenshot.bean.VipInfo;
import com.seldarix.screenshot.constant.FilePath;
import com.seldarix.screenshot.constant.Keyconstant;
import com.seldarix.screenshot.http.HttpServer;
import com.seldarix.screenshot.util.DialogUtil;
import com.seldarix.screenshot.util.FileUtil;
import com.seldarix.screenshot.util.Logger;
import com.seldarix.screenshot.util.SharedPreferencedUtils;
import com.seldarix.screenshot.util.StringUtil;
import com.seldarix.screenshot.util.ToastUtil;
import com.seldarix.screenshot.wiget.ShotView;
import com.seldarix.screenshot.wiget.TitleBarView;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.download.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 首页：把图片放入模板并保存
 */
public class MainActivity extends BaseActivity {
    /**
     * Request codes tell the two kinds of result apart in onActivityResult.
     */
    private final int REQUEST_MODULE = 1;
    private final int REQUEST_PICK_IMAGE = 2;
    /**
     * Order is left, top, right, bottom. It must match the Rect arguments in applyGaps and the ids
     * array in showGapDialog, because index i links a preference key to a Rect side and an
     * EditText.
     */
    private final String[] GAP_KEYS = {Keyconstant.KEY_GAP_LEFT, Keyconstant.KEY_GAP_TOP,
            Keyconstant.KEY_GAP_RIGHT, Keyconstant.KEY_GAP_BOTTOM};

    private ShotView shotView;
    private View menuLl;
    /**
     * Region id whose menu is open; rotate and change act on this region.
     */
    private int menuRid;
    /**
     * Region waiting for a gallery image. It is kept in a field because the image comes back later
     * in onActivityResult. A second pick before the result arrives replaces it.
     */
    private int pickRid;

    @Override
    protected int setContentResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        shotView = findViewById(R.id.shotView);
        menuLl = findViewById(R.id.menuLl);
    }

    @Override
    protected void initEvent() {
        // Left button opens the template chooser; right button saves the current result.
        TitleBarView titleBarView = findViewById(R.id.titleBarView);
        titleBarView.setOnChildClickListener(new TitleBarView.OnChildClickListener() {
            @Override
            public void onLeftClick() {
                startActivityForResult(new Intent(mContext, ModuleActivity.class), REQUEST_MODULE);
            }

            @Override
            public void onRightClick() {
                save();
            }
        });
        shotView.setOnRegionClickLisenter(new ShotView.OnRegionClickLisenter() {
            @Override
            public void onRegionClick(int rid) {
                pickImage(rid);
            }
        });
        shotView.setOnRegionMenuLisenter(new ShotView.OnRegionMenuLisenter() {
            @Override
            public boolean doHideMenu() {
                if (menuLl.getVisibility() == View.VISIBLE) {
                    menuLl.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }

            @Override
            public void doShowMenu(int rid) {
                menuRid = rid;
                menuLl.setVisibility(View.VISIBLE);
            }
        });
        // These three views reach onClickEvent through BaseActivity.onClick.
        findViewById(R.id.rotateTv).setOnClickListener(this);
        findViewById(R.id.changeTv).setOnClickListener(this);
        findViewById(R.id.gapTv).setOnClickListener(this);
        ((CheckBox) findViewById(R.id.ratationCb)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                shotView.setRatationMode(isChecked);
            }
        });
        CheckBox tuiguangCb = findViewById(R.id.tuiguangCb);
        tuiguangCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is saved so the next start restores it below.
                SharedPreferencedUtils.setBoolean(mContext, Keyconstant.KEY_SHOT_WITH_TUIGUANG, isChecked);
                shotView.setShowGongzhonghao(isChecked);
            }
        });
        // This runs after the listener is attached. If the saved value differs from the box's
        // current state, the listener runs and passes the value to shotView.
        tuiguangCb.setChecked(SharedPreferencedUtils.getBoolean(mContext, Keyconstant.KEY_SHOT_WITH_TUIGUANG, false));
    }

    @Override
    protected void initData() {
        // Gaps are applied before any shot() call, so the first render already uses the saved
        // gaps.
        applyGaps();
        shotView.setGongzhonghaoLocal(new File(getFilesDir(), FilePath.AD_GONGZHONGHAO).getPath());
        String s = SharedPreferencedUtils.getString(mContext, Keyconstant.KEY_DEFAULT_MODULE, null);
        // With no saved string the module is null and the chooser opens below.
        Module module = s == null ? null : new Gson().fromJson(s, Module.class);
        // A saved template is reused only if its downloaded image still exists on disk.
        if (module != null && FileUtil.isFileExist(module.getImgLocal())) {
            shotView.setModule(module).shot();
        } else {
            startActivityForResult(new Intent(mContext, ModuleActivity.class), REQUEST_MODULE);
        }
        loadVipInfo();
        loadVersion();
    }

    private void loadVipInfo() {
        ApiService.request(ApiUrl.GET_VIP_INFO, new VipInfoHandler(), new RequestCallback<VipInfo>() {
            @Override
            public void onFinish(VipInfo vipInfo) {
                // A null result means there is nothing to store, so the app-wide user info is left
                // unchanged.
                if (vipInfo == null) {
                    return;
                }
                AppApplication.getInstance().setUserInfo(vipInfo);
                if (!StringUtil.isBlank(vipInfo.getGongzhonghao())) {
                    // The image is downloaded to getFilesDir()/FilePath.AD_GONGZHONGHAO. initData
                    // passed that same path to shotView, so the new file appears on a later
                    // render.
                    HttpServer.getInstance().downLoadFile(vipInfo.getGongzhonghao(), getFilesDir().getPath(),
                            FilePath.AD_GONGZHONGHAO, new DownloadListener() {
                                @Override
                                public void onDownloadError(int what, Exception exception) {
                                    Logger.e(exception);
                                }

                                @Override
                                public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
                                }

                                @Override
                                public void onProgress(int what, int progress, long fileCount, long speed) {
                                }

                                @Override
                                public void onFinish(int what, String filePath) {
                                    Logger.e(filePath);
                                }

                                @Override
                                public void onCancel(int what) {
                                }
                            });
                }
            }
        });
    }

    private void loadVersion() {
        ApiService.request(ApiUrl.GET_VERSION, new VersionHandler(), new RequestCallback<VersionBean>() {
            @Override
            public void onFinish(VersionBean versionBean) {
                if (versionBean == null) {
                    return;
                }
                // A server versionCode above this build's only shows a toast; nothing else is done
                // here.
                if (versionBean.getVersionCode() > BuildConfig.VERSION_CODE) {
                    ToastUtil.showShort(mContext, "发现新版本~");
                }
                GonggaoBean gonggaoBean = versionBean.getGonggaoBean();
                // The page opens only when the id differs from the one stored. For example, if 3
                // is stored and the server sends 4, then 4 is stored and the page opens once; on
                // the next start 4 equals 4, so it is skipped. Because the default is 0, an id of
                // 0 never opens the page.
                if (gonggaoBean != null && gonggaoBean.getId() != SharedPreferencedUtils.getInt(mContext, Keyconstant.KEY_GONGGAO_NEW, 0)) {
                    SharedPreferencedUtils.setInt(mContext, Keyconstant.KEY_GONGGAO_NEW, gonggaoBean.getId());
                    startActivity(new Intent(mContext, CommonWebViewActivity.class)
                            .putExtra(Keyconstant.KEY_TITLE, "公告")
                            .putExtra(Keyconstant.KEY_ID, gonggaoBean.getId()));
                }
            }
        });
    }

    /**
     * Each side defaults to 0 when never set. The alpha flag defaults to false.
     */
    private void applyGaps() {
        shotView.setGaps(new Rect(SharedPreferencedUtils.getInt(mContext, GAP_KEYS[0], 0),
                SharedPreferencedUtils.getInt(mContext, GAP_KEYS[1], 0),
                SharedPreferencedUtils.getInt(mContext, GAP_KEYS[2], 0),
                SharedPreferencedUtils.getInt(mContext, GAP_KEYS[3], 0)))
                .setGapAlpha(SharedPreferencedUtils.getBoolean(mContext, Keyconstant.KEY_GAP_ALPHA, false));
    }

    private void showGapDialog() {
        final Dialog dialog = DialogUtil.getInstance().createCenterDialog(mContext, R.layout.dialog_gap);
        final int[] ids = {R.id.leftEt, R.id.topEt, R.id.rightEt, R.id.bottomEt};
        final CheckBox alphaCb = dialog.findViewById(R.id.alphaCb);
        // Fills each field with its saved gap, using the shared index with GAP_KEYS.
        for (int i = 0; i < ids.length; i++) {
            ((EditText) dialog.findViewById(ids[i])).setText(String.valueOf(SharedPreferencedUtils.getInt(mContext, GAP_KEYS[i], 0)));
        }
        alphaCb.setChecked(SharedPreferencedUtils.getBoolean(mContext, Keyconstant.KEY_GAP_ALPHA, false));
        dialog.findViewById(R.id.comfirmBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] gaps = new int[ids.length];
                try {
                    for (int i = 0; i < ids.length; i++) {
                        String value = ((EditText) dialog.findViewById(ids[i])).getText().toString().trim();
                        // A blank field counts as 0. Signed input such as -5 parses and is kept as
                        // entered.
                        gaps[i] = value.isEmpty() ? 0 : Integer.parseInt(value);
                    }
                } catch (NumberFormatException e) {
                    ToastUtil.showShort(mContext, "请输入正确的边距~");
                    // Returning here leaves every stored gap unchanged. Nothing is written unless
                    // all four fields parse.
                    return;
                }
                for (int i = 0; i < ids.length; i++) {
                    SharedPreferencedUtils.setInt(mContext, GAP_KEYS[i], gaps[i]);
                }
                SharedPreferencedUtils.setBoolean(mContext, Keyconstant.KEY_GAP_ALPHA, alphaCb.isChecked());
                // New values are applied to shotView and the image is rendered again before the
                // dialog closes.
                applyGaps();
                shotView.shot();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void pickImage(int rid) {
        pickRid = rid;
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"), REQUEST_PICK_IMAGE);
    }

    private void save() {
        // A null bitmap means no template has been set yet.
        Bitmap bitmap = shotView.getResultBitmap();
        if (bitmap == null) {
            ToastUtil.showShort(mContext, "请先选择模板~");
            return;
        }
        // The millisecond timestamp gives each save its own file in the app's external pictures
        // folder.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "shot_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // The success toast runs after compress returns. A failure to open the file skips it
            // and goes to the catch.
            ToastUtil.showShort(mContext, "已保存：" + file.getAbsolutePath());
        } catch (Exception e) {
            ToastUtil.showShort(mContext, "保存失败~");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_MODULE) {
            // The chosen module is stored as JSON so initData can restore it on the next start.
            Module module = (Module) data.getSerializableExtra(Keyconstant.KEY_BEAN);
            SharedPreferencedUtils.setString(mContext, Keyconstant.KEY_DEFAULT_MODULE, new Gson().toJson(module));
            shotView.setModule(module).shot();
        } else if (requestCode == REQUEST_PICK_IMAGE && data.getData() != null) {
            // 选中的图片复制到缓存目录
            File file = new File(getCacheDir(), "region_" + pickRid);
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                // Copies the picked content in 8 KB chunks until read returns -1. Both streams are
                // closed by try-with-resources.
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                shotView.updateRegion(pickRid, file.getPath(), true).shot();
            } catch (Exception e) {
                ToastUtil.showShort(mContext, "图片读取失败~");
            }
        }
    }

    @Override
    protected void onClickEvent(View view) {
        if (view.getId() == R.id.rotateTv) {
            menuLl.setVisibility(View.GONE);
            // Hides the menu, calls updateRegion with 90 for the menu's region, then renders
            // again.
            shotView.updateRegion(menuRid, 90).shot();
        } else if (view.getId() == R.id.changeTv) {
            menuLl.setVisibility(View.GONE);
            // Change reuses the normal pick flow for the region whose menu was open.
            pickImage(menuRid);
        } else if (view.getId() == R.id.gapTv) {
            showGapDialog();
        }
    }
}
