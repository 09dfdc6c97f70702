/* Stand-in for the GlideRequest that Glide's annotation processor generates for publib's
 * GlideConfigModule (generated code, in no registry): the RequestBuilder that GlideRequests makes. */
package com.renrofen.plugin.publib;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

    GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}
