/*
 * Base for activities: onCreate sets the layout from getLayout, binds the subclass's ButterKnife
 * fields, then calls initViews, so initViews can already use bound views. Helpers show toasts and
 * confirm dialogs, and keep one ProgressDialog per activity that is created lazily and then
 * reused. Other helpers start activities with an optional Bundle under the extra key "bundle".
 */
package com.garlaza.qingsu.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.garlaza.qingsu.R;

public abstract class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    public abstract int getLayout();

    public abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        // Must follow setContentView, since binding searches the window's views and they only
        // exist after the layout is set.
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * Needs a tv_bar_title view in the current layout; otherwise findViewById gives null and
     * setText throws NullPointerException.
     */
    public void viewTitle(String title) {
        ((TextView) findViewById(R.id.tv_bar_title)).setText(title);
    }

    /**
     * Has the public void (View) shape that an android:onClick attribute in a layout requires.
     */
    public void onBack(View v) {
        finish();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showTip(String msg, final OnDialogListener l) {
        // l runs only on confirm and is called without a null check; the cancel button has no
        // listener and just dismisses.
        new AlertDialog.Builder(this).setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        l.onConfirm();
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    public void showSuccess(String msg, final OnDialogListener l) {
        // Not cancelable, so only the confirm button closes it; l may be null here.
        new AlertDialog.Builder(this).setMessage(msg).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (l != null) {
                            l.onConfirm();
                        }
                    }
                }).show();
    }

    public void changeView(Class<?> cls) {
        changeView(cls, null, false);
    }

    public void changeView(Class<?> cls, Bundle bundle) {
        changeView(cls, bundle, false);
    }

    public void changeView(Class<?> cls, Bundle bundle, boolean finishSelf) {
        // Receivers read the data with getIntent().getBundleExtra("bundle"), which gives null when
        // one of the shorter overloads was used.
        startActivity(new Intent(this, cls).putExtra("bundle", bundle));
        if (finishSelf) {
            finish();
        }
    }

    public void changeViewForResult(Class<?> cls, Bundle bundle, int requestCode) {
        startActivityForResult(new Intent(this, cls).putExtra("bundle", bundle), requestCode);
    }

    /**
     * Unchecked cast: a wrong type fails with ClassCastException at the point where the caller
     * assigns the result.
     */
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    public <T extends View> T findView(Dialog dialog, int id) {
        return (T) dialog.findViewById(id);
    }

    public interface OnDialogListener {
        void onConfirm();
    }
}
