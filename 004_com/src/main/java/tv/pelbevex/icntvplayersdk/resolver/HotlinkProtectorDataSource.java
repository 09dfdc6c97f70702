package tv.pelbevex.icntvplayersdk.resolver;

import com.google.android.exoplayer2ext.upstream.DataSource;
import com.google.android.exoplayer2ext.upstream.DataSpec;

import java.io.IOException;

/**
 * A DataSource that lets a Resolver rewrite each DataSpec (e.g. renew the dynamic key of the url)
 * before it is opened on the upstream source.
 */
public class HotlinkProtectorDataSource implements DataSource {

    /**
     * Rewrites a DataSpec before it is opened.
     */
    public interface Resolver {
        DataSpec resolveDataSpec(DataSpec dataSpec) throws IOException;
    }

    public static final class Factory implements DataSource.Factory {
        private final DataSource.Factory upstreamFactory;
        private final Resolver resolver;

        public Factory(DataSource.Factory upstreamFactory, Resolver resolver) {
            this.upstreamFactory = upstreamFactory;
            this.resolver = resolver;
        }

        @Override
        public HotlinkProtectorDataSource createDataSource() {
            return new HotlinkProtectorDataSource(upstreamFactory.createDataSource(), resolver);
        }
    }

    private final DataSource upstream;
    private final Resolver resolver;

    public HotlinkProtectorDataSource(DataSource upstream, Resolver resolver) {
        this.upstream = upstream;
        this.resolver = resolver;
    }

    public DataSource getUpstream() {
        return upstream;
    }

    /**
     * The DataSpec to open on the upstream source.
     */
    public DataSpec resolve(DataSpec dataSpec) throws IOException {
        return resolver.resolveDataSpec(dataSpec);
    }
}
