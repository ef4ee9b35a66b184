/*
 * Callback that BaseDialog subclasses invoke when the user confirms.
 */
package com.elribex.magnifier.flash.magnifyingglass.dialog;

public interface OnConfirmListener {
    void onConfirm();
}
