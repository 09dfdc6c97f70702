/* Stand-in for the Tencent qqlivetv network SDK (not served by any registry): a plain stand-in. */
package com.tencent.qqlivetv.tvnetwork.request;

public abstract class TvCommRequest<T> implements IRequest<T> {
}
