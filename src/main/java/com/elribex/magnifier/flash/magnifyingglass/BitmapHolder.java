/*
 * Process-wide single holder of a bitmap, created lazily on the first getInstance call; the lock
 * and second null check stop two threads from both creating an instance.
 */
package com.elribex.magnifier.flash.magnifyingglass;

import android.graphics.Bitmap;

public class BitmapHolder {

    private static BitmapHolder instance = null;
    private byte[] bytes = null;
    private Bitmap bitmap = null;

    private BitmapHolder() {

    }
    public static BitmapHolder getInstance() {
        if(instance == null) {
            synchronized (BitmapHolder.class) {
                if(instance == null) {
                    instance = new BitmapHolder();
                }
            }
        }
        return instance;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
