/*
 * Generic adapter for vlayout's DelegateAdapter that holds its own item list. Subclasses supply a
 * view type per item, a layout id per type and the binding. onCreateViewHolder inflates that
 * layout. onBindViewHolder wires item click and long click to optional listeners, then calls
 * onBindHolder. ChildClick lets subclasses send child-view clicks to a third listener.
 */
package com.seldarix.screenshot.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDelegateAdapter<T> extends DelegateAdapter.Adapter<BaseViewHolder> {
    protected Context mContext;
    /**
     * Set at construction, 0 unless given, and available to subclasses.
     */
    protected int mViewType;
    private LayoutHelper mLayoutHelper;
    private List<T> mDatas = new ArrayList<>();
    private OnItemClickListener<T> onItemClickListener;
    private OnItemLongClickListener<T> onItemLongClickListener;
    private OnChildViewClickLisenter<T> onChildViewClickLisenter;

    public BaseDelegateAdapter(Context context) {
        // Defaults to view type 0 and a LinearLayoutHelper.
        this(context, 0);
    }

    public BaseDelegateAdapter(Context context, int viewType) {
        this(context, new LinearLayoutHelper(), viewType);
    }

    public BaseDelegateAdapter(Context context, LayoutHelper layoutHelper, int viewType) {
        mContext = context;
        mLayoutHelper = layoutHelper;
        mViewType = viewType;
    }

    public abstract int getItemViewType(T bean, int pos);

    public abstract void onBindHolder(BaseViewHolder holder, T bean, int pos);

    public abstract int getLayoutId(int viewType);

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Returns the same helper instance given in the constructor.
        return mLayoutHelper;
    }

    @Override
    public int getItemViewType(int position) {
        // Passes the item at this position to the subclass's two-argument overload.
        return getItemViewType(mDatas.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent but without attaching, so the parent's layout params apply and
        // RecyclerView adds the view itself.
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // Each bind creates new listeners that capture this bean and position. Listener fields are
        // read at click time, so a listener set after binding still receives clicks.
        final T bean = mDatas.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, bean, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(v, bean, position);
                    // A long click is consumed only when a listener is set. Returning false lets
                    // normal handling continue.
                    return true;
                }
                return false;
            }
        });
        onBindHolder(holder, bean, position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void addData(T bean) {
        mDatas.add(bean);
        // Every change triggers a full refresh, not a per-item notification.
        notifyDataSetChanged();
    }

    public void addData(List<T> beans) {
        mDatas.addAll(beans);
        notifyDataSetChanged();
    }

    public void changeData(List<T> beans) {
        // Replaces the list reference rather than copying it, so later changes to beans show up
        // here. beans must not be null, because getItemCount calls size() on it.
        mDatas = beans;
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        // Returns the live backing list, not a copy.
        return mDatas;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        onItemLongClickListener = listener;
    }

    public void setOnChildViewClickLisenter(OnChildViewClickLisenter<T> lisenter) {
        onChildViewClickLisenter = lisenter;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T bean, int position);
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(View view, T bean, int position);
    }

    public interface OnChildViewClickLisenter<T> {
        void onChildViewClick(View childView, T bean, int position);
    }

    /**
     * A subclass creates one of these in onBindHolder for a child view. It forwards the bound bean
     * and position to onChildViewClickLisenter, which is read at click time.
     */
    public class ChildClick implements View.OnClickListener {
        private T bean;
        private int pos;

        public ChildClick(T bean, int pos) {
            this.bean = bean;
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            if (onChildViewClickLisenter != null) {
                onChildViewClickLisenter.onChildViewClick(v, bean, pos);
            }
        }
    }
}
