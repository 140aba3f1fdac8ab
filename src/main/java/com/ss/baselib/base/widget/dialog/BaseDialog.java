/*
 * Base for dialogs styled with R.style.BaseDialog: the constructor inflates the subclass's layout
 * with no parent, sets it as content and then calls initView, so views can be looked up there.
 */
package com.ss.baselib.base.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.ss.baselib.R;

public abstract class BaseDialog extends Dialog {

    public Context mContext;

    public BaseDialog(Context context) {
        super(context, R.style.BaseDialog);
        mContext = context;
        // Runs inside the subclass's super() call, so fields the subclass assigns after it, such
        // as listeners, are still null during initView.
        View contentView = initLayout(LayoutInflater.from(context));
        setContentView(contentView);
        initView();
    }

    private View initLayout(LayoutInflater inflater) {
        return inflater.inflate(getLayoutResources(), null);
    }

    protected abstract int getLayoutResources();

    protected abstract void initView();

    protected boolean isInvalidContext() {
        if (mContext == null) {
            return true;
        }
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;

            return activity.isDestroyed() || activity.isFinishing();
        } else if (mContext instanceof ContextThemeWrapper) {
            return false;
        }
        return true;
    }
}
