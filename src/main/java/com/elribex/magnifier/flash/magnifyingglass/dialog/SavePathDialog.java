/*
 * Informational dialog that shows the DCIM folder on external storage as the save location and
 * closes on OK.
 */
package com.elribex.magnifier.flash.magnifyingglass.dialog;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.elribex.magnifier.flash.magnifyingglass.R;

import java.io.File;

public class SavePathDialog extends BaseDialog{

    public SavePathDialog(@NonNull Context context) {
        super(context);
    }

    void bindViews(){
        TextView savePath = findViewById(R.id.savePath);
        // Built at display time from the current external storage root, e.g. a root of
        // /storage/emulated/0 gives /storage/emulated/0/DCIM.
        savePath.setText(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM");
        View ok = findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    int getLayoutId(){
        return R.layout.common_tip;
    }
}
