// Stand-in for the outside streaming SDK (com.veldano.streaming), which is not served; no streaming server here.
package com.veldano.streaming.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.veldano.streaming.R5Stream;

public class R5VideoView extends SurfaceView {
    private R5Stream stream;

    public R5VideoView(Context context) {
        super(context);
    }

    public R5VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachStream(R5Stream stream) {
        this.stream = stream;
    }
}
