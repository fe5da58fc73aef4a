/*
 * Renders one row per ZipModule with its name, an added or not-added status taken from isExist,
 * and a selected state mirroring isChecked.
 */
package com.seldarix.screenshot.adapter;

import android.content.Context;

import com.seldarix.screenshot.R;
import com.seldarix.screenshot.base.BaseDelegateAdapter;
import com.seldarix.screenshot.base.BaseViewHolder;
import com.seldarix.screenshot.bean.ZipModule;

public class ZipModuleAdapter extends BaseDelegateAdapter<ZipModule> {
    public ZipModuleAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(ZipModule bean, int pos) {
        // A single row layout, so a constant view type of 0 suffices.
        return 0;
    }

    @Override
    public void onBindHolder(BaseViewHolder holder, ZipModule bean, int pos) {
        holder.setText(R.id.moduleName, bean.getModuleName());
        // The status text is written on both branches because recycled holders keep the previous
        // row's text.
        if (bean.isExist()) {
            holder.setText(R.id.statusTv, "已添加");
        } else {
            holder.setText(R.id.statusTv, "未添加");
        }
        holder.setSelect(R.id.rootLl, bean.isChecked());
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_zip_module;
    }
}
