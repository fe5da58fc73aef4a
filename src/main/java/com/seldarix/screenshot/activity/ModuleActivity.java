/*
 * Lets the user pick one screen template from two sources and returns it to the caller as the
 * KEY_BEAN extra with RESULT_OK. initData first restores a saved default template from
 * preferences. It then fills one DelegateAdapter with a local section, read on a worker thread
 * from XML files under the app's documents folder, followed by remote sections fetched from the
 * API. mModule holds the single current choice and moduleItemAdapter the section adapter that
 * shows it, so a click in any section clears the old check mark before setting the new one.
 * Confirming returns local templates at once, but remote ones first have their images downloaded.
 */
package com.seldarix.screenshot.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.seldarix.screenshot.R;
import com.seldarix.screenshot.adapter.ModuleItemAdapter;
import com.seldarix.screenshot.adapter.ModuleListTitleAdapter;
import com.seldarix.screenshot.api.ApiService;
import com.seldarix.screenshot.api.ApiUrl;
import com.seldarix.screenshot.api.LocalModuleHandler;
import com.seldarix.screenshot.api.ModuleHandler;
import com.seldarix.screenshot.api.RequestCallback;
import com.seldarix.screenshot.base.AppApplication;
import com.seldarix.screenshot.base.BaseActivity;
import com.seldarix.screenshot.base.BaseDelegateAdapter;
import com.seldarix.screenshot.base.WorkCallback;
import com.seldarix.screenshot.base.WorkRunnable;
import com.seldarix.screenshot.bean.Module;
import com.seldarix.screenshot.bean.ModuleContainer;
import com.seldarix.screenshot.bean.ModuleList;
import com.seldarix.screenshot.bean.Region;
import com.seldarix.screenshot.constant.Keyconstant;
import com.seldarix.screenshot.http.DownloadMultiSuccessListener;
import com.seldarix.screenshot.http.HttpServer;
import com.seldarix.screenshot.util.DialogUtil;
import com.seldarix.screenshot.util.FileUtil;
import com.seldarix.screenshot.util.SharedPreferencedUtils;
import com.seldarix.screenshot.util.StringUtil;
import com.seldarix.screenshot.util.ToastUtil;
import com.seldarix.screenshot.wiget.TitleBarView;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class ModuleActivity extends BaseActivity {

    /**
     * Receives one title adapter and one grid adapter per section, appended in build order. The
     * local section is added synchronously before the remote request starts, so it always sits
     * above the remote sections, and the tip row comes after them.
     */
    private DelegateAdapter delegateAdapter;
    /**
     * The current selection. While it is null, both closing and confirming are refused with a
     * toast. Type 1 marks a template read from local files.
     */
    private Module mModule;
    /**
     * View type passed to every section header adapter.
     */
    private final int TYPE_TITLE = 1;
    /**
     * View type passed to every template grid adapter.
     */
    private final int TYPE_MODULE = 2;
    /**
     * Request code used to recognise the return from ModuleLocalActivity in onActivityResult.
     */
    private final int REQUEST_LOCAL_MODULE = 100;


    @Override
    protected int setContentResId() {
        return R.layout.activity_module;
    }

    @Override
    protected void initView() {
        RecyclerView mRecyclerView = findViewById(R.id.recyclerView);
        final VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(mContext);
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        // Sections are stacked by adding sub-adapters here, each laid out by its own helper under
        // the shared VirtualLayoutManager.
        delegateAdapter = new DelegateAdapter(virtualLayoutManager, true);
        mRecyclerView.setAdapter(delegateAdapter);
    }

    /**
     * The left title button calls this as well. In edit mode it only leaves edit mode. Without a
     * selection it shows a toast and stays open, so the screen can only be left once a template is
     * chosen.
     */
    @Override
    public void finish() {
        if (localItemAdapter != null && localItemAdapter.isEditMode()) {
            localItemAdapter.resetStatus();
        } else {
            if (mModule != null) {
                super.finish();
            } else {
                ToastUtil.showShort(mContext, "请选择模板~");
            }
        }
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
                // Confirm button. It follows the same edit-mode rule as finish, then returns the
                // selection, downloading it first when it is remote.
                if (localItemAdapter != null && localItemAdapter.isEditMode()) {
                    localItemAdapter.resetStatus();
                } else {
                    if (mModule != null) {
                        // Local templates already carry absolute paths set in loadLocalModule, so
                        // they are returned without any download.
                        if(mModule.getType() == 1){
                            setResult(RESULT_OK, new Intent().putExtra(Keyconstant.KEY_BEAN, mModule));
                            finish();
                        }else {
                            // Remote templates are stored under module/<pmid>/<mid> in the app's
                            // external documents folder.
                            String moduleRoot = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + File.separator + "module";
                            String modulePath = moduleRoot + File.separator + mModule.getPmid() + File.separator + mModule.getMid();
                            ArrayList<Region> regionList = mModule.getRegionList();
                            File file = new File(modulePath);
                            // The folder and every file name are built from ids in the template
                            // data, so each must resolve inside moduleRoot and the template
                            // folder. A mid containing '..', for example, fails the check and
                            // stops here with a toast, before anything is deleted or downloaded.
                            boolean validPath = isChildOf(new File(moduleRoot), file)
                                    && isChildOf(file, new File(modulePath, mModule.getMid() + ".png"));
                            if (validPath && regionList != null) {
                                for (Region region : regionList) {
                                    if (!isChildOf(file, new File(modulePath, region.getRid() + ".png"))) {
                                        validPath = false;
                                        break;
                                    }
                                }
                            }
                            if (!validPath) {
                                ToastUtil.showShort(mContext, "加载失败~");
                                return;
                            }
                            // Any earlier copy is wiped first, so overlays left from a previous
                            // download cannot mix with the new set.
                            if (file.exists()) {
                                FileUtil.deleteFile(modulePath);
                            }
                            file.mkdirs();
                            // The main image is queued first and the overlays follow in regionList
                            // order. onFinish depends on this order to match each result back to
                            // its region.
                            ArrayList<DownloadRequest> requests = new ArrayList<>();
                            //模板主图片
                            requests.add(NoHttp.createDownloadRequest(StringUtil.addPrefix(mModule.getImg()), modulePath, mModule.getMid() + ".png", false, true));
                            if (regionList != null) {
                                for (Region region : regionList) {
                                    //各区域叠加图片
                                    requests.add(NoHttp.createDownloadRequest(StringUtil.addPrefix(region.getOverlay()), modulePath, region.getRid() + ".png", false, true));
                                }
                            }

                            HttpServer.getInstance().downLoadMultiFile(requests, new DownloadMultiSuccessListener() {
                                @Override
                                public void onStart() {
                                    showProgressDialog();
                                }

                                @Override
                                public void onFinish(HashMap<Integer, String> successMap) {
                                    dismissProgressDialog();
                                    // Only when isAllSuccess() reports success are the local paths
                                    // written into mModule and the template returned. Otherwise
                                    // mModule is left as it was and the screen stays open.
                                    if (isAllSuccess()) {
                                        mModule.setImgLocal(successMap.get(0));
                                        // key 0 is the main image, regions follow from key 1
                                        if (regionList != null) {
                                            for (int i = 0; i < regionList.size(); i++) {
                                                // For example, with two regions, keys 1 and 2 fill
                                                // regions 0 and 1.
                                                regionList.get(i).setOverlayLocal(successMap.get(i + 1));
                                            }
                                        }
                                        setResult(RESULT_OK, new Intent().putExtra(Keyconstant.KEY_BEAN, mModule));
                                        finish();
                                    } else {
                                        ToastUtil.showShort(mContext, "加载失败，请检查网络~");
                                    }
                                }
                            });
                        }
                    } else {
                        // Confirming with nothing selected shows a toast.
                        ToastUtil.showShort(mContext, "请选择套壳~");
                    }
                }
            }
        });
    }

    /**
     * Compares canonical paths, which resolve '..' and symbolic links. A separator is appended to
     * the parent so that a sibling such as /docs/module2 does not count as inside /docs/module,
     * and the parent path itself is not counted as its own child. Any IOException while resolving
     * a path counts as outside.
     */
    private static boolean isChildOf(File parent, File child) {
        try {
            String parentPath = parent.getCanonicalPath() + File.separator;
            return child.getCanonicalPath().startsWith(parentPath);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void initData() {
        // A default template saved earlier as JSON becomes the initial selection. If a loaded list
        // holds the same mid, that list's instance replaces it, so the check mark shows on the
        // displayed item; with no match, the restored object stays selected and can still be
        // confirmed.
        String s = SharedPreferencedUtils.getString(mContext, Keyconstant.KEY_DEFAULT_MODULE, null);
        if (s != null) {
            mModule = new Gson().fromJson(s, Module.class);
        }
        // Local first, so its header and grid are added before the remote callback appends its
        // sections.
        getLocalModule();
        getModule();
    }

    /**
     * The adapter whose selectIndex row shows the check for mModule. It may be localItemAdapter or
     * any remote section adapter, and it is null when nothing is selected on screen.
     */
    private ModuleItemAdapter moduleItemAdapter;
    private ModuleItemAdapter localItemAdapter;


    /**
     * Builds the local section, a title row with mid "local" and a two-column grid, wires its
     * click, long-click and delete handlers, and starts the asynchronous fill.
     */
    private void getLocalModule() {
        ModuleListTitleAdapter titleAdapter = new ModuleListTitleAdapter(mContext, TYPE_TITLE);
        ModuleList moduleList = new ModuleList();
        moduleList.setTitle("本地模板");
        moduleList.setMid("local");
        titleAdapter.addData(moduleList);
        delegateAdapter.addAdapter(titleAdapter);
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        gridLayoutHelper.setAutoExpand(false);
        localItemAdapter = new ModuleItemAdapter(mContext, gridLayoutHelper, TYPE_MODULE);
        localItemAdapter.setOnItemClickListener(new BaseDelegateAdapter.OnItemClickListener<Module>() {
            @Override
            public void onItemClick(View view, Module bean, int position) {
                // While the grid is in edit mode, a click only leaves edit mode and selects
                // nothing.
                if (localItemAdapter.isEditMode()) {
                    localItemAdapter.resetStatus();
                    return;
                }
                // The entry for adding a template is recognised by its title, not its position,
                // and opens ModuleLocalActivity for a result.
                if ("添加模板".equals(bean.getTitle())) {
                    startActivityForResult(new Intent(mContext, ModuleLocalActivity.class), REQUEST_LOCAL_MODULE);
                } else {
                    if (mModule != null) {
                        mModule.setChecked(false);
                    }
                    // Refreshes the previously checked row, which may be in another section, so
                    // its mark disappears.
                    if (moduleItemAdapter != null) {
                        moduleItemAdapter.notifyItemChanged(moduleItemAdapter.getSelectIndex());
                    }
                    mModule = bean;
                    mModule.setChecked(true);
                    // Selection tracking moves to this section, so the next click elsewhere knows
                    // which row to refresh.
                    moduleItemAdapter = localItemAdapter;
                    moduleItemAdapter.setSelectIndex(position);
                    moduleItemAdapter.notifyItemChanged(position);
                }
            }
        });
        localItemAdapter.setOnItemLongClickListener(new BaseDelegateAdapter.OnItemLongClickListener<Module>() {
            @Override
            public void onItemLongClick(View view, Module bean, int position) {
                localItemAdapter.resetStatus();
            }
        });
        localItemAdapter.setOnChildViewClickLisenter(new BaseDelegateAdapter.OnChildViewClickLisenter<Module>() {
            @Override
            public void onChildViewClick(View childView, final Module bean, int action) {
                // Only the delete button is handled. The template's folder is removed on a new
                // thread, and the row is dropped in onPost. If the deleted template was the
                // selection, both selection fields are cleared, so closing or confirming then
                // needs a new choice.
                if (childView.getId() == R.id.deleteBtn) {
                    WorkCallback<Module> callback = new WorkCallback<Module>() {
                        @Override
                        public void onStart() {
                            showProgressDialog();
                        }

                        @Override
                        public void onPost(Module data) {
                            dismissProgressDialog();
                            // The index is read before removal because notifyItemRemoved needs the
                            // old position.
                            int index = localItemAdapter.getDatas().indexOf(bean);
                            localItemAdapter.getDatas().remove(bean);
                            localItemAdapter.notifyItemRemoved(index);
                            if (bean == mModule) {
                                mModule = null;
                                moduleItemAdapter = null;
                            }
                        }
                    };
                    new Thread(new WorkRunnable<Module>(callback, bean) {
                        @Override
                        public void run() {
                            callOnStart();
                            // Removes the whole folder recorded by getLocalModulePath() when the
                            // template was scanned.
                            FileUtil.deleteFile(obj.getLocalModulePath());
                            callOnPost(obj);
                        }
                    }).start();
                }

            }
        });
        delegateAdapter.addAdapter(localItemAdapter);
        loadLocalModule();
    }

    /**
     * Rescans the local template folder on a new thread and replaces the local grid's data. It
     * runs at startup and again whenever ModuleLocalActivity returns RESULT_OK.
     */
    private void loadLocalModule() {
        WorkCallback<ArrayList<Module>> callback = new WorkCallback<ArrayList<Module>>() {
            @Override
            public void onPost(ArrayList<Module> data) {
                // If the selection has the same mid as a scanned template, that scanned instance
                // becomes the selection. For example, with data [A, B] and a selected mid of B, i
                // is 1 and the select index becomes 2.
                if (mModule != null) {
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).getMid().equals(mModule.getMid())) {
                            mModule = data.get(i);
                            mModule.setChecked(true);
                            moduleItemAdapter = localItemAdapter;
                            // position 0 is taken by the "add" entry
                            moduleItemAdapter.setSelectIndex(i + 1);
                        }
                    }
                }
                Module module = new Module();
                module.setTitle("添加模板");
                // The add entry is inserted after the match loop, which is why the index above is
                // shifted by one.
                data.add(0, module);
                localItemAdapter.changeData(data);
            }
        };
        new Thread(new WorkRunnable<ArrayList<Module>>(callback) {
            @Override
            public void run() {
                callOnStart();
                // Each subdirectory of moduleLocal that contains a module.xml is one template.
                // Plain files and folders without module.xml are skipped.
                String rootPath = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + File.separator + "moduleLocal";
                File rootFile = new File(rootPath);
                ArrayList<Module> moduleList = new ArrayList<>();
                if (rootFile.exists() && rootFile.isDirectory()) {
                    File[] files = rootFile.listFiles();
                    if (files != null) {
                        for (File moduleFile : files) {
                            if (!moduleFile.isDirectory()) {
                                continue;
                            }
                            File file = new File(moduleFile.getPath(), "module.xml");
                            if (!file.exists()) {
                                continue;
                            }
                            // Any exception while parsing or reading one folder is printed, and
                            // only that folder is left out of the list.
                            SAXParserFactory factory = SAXParserFactory.newInstance();
                            SAXParser parser = null;
                            try {
                                parser = factory.newSAXParser();
                                LocalModuleHandler moduleHandler = new LocalModuleHandler();
                                parser.parse(file.getAbsoluteFile(), moduleHandler);
                                Module module = (Module) moduleHandler.getResult();
                                // Type 1 makes the confirm button return this template without
                                // downloading.
                                module.setType(1);
                                module.setLocalModulePath(moduleFile.getPath());
                                // File names in module.xml are relative to the template folder, so
                                // the thumb, main image and overlays are rewritten as absolute
                                // paths. For example, folder .../moduleLocal/t1 with img "bg.png"
                                // gives .../moduleLocal/t1/bg.png.
                                module.setThumb(moduleFile.getPath() + File.separator + module.getThumb());
                                module.setImgLocal(moduleFile.getPath() + File.separator + module.getImg());

                                for (Region region : module.getRegionList()) {
                                    region.setOverlayLocal(moduleFile.getPath() + File.separator + region.getOverlay());
                                }
                                moduleList.add(module);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Posts the list even when it is empty, so the grid still receives the add entry.
                callOnPost(moduleList);
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Rescans after a template was added, so the new folder appears in the local grid.
        if (requestCode == REQUEST_LOCAL_MODULE && resultCode == RESULT_OK) {
            loadLocalModule();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches the remote template lists, parsed by ModuleHandler into a ModuleContainer, with a
     * progress dialog shown meanwhile. Each list becomes a title row plus a two-column grid. When
     * data is null, nothing is added, not even the tip row.
     */
    private void getModule() {
        ApiService.request(ApiUrl.GET_MODULE, new ModuleHandler().setShowLog(false), new RequestCallback<ModuleContainer>() {
            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            public void onFinish(ModuleContainer data) {
                dismissProgressDialog();
                if (data != null) {
                    for (final ModuleList moduleList : data.getList()) {
                        ModuleListTitleAdapter titleAdapter = new ModuleListTitleAdapter(mContext, TYPE_TITLE);
                        titleAdapter.addData(moduleList);
                        delegateAdapter.addAdapter(titleAdapter);


                        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
                        gridLayoutHelper.setAutoExpand(false);
                        final ModuleItemAdapter itemAdapter = new ModuleItemAdapter(mContext, gridLayoutHelper, TYPE_MODULE);
                        itemAdapter.setOnItemClickListener(new BaseDelegateAdapter.OnItemClickListener<Module>() {
                            @Override
                            public void onItemClick(View view, Module bean, int position) {
                                // The edit-mode check refers to the local grid, so clicking a
                                // remote item first ends local editing.
                                if (localItemAdapter != null && localItemAdapter.isEditMode()) {
                                    localItemAdapter.resetStatus();
                                    return;
                                }
                                if (mModule != null) {
                                    mModule.setChecked(false);
                                }
                                if (moduleItemAdapter != null) {
                                    moduleItemAdapter.notifyItemChanged(moduleItemAdapter.getSelectIndex());
                                }
                                mModule = bean;
                                mModule.setChecked(true);
                                moduleItemAdapter = itemAdapter;
                                moduleItemAdapter.setSelectIndex(position);
                                moduleItemAdapter.notifyItemChanged(position);
                            }
                        });

                        // Restores the selection from the remote list. No offset is needed here
                        // because remote grids have no add entry.
                        if (mModule != null) {
                            for (int i = 0; i < moduleList.getModules().size(); i++) {
                                if (moduleList.getModules().get(i).getMid().equals(mModule.getMid())) {
                                    mModule = moduleList.getModules().get(i);
                                    mModule.setChecked(true);
                                    moduleItemAdapter = itemAdapter;
                                    moduleItemAdapter.setSelectIndex(i);
                                }
                            }
                        }
                        // Items are added after the match loop, so the restored select index is
                        // already set when the items are added.
                        itemAdapter.addData(moduleList.getModules());
                        delegateAdapter.addAdapter(itemAdapter);
                    }
                    // A closing header row whose right button opens showTipDialog.
                    ModuleListTitleAdapter tipAdapter = new ModuleListTitleAdapter(mContext, TYPE_TITLE);
                    tipAdapter.setOnChildViewClickLisenter(new BaseDelegateAdapter.OnChildViewClickLisenter() {
                        @Override
                        public void onChildViewClick(View childView, Object bean, int position) {
                            if(childView.getId() == R.id.rightBtn){
                                showTipDialog();
                            }
                        }
                    });
                    ModuleList moduleList = new ModuleList();
                    moduleList.setTitle("更多模板持续更新中...");
                    moduleList.setRightTitle("上传模板？");
                    tipAdapter.addData(moduleList);
                    delegateAdapter.addAdapter(tipAdapter);
                }
            }
        });
    }

    @Override
    protected void onClickEvent(View v) {

    }

    /**
     * Shows a centred dialog whose confirm button closes it. The image view loads the address from
     * the user info's getGongzhonghao(), prefixed by StringUtil.addPrefix, above two lines of
     * instructions.
     */
    private void showTipDialog(){
        final Dialog dialog = DialogUtil.getInstance().createCenterDialog(mContext, R.layout.dialog_vip_tip);
        View closeBtn = dialog.findViewById(R.id.comfirmBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ImageView gongzhonghaoIv = dialog.findViewById(R.id.gongzhonghaoIv);
        Glide.with(mContext).load(StringUtil.addPrefix(AppApplication.getInstance().getUserInfo().getGongzhonghao())).into(gongzhonghaoIv);
        TextView infoTv = dialog.findViewById(R.id.infoTv);
        infoTv.setText("1、关注‘码农随笔’公众号\n2、回复‘上传模板’");
        dialog.show();
    }
}
