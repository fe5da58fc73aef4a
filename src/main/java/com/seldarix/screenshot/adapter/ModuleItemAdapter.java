/*
 * Binds Module beans into a vlayout delegate section, using one layout for the entry titled 添加模板
 * and another for ordinary modules. An edit-mode flag, flipped by resetStatus, decides whether
 * each ordinary row shows a delete button wired to ChildClick.
 */
package com.seldarix.screenshot.adapter;

import android.content.Context;

import com.alibaba.android.vlayout.LayoutHelper;
import com.seldarix.screenshot.R;
import com.seldarix.screenshot.base.BaseDelegateAdapter;
import com.seldarix.screenshot.base.BaseViewHolder;
import com.seldarix.screenshot.bean.Module;

public class ModuleItemAdapter extends BaseDelegateAdapter<Module> {
    /**
     * View type ids returned by getItemViewType and mapped back to layouts in getLayoutId.
     */
    private final int TYPE_ADD_MODULE = 10;
    private final int TYPE_MODULE = 11;
    private boolean editMode;
    /**
     * Stored for callers only; nothing in this class reads it.
     */
    private int selectIndex;

    public ModuleItemAdapter(Context context, LayoutHelper helper, int viewType) {
        super(context, helper, viewType);
    }

    @Override
    public int getItemViewType(Module bean, int pos) {
        if ("添加模板".equals(bean.getTitle())) return TYPE_ADD_MODULE;
        return TYPE_MODULE;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    /**
     * Toggles rather than sets edit mode, then rebinds every row so the delete buttons appear or
     * vanish together.
     */
    public void resetStatus() {
        editMode = !editMode;
        notifyDataSetChanged();
    }

    @Override
    public void onBindHolder(BaseViewHolder holder, Module bean, int pos) {
        // The add-module row gets no binding; its layout is used as is.
        if (TYPE_MODULE == holder.getItemViewType()) {
            if (isEditMode()) {
                holder.setGone(R.id.deleteBtn, false);
                holder.setOnClickListener(R.id.deleteBtn, new ChildClick(bean, pos));
            } else {
                holder.setGone(R.id.deleteBtn, true);
            }
            // Type 1 thumbnails go through setImageUrlNoPre, every other type through setImageUrl.
            if (bean.getType() == 1) {
                holder.setImageUrlNoPre(mContext, R.id.thumbIv, bean.getThumb());
            } else {
                holder.setImageUrl(mContext, R.id.thumbIv, bean.getThumb());
            }
            holder.setText(R.id.modleName, bean.getTitle());
            holder.setSelect(R.id.rootLl, bean.isChecked());
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public int getLayoutId(int viewType) {
        if (TYPE_ADD_MODULE == viewType) return R.layout.item_add_module;
        return R.layout.item_edg;
    }


}
