/* Stand-in for the GlideOptions that Glide's annotation processor generates for publib's
 * GlideConfigModule (generated code, in no registry): the request options GlideRequests keeps. */
package com.renrofen.plugin.publib;

import com.bumptech.glide.request.RequestOptions;

public final class GlideOptions extends RequestOptions {
}
