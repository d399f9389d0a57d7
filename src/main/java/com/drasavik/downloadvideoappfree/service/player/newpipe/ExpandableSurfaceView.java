package com.drasavik.downloadvideoappfree.service.player.newpipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface the picture-in-picture player draws the video on. Its size comes from the layout
 * parameters that the screen sets.
 */
public class ExpandableSurfaceView extends SurfaceView {
    public ExpandableSurfaceView(Context context) {
        super(context);
    }

    public ExpandableSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
