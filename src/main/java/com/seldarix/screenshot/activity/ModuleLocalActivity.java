/*
 * Lists the ".module" archive files on external storage, lets the user pick one, and unpacks the
 * chosen one into an app-private folder. When data loads, a background thread queries the
 * MediaStore for every indexed file and keeps the paths ending in ".module". It copies each
 * archive's module.xml into the cache directory and parses it with LocalModuleHandler to get a
 * Module. An entry is flagged as existing when a folder named after its mid is already under
 * Documents/moduleLocal. The tapped item is kept in mZipModule, and the title bar's right button
 * then unpacks that archive on another thread, sets RESULT_OK and closes.
 */
package com.seldarix.screenshot.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.bumptech.glide.Glide;
import com.seldarix.screenshot.R;
import com.seldarix.screenshot.adapter.ZipModuleAdapter;
import com.seldarix.screenshot.api.LocalModuleHandler;
import com.seldarix.screenshot.base.AppApplication;
import com.seldarix.screenshot.base.BaseActivity;
import com.seldarix.screenshot.base.BaseDelegateAdapter;
import com.seldarix.screenshot.base.WorkCallback;
import com.seldarix.screenshot.base.WorkRunnable;
import com.seldarix.screenshot.bean.Module;
import com.seldarix.screenshot.bean.ZipModule;
import com.seldarix.screenshot.util.DialogUtil;
import com.seldarix.screenshot.util.FileUtil;
import com.seldarix.screenshot.util.Logger;
import com.seldarix.screenshot.util.StringUtil;
import com.seldarix.screenshot.wiget.TitleBarView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/*
 * 本地模版
 */
public class ModuleLocalActivity extends BaseActivity {

    /**
     * File type codes for getFileType, which only ever returns TYPE_MODULE or -1, so the other
     * three values are never produced by the code here.
     */
    public static final int TYPE_DOC = 0;
    public static final int TYPE_APK = 1;
    public static final int TYPE_ZIP = 2;
    public static final int TYPE_MODULE = 3;

    /**
     * mAdapter holds the archive rows, and delegateAdapter wraps it so the VirtualLayoutManager
     * can lay it out.
     */
    private ZipModuleAdapter mAdapter;
    private DelegateAdapter delegateAdapter;
    /**
     * The current selection, null until the user taps a row; onRightClick checks it, and
     * addModule's worker thread reads it.
     */
    private ZipModule mZipModule;

    @Override
    protected int setContentResId() {
        return R.layout.activity_module_local;
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(mContext);
        recyclerView.setLayoutManager(virtualLayoutManager);
        delegateAdapter = new DelegateAdapter(virtualLayoutManager, false);
        mAdapter = new ZipModuleAdapter(mContext);
        mAdapter.setOnItemClickListener(new BaseDelegateAdapter.OnItemClickListener<ZipModule>() {
            @Override
            public void onItemClick(View view, ZipModule zipModule, int position) {
                // Single selection: the previous item is unchecked before the new one is checked,
                // so at most one row shows as checked, and the whole list is redrawn so both rows
                // update.
                if (mZipModule != null) {
                    mZipModule.setChecked(false);
                }
                mZipModule = zipModule;
                mZipModule.setChecked(true);
                delegateAdapter.notifyDataSetChanged();
            }
        });
        delegateAdapter.addAdapter(mAdapter);
        recyclerView.setAdapter(delegateAdapter);
    }

    @Override
    protected void onClickEvent(View view) {
        if (view.getId() == R.id.zhizuoTv) {
            showTipDialog();
        }
    }

    private void showTipDialog() {
        // The dialog's confirm button only dismisses it; the image comes from the current user's
        // info with StringUtil.addPrefix applied to it.
        final Dialog dialog = DialogUtil.getInstance().createCenterDialog(mContext, R.layout.dialog_vip_tip);
        dialog.findViewById(R.id.comfirmBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Glide.with(mContext).load(StringUtil.addPrefix(AppApplication.getInstance().getUserInfo().getGongzhonghao())).
                into((ImageView) dialog.findViewById(R.id.gongzhonghaoIv));
        ((TextView) dialog.findViewById(R.id.infoTv)).setText("1、关注‘示例频道’公众号\n2、回复‘制作模板’");
        dialog.show();
    }

    @Override
    protected void initEvent() {
        TitleBarView titleBarView = findViewById(R.id.titleBarView);
        titleBarView.setOnChildClickListener(new TitleBarView.OnChildClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // With a selection the right button imports it; without one it just closes the
                // activity and sets no result.
                if (mZipModule != null) {
                    addModule();
                } else {
                    finish();
                }
            }
        });
        findViewById(R.id.zhizuoTv).setOnClickListener(this);
    }


    @Override
    protected void initData() {
        getZipModules();
    }

    private ArrayList<String> getExistModule() {
        // Returns the names of the subfolders of Documents/moduleLocal, which getZipModules
        // compares with each module's mid. It returns null rather than an empty list when the
        // folder is missing or can't be listed, so callers must check for null.
        String dirPath = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + File.separator + "moduleLocal";
        File dir = new File(dirPath);
        if (!dir.exists() || !dir.isDirectory()) return null;
        File[] files = dir.listFiles();
        if (files == null) return null;
        ArrayList<String> moduleList = new ArrayList<>();
        for (File file : files) {
            if (file.isDirectory()) {
                moduleList.add(file.getName());
            }
        }
        return moduleList;
    }

    private void getZipModules() {
        // onStart shows the progress dialog, and onPost closes it and appends the parsed modules
        // to the adapter.
        WorkCallback<ArrayList<ZipModule>> callback = new WorkCallback<ArrayList<ZipModule>>() {
            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            public void onPost(ArrayList<ZipModule> zipModuleList) {
                dismissProgressDialog();
                mAdapter.addData(zipModuleList);
            }
        };
        WorkRunnable workRunnable = new WorkRunnable<ArrayList<ZipModule>>(callback) {
            @Override
            public void run() {
                // Runs on the new thread, so both the MediaStore scan and the archive parsing stay
                // off the caller's thread.
                callOnStart();
                ArrayList<ZipModule> zipModuleList = new ArrayList<>();
                List<String> zipList = getFilesByType(TYPE_MODULE);
                ArrayList<String> moduleList = getExistModule();
                if (zipList != null && !zipList.isEmpty()) {
                    for (String zipPath : zipList) {
                        // An archive whose module.xml is missing or fails to parse gives null and
                        // is left out of the list.
                        Module module = getModuleLocal(zipPath);
                        if (module == null) {
                            continue;
                        }
                        ZipModule zipModule = new ZipModule(zipPath, module.getMid());
                        zipModule.setThumb(zipPath + module.getThumb());
                        // exist stays false when moduleList is null or holds no folder name equal
                        // to this mid.
                        boolean exist = false;
                        if (moduleList != null) {
                            for (String mid : moduleList) {
                                if (mid.equals(module.getMid())) {
                                    exist = true;
                                    break;
                                }
                            }
                        }
                        zipModule.setExist(exist);
                        zipModuleList.add(zipModule);
                        Logger.e(zipModule);
                    }
                }
                callOnPost(zipModuleList);
            }
        };
        Thread thread = new Thread(workRunnable);
        thread.start();
    }

    /**
     * The query has no selection, so every indexed external file is read and filtered by extension
     * here. Each path is also checked on disk, because the index can list files that are gone. Any
     * exception stops the scan and returns the paths collected so far, and the finally block
     * closes the cursor.
     */
    public List<String> getFilesByType(int fileType) {
        List<String> filePathList = new ArrayList<String>();
        Cursor cursor = null;
        try {
            //获取ContentResolver
            ContentResolver contentResolver = getContentResolver();
            Uri fileUri = MediaStore.Files.getContentUri("external");
            String[] projection = new String[]{
                    MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.DATA
            };
            cursor = contentResolver.query(fileUri, projection,
                    null, null, null);
            // A null cursor throws here; the catch below handles it, and the result is an empty
            // list.
            int dataindex = cursor
                    .getColumnIndex(MediaStore.Files.FileColumns.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataindex);
                int type = getFileType(path);
                if (type == fileType) {
                    if (FileUtil.isFileExist(path)) {
                        filePathList.add(path);
                        Logger.e("zip:" + path);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filePathList;
    }

    /**
     * The suffix check ignores case, so "A.MODULE" gives TYPE_MODULE and "a.zip" gives -1.
     */
    public int getFileType(String filePath) {
        int type = -1;
        if (filePath.toLowerCase().endsWith(".module")) {
            type = TYPE_MODULE;
        }
        return type;
    }

    /**
     * Walks every entry and copies each one whose name contains "module.xml" (for example
     * "dir/module.xml") to cache/module.xml. When several entries match, the last one written is
     * the one parsed. The result is the Module that LocalModuleHandler builds, or null when
     * nothing matched or any step threw.
     */
    public Module getModuleLocal(String path) {
        try {
            ZipFile zipFile = new ZipFile(path);//压缩源
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            File extraFile = null;
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                Logger.e(entry.getName());

                String fileName = "module.xml";
                //提取文件
                if (entry.getName().contains(fileName)) {
                    InputStream inputStream = new BufferedInputStream(zipFile.getInputStream(entry));
                    // Every call writes the same cache file, so two calls must not run at the same
                    // time. The old copy is deleted first so the new contents start from empty.
                    extraFile = new File(getCacheDir(), fileName);
                    if (extraFile.exists()) {
                        extraFile.delete();
                    }
                    FileOutputStream outputStream = new FileOutputStream(extraFile);
                    byte[] buffer = new byte[8192];
                    int count;
                    // Copies in 8 KB chunks until read returns -1 at the end of the entry.
                    while (true) {
                        count = inputStream.read(buffer, 0, buffer.length);
                        if (count != -1) {
                            outputStream.write(buffer, 0, count);
                            outputStream.flush();
                        } else {
                            break;
                        }
                    }
                }
            }
            // extraFile is still null here when no entry name contained module.xml.
            if (extraFile != null && extraFile.exists()) {
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser parser = spf.newSAXParser();
                LocalModuleHandler handler = new LocalModuleHandler();
                parser.parse(extraFile.getAbsoluteFile(), handler);
                return (Module) handler.getResult();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Unpacks the selected archive into moduleLocal/<module name>. onFinish dismisses the progress
     * dialog, sets RESULT_OK and finishes the activity.
     */
    public void addModule() {
        WorkCallback callback = new WorkCallback() {
            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
                setResult(RESULT_OK);
                finish();
            }
        };
        Thread thread = new Thread(new WorkRunnable(callback) {
            @Override
            public void run() {
                callOnStart();
                try {
                    String parentDir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + File.separator + "moduleLocal";
                    String dirPath = parentDir + File.separator + mZipModule.getModuleName();
                    File newFile = new File(dirPath);
                    // A folder left from an earlier import is deleted and recreated, so files from
                    // the old copy don't mix with the new ones.
                    if (newFile.exists()) {
                        FileUtil.deleteFile(dirPath);
                    }
                    newFile.mkdirs();
                    ZipFile zipFile = new ZipFile(mZipModule.getPath());//压缩源
                    Enumeration<? extends ZipEntry> entries = zipFile.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = entries.nextElement();
                        InputStream inputStream = new BufferedInputStream(zipFile.getInputStream(entry));
                        // Names ending in "/" are directory entries, and they have no data to
                        // copy.
                        if (!entry.getName().endsWith("/")) {
                            // Only the entry's base name is kept, so the folder tree is flattened:
                            // "img/a.png" is written as dirPath/a.png. Entries that share a base
                            // name overwrite each other, and the later one stays.
                            File extraFile = new File(dirPath, new File(entry.getName()).getName());
                            if (extraFile.exists()) {
                                extraFile.delete();
                            }
                            FileOutputStream outputStream = new FileOutputStream(extraFile);
                            byte[] buffer = new byte[8192];
                            int count;
                            while (true) {
                                count = inputStream.read(buffer, 0, buffer.length);
                                if (count != -1) {
                                    outputStream.write(buffer, 0, count);
                                    outputStream.flush();
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Called outside the try, so even after an IOException the dialog is closed,
                // RESULT_OK is set and the activity finishes.
                callOnFinish();
            }
        });
        thread.start();
    }

}
