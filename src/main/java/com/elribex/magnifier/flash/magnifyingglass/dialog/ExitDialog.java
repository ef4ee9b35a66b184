/*
 * Confirmation dialog on dialog_exit: the negative button just closes it, the positive button
 * notifies the optional listener and then closes.
 */
package com.elribex.magnifier.flash.magnifyingglass.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.elribex.magnifier.flash.magnifyingglass.R;

public final class ExitDialog extends BaseDialog {
    public ExitDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    void bindViews() {
        findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called before dismiss because dismiss clears the listener; reversed, the confirm
                // would never be delivered.
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });
    }

    @Override
    int getLayoutId() {
        return R.layout.dialog_exit;
    }
}
