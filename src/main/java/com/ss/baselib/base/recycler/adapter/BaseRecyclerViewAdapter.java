/*
 * Keeps a list of items in mItems, creates holders through the subclass's getViewHolder and binds
 * each item through BaseViewHolder.updateViews. Item taps and long presses are forwarded to an
 * ItemClickSupport. Listeners are attached only in onCreateViewHolder, and only if the support is
 * already set. Holders created before setItemClickSupport therefore stay without click handling,
 * so the support must be attached before the list first lays out. The ItemClickSupport constructor
 * does this attachment itself.
 */
package com.ss.baselib.base.recycler.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.baselib.base.recycler.holder.BaseViewHolder;
import com.ss.baselib.base.recycler.itemclick.ItemClickSupport;
import com.ss.baselib.base.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Starts empty rather than null. Subclasses can still replace it, which is why the count and
     * bind guard against an empty or null list.
     */
    protected List<T> mItems = new ArrayList<>(0);

    /**
     * adapter单项点击事件监听类
     */
    private ItemClickSupport mItemClickSupport;

    /**
     * 子view的点击监听
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The support is read at click time, so a holder created while it was set still
            // forwards to whatever support is current.
            if (mItemClickSupport != null) {
                mItemClickSupport.onItemClick(v);
            }
        }
    };
    private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (mItemClickSupport != null) {
                return mItemClickSupport.onItemLongClick(v);
            }
            // Returning false reports the long press as not handled.
            return false;
        }
    };

    /**
     * 设置数据
     *
     * @param data 数据
     */
    public void setDatas(List<T> data) {
        // The list is cleared before addAll, so a null data throws after the old items are already
        // gone.
        mItems.clear();
        mItems.addAll(data);
        notifyDataSetChanged();
    }

    public void add(int position, T t) {
        // The position must be within 0 to size, or the list throws before any notify. Only the
        // inserted row is announced.
        mItems.add(position, t);
        notifyItemInserted(position);
    }

    public void addAndNotifyDataSetChanged(int position, T t) {
        // Inserts like add but refreshes every row, giving up the per-item animation.
        mItems.add(position, t);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // Only valid indexes work, and only the removed row is announced.
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * 获取所有数据
     *
     * @return List
     */
    public List<T> getDatas() {
        // Returns the live backing list, not a copy. Edits made through it are not announced to
        // the RecyclerView.
        return mItems;
    }

    /**
     * 创建viewHolder
     *
     * @param parent  parent
     * @param viewType viewType
     * @return BaseViewHolder
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Listeners are set once per holder and stay when the holder is recycled, since binding
        // does not touch them.
        BaseViewHolder holder = getViewHolder(parent, viewType);
        if (mItemClickSupport != null) {
            holder.itemView.setOnClickListener(mClickListener);
            holder.itemView.setOnLongClickListener(mLongClickListener);
        }
        return holder;
    }

    /**
     * 获取自定义ViewHolder
     *
     * @param parent  parent
     * @param viewType viewType
     * @return BaseViewHolder
     */
    protected abstract BaseViewHolder getViewHolder(ViewGroup parent, int viewType);

    /**
     * 数据和itemView绑定
     *
     * @param holder        BaseViewHolder
     * @param pos 位置
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int pos) {
        // A position past the end skips binding, leaving the holder showing whatever it last held.
        if (!CollectionUtils.isListEmpty(mItems) && mItems.size() > pos) {
            holder.updateViews(mItems.get(pos), pos);
        }
    }

    /**
     * 获取数据条数
     *
     * @return int
     */
    @Override
    public int getItemCount() {
        return CollectionUtils.isListEmpty(mItems) ? 0 : mItems.size();
    }

    public void setItemClickSupport(ItemClickSupport mItemClickSupport) {
        this.mItemClickSupport = mItemClickSupport;
    }
}
