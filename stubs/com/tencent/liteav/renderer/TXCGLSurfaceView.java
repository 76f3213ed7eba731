// Stand-in for the GL render surface of the Tencent LiteAV SDK (com.tencent.liteav.renderer).
package com.tencent.liteav.renderer;

import android.content.Context;
import android.view.View;

/**
 * A plain view in the place of the surface the local camera is drawn on.
 */
public class TXCGLSurfaceView extends View {

    public TXCGLSurfaceView(Context context) {
        super(context);
    }
}
