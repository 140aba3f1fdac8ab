/*
 * Loading dialog that ignores outside touches; Back notifies the optional listener via finish()
 * and then dismisses the dialog.
 */
package com.ss.baselib.base.widget.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import com.ss.baselib.R;
import com.ss.baselib.base.listener.LoadingDialogListener;

public class LoadingDialog extends BaseDialog {

    private LoadingDialogListener mListener;

    /**
     * Private, so callers must use the listener constructor; mListener is set only after
     * BaseDialog has already run initView.
     */
    private LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, LoadingDialogListener listener) {
        this(context);
        mListener = listener;
    }

    @Override
    protected void initView() {
        setCanceledOnTouchOutside(false);
        ProgressBar progressBar = findViewById(R.id.progressBar);
    }

    @Override
    protected int getLayoutResources() {
        return R.layout.layout_loading;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListener != null) {
                mListener.finish();
            }
            dismiss();
            // Returning true consumes Back, so Dialog's default back handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
