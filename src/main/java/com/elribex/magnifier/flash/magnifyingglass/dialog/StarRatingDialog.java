/*
 * Five-star rating dialog: tapping a star lights it and every star before it, and records its
 * zero-based index. Choosing the fifth star (index 4) calls SdkManager.flush and closes at once;
 * the positive button does the same check before closing, and the negative button just closes.
 */
package com.elribex.magnifier.flash.magnifyingglass.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.android.client.SdkManager;
import com.elribex.magnifier.flash.magnifyingglass.R;

public final class StarRatingDialog extends BaseDialog {
    private int[] starIds = new int[]{R.id.star_1, R.id.star_2, R.id.star_3, R.id.star_4, R.id.star_5};
    private ImageView[] starViews = new ImageView[5];
    /**
     * Zero-based index of the last tapped star, so 0 means one star and 4 means five; untouched,
     * the positive button treats it as one star.
     */
    private int rating = 0;

    public StarRatingDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    void bindViews() {
        for (int i = 0; i < 5; i++) {
            starViews[i] = findViewById(starIds[i]);
            // Copied to a final local so each listener captures its own index instead of the
            // changing loop variable.
            final int starIndex = i;
            starViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarRatingDialog.this.rating = starIndex;
                    for (int j = 0; j < 5; j++) {
                        // E.g. tapping the third star (index 2) selects stars 0 to 2 and clears 3
                        // and 4.
                        if (j <= starIndex) {
                            if (starViews[j] != null) {
                                starViews[j].setSelected(true);
                            }
                        } else {
                            if (starViews[j] != null) {
                                starViews[j].setSelected(false);
                            }
                        }
                    }

                    if(rating==4) {
                        SdkManager.flush();
                        dismiss();
                    }
                }
            });
        }
        findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rating==4) {
                    SdkManager.flush();
                }
                dismiss();
            }
        });
    }

    @Override
    int getLayoutId() {
        return R.layout.layout_parse_dialog;
    }
}
