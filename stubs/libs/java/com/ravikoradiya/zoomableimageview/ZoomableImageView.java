// Stand-in for the ZoomableImageView library (not served by any registry reachable here).
// An ImageView that zooms when tapped: each tap switches between 1x and 2x. A screen may set its
// own click listener instead.
package com.ravikoradiya.zoomableimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class ZoomableImageView extends AppCompatImageView {

    private static final float ZOOMED_SCALE = 2f;

    public ZoomableImageView(Context context) {
        super(context);
        init();
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZoomableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                float scale = getScaleX() > 1f ? 1f : ZOOMED_SCALE;
                setScaleX(scale);
                setScaleY(scale);
            }
        });
    }
}
