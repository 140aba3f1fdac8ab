package com.ss.baselib.base.recycler.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base holder that binds one item of type T to itemView.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    /**
     * 构造函数 通过ViewGroup和LayoutId初始化
     *
     * @param parent parent
     * @param resId  layoutId
     */
    public BaseViewHolder(ViewGroup parent, int resId) {
        // attachToRoot is false because RecyclerView attaches item views itself; parent only
        // supplies the layout params.
        this(LayoutInflater.from(parent.getContext()).inflate(resId, parent, false));
    }

    /**
     * 构造函数 通过itemView初始化
     *
     * @param itemView itemView
     */
    public BaseViewHolder(View itemView) {
        super(itemView);
        // Called from the constructor, before subclass constructors and field initializers run.
        initViews();
    }

    /**
     * 初始化itemView里的控件
     */
    protected abstract void initViews();

    /**
     * 获取上下文
     *
     * @return Context
     */
    protected Context getContext() {
        return itemView.getContext();
    }

    /**
     * 获取控件
     *
     * @param resId resId
     * @param <K>   <K>
     * @return View
     */
    protected <K extends View> K findViewById(int resId) {
        return itemView.findViewById(resId);
    }

    /**
     * 数据和itemView绑定
     *
     * @param data 数据
     * @param pos  位置
     */
    public abstract void updateViews(T data, int pos);

}
