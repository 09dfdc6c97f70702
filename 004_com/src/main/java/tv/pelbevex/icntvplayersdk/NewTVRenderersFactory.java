package tv.pelbevex.icntvplayersdk;

import android.content.Context;

import com.google.android.exoplayer2ext.DefaultRenderersFactory;

/**
 * Renderers for the DRM play types (2 and 6): the default renderers with the extension (DRM)
 * renderers of the engine preferred.
 */
public class NewTVRenderersFactory extends DefaultRenderersFactory {

    public NewTVRenderersFactory(Context context) {
        super(context, EXTENSION_RENDERER_MODE_PREFER);
    }
}
