/*
 * Connects taps and long presses on a RecyclerView's items to user listeners. The constructor
 * registers itself with the adapter, whose per-holder listeners then call onItemClick or
 * onItemLongClick with the tapped view. Those methods resolve the view's layout position with
 * getChildLayoutPosition and the item id with the adapter's getItemId. Both values go to the
 * matching listener along with the RecyclerView and the view. It must be created before the
 * adapter builds its holders, or those holders get no listeners.
 */
package com.ss.baselib.base.recycler.itemclick;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.baselib.base.recycler.adapter.BaseRecyclerViewAdapter;

/**
 * 自定义RecyclerView的item点击事件监听类
 */
public class ItemClickSupport {

    private BaseRecyclerViewAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public ItemClickSupport(RecyclerView recyclerView, BaseRecyclerViewAdapter adapter) {
        this.mRecyclerView = recyclerView;
        this.mAdapter = adapter;
        // Registering here ties this support to the adapter. A second ItemClickSupport on the same
        // adapter replaces it for clicks that happen later.
        this.mAdapter.setItemClickSupport(this);
    }

    /**
     * 设置recyclerView的点击事件
     *
     * @param listener OnItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // A null listener is ignored, so once set, a click listener cannot be cleared through this
        // setter.
        if (listener != null) {
            this.mOnItemClickListener = listener;
        }
    }

    /**
     * 设置recyclerView的长按事件
     *
     * @param listener OnItemLongClickListener
     */
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        if (listener != null) {
            this.mOnItemLongClickListener = listener;
        }
    }

    /**
     * 对外提供的点击事件
     *
     * @param v view
     */
    public void onItemClick(View v) {
        if (mRecyclerView != null && mAdapter != null && mOnItemClickListener != null) {
            // The position is the view's current layout position. The id comes from getItemId,
            // which returns RecyclerView.NO_ID unless the adapter overrides it.
            int position = mRecyclerView.getChildLayoutPosition(v);
            long id = mAdapter.getItemId(position);
            mOnItemClickListener.onItemClick(mRecyclerView, v, position, id);
        }
    }

    /**
     * 对外提供的长按事件
     *
     * @param v view
     */
    public boolean onItemLongClick(View v) {
        if (mRecyclerView != null && mAdapter != null && mOnItemLongClickListener != null) {
            int position = mRecyclerView.getChildLayoutPosition(v);
            long id = mAdapter.getItemId(position);
            return mOnItemLongClickListener.onItemLongClick(mRecyclerView, v, position, id);
        }
        // Without a recycler view, adapter or long-click listener, the long press is reported as
        // not handled.
        return false;
    }

    /**
     * RecyclerView点击事件的监听接口
     */
    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id);
    }

    /**
     * RecyclerView的长按事件监听接口
     */
    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView parent, View view, int position, long id);
    }
}
