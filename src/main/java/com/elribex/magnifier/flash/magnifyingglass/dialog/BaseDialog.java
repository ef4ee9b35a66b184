/*
 * Base for the app's custom dialogs: a subclass supplies a layout id and bindViews, and onCreate
 * inflates the layout through the overridden setContentView, which styles the window and then
 * calls bindViews. An optional OnConfirmListener is held until dismissal.
 */
package com.elribex.magnifier.flash.magnifyingglass.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.elribex.magnifier.flash.magnifyingglass.util.ScreenUtil;

public abstract class BaseDialog extends Dialog {
    protected OnConfirmListener listener=null;

    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    public BaseDialog setListener(OnConfirmListener listener){
        this.listener=listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Must run before super.setContentView; Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(layoutResID);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // E.g. a 1080-pixel-wide screen gives an 864-pixel dialog.
        layoutParams.width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.8f);
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bindViews();
    }

    abstract void bindViews();
    abstract @LayoutRes int getLayoutId();

    @Override
    public void dismiss() {
        // Cleared before dismissing so no later click can reach the listener; subclasses must call
        // it before dismiss.
        listener=null;
        super.dismiss();
    }
}
