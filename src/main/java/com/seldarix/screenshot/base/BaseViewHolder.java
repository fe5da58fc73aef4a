/*
 * ViewHolder with chainable helpers. Each one looks up a child of itemView by id and sets its
 * text, visibility, click listener, selected state or image.
 */
package com.seldarix.screenshot.base;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.seldarix.screenshot.util.StringUtil;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder setText(int id, CharSequence text) {
        ((TextView) itemView.findViewById(id)).setText(text);
        return this;
    }

    public BaseViewHolder setGone(int id, boolean gone) {
        itemView.findViewById(id).setVisibility(gone ? View.GONE : View.VISIBLE);
        return this;
    }

    public BaseViewHolder setOnClickListener(int id, View.OnClickListener listener) {
        itemView.findViewById(id).setOnClickListener(listener);
        return this;
    }

    public BaseViewHolder setSelect(int id, boolean select) {
        itemView.findViewById(id).setSelected(select);
        return this;
    }

    public BaseViewHolder setImageUrl(Context context, int id, String url) {
        // Adds a prefix with StringUtil.addPrefix, then loads through setImageUrlNoPre.
        return setImageUrlNoPre(context, id, StringUtil.addPrefix(url));
    }

    public BaseViewHolder setImageUrlNoPre(Context context, int id, String path) {
        // Glide loads the path as given, with no prefix added.
        Glide.with(context).load(path).into((ImageView) itemView.findViewById(id));
        return this;
    }
}
