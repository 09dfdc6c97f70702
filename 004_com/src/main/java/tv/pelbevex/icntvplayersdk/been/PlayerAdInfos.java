package tv.pelbevex.icntvplayersdk.been;

import java.util.List;

/**
 * The ads of one ad type (m_type, e.g. float, clock, after) as AdParserInternalV1 reads them.
 */
public class PlayerAdInfos {
    public String m_type;
    public List<PlayerAdInfo> m_info;
}
