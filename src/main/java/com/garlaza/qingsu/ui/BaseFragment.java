/*
 * Base for fragments: onCreateView inflates getLayout without attaching it, binds ButterKnife
 * fields on that view, then calls initViews with it. mActivity is set in onAttach and serves as
 * the context for toasts, the lazily built progress dialog, the confirm dialog and for activity
 * starts that carry a "bundle" extra.
 */
package com.garlaza.qingsu.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;
    private ProgressDialog progressDialog;

    public abstract int getLayout();

    public abstract void initViews(View parent);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
        // Reset on each attach so that a dialog built for an earlier host activity is not reused
        // with a new one.
        progressDialog = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayout(), container, false);
        ButterKnife.bind(this, view);
        initViews(view);
        return view;
    }

    public void showToast(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mActivity);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Cancel only dismisses; l runs on confirm and must be non-null.
     */
    public void showTip(String msg, final OnDialogListener l) {
        new AlertDialog.Builder(mActivity).setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        l.onConfirm();
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    public void changeView(Class<?> cls) {
        changeView(cls, null);
    }

    public void changeView(Class<?> cls, Bundle bundle) {
        startActivity(new Intent(mActivity, cls).putExtra("bundle", bundle));
    }

    public <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    public interface OnDialogListener {
        void onConfirm();
    }
}
