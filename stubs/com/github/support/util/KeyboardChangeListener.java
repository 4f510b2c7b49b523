// Stand-in for the com.github.support library (not served by any registry): tells when the soft keyboard shows or hides, from the window's visible height.
package com.github.support.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardChangeListener {
    private final View mDecorView;
    private KeyBoardListener mKeyBoardListener;
    private boolean mShowing;

    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            mDecorView.getWindowVisibleDisplayFrame(visible);
            int rootHeight = mDecorView.getHeight();
            int keyboardHeight = rootHeight - visible.bottom;
            boolean isShow = keyboardHeight > rootHeight / 4;
            if (isShow != mShowing) {
                mShowing = isShow;
                mKeyBoardListener.onKeyboardChange(isShow, isShow ? keyboardHeight : 0);
            }
        }
    };

    public KeyboardChangeListener(Activity activity) {
        mDecorView = activity.getWindow().getDecorView();
        mDecorView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        mKeyBoardListener = keyBoardListener;
    }

    public void destroy() {
        mDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
    }

    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }
}
