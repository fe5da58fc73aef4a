/*
 * Renders section header rows for ModuleList beans: the list title, a right-hand button label, and
 * a ChildClick listener on that button carrying the bean and its position.
 */
package com.seldarix.screenshot.adapter;

import android.content.Context;

import com.seldarix.screenshot.R;
import com.seldarix.screenshot.base.BaseDelegateAdapter;
import com.seldarix.screenshot.base.BaseViewHolder;
import com.seldarix.screenshot.bean.ModuleList;

public class ModuleListTitleAdapter extends BaseDelegateAdapter<ModuleList> {
    public ModuleListTitleAdapter(Context context, int viewType) {
        super(context, viewType);
    }

    @Override
    public int getItemViewType(ModuleList bean, int pos) {
        // Every row reports the view type given to the constructor, so this adapter has a single
        // layout.
        return mViewType;
    }

    @Override
    public void onBindHolder(BaseViewHolder holder, ModuleList bean, int pos) {
        holder.setText(R.id.modleName, bean.getTitle());
        holder.setText(R.id.rightBtn, bean.getRightTitle());
        holder.setOnClickListener(R.id.rightBtn, new ChildClick(bean, pos));
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_module_list_title;
    }
}
