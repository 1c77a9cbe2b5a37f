package com.velrevia.control;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The view that runs a HiGLRender: set the view up through getRender() and hand it frames with
 * writeSample. It renders continuously, as the renderer's idle wait and animations expect.
 */
public class HiGLView extends GLSurfaceView {
    private final HiGLRender render;

    public HiGLView(Context context) {
        this(context, null);
    }

    public HiGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        render = new HiGLRender(this, context);
        setRenderer(render);
    }

    public HiGLRender getRender() {
        return render;
    }

    /**
     * One planar frame of width*height*3/2 bytes; returns 0 for a zero size, which keeps the
     * previous frame, else 1.
     */
    public int writeSample(byte[] data, int width, int height) {
        return render.writeSample(data, width, height);
    }
}
