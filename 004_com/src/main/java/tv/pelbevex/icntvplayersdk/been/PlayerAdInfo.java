/*
 * Groups one ad position's id, ext field, campaign and material ids, type and list of materials;
 * m_material stays null until assigned.
 */
package tv.pelbevex.icntvplayersdk.been;

import java.util.List;

public class PlayerAdInfo {
    public String m_pos;            // 广告位id
    public String m_ext;            // 广告扩展字段
    public List<MaterialInfo> m_material; // 广告素材
    public String m_aid;            // 广告活动id
    public String m_mid;            // 广告物料id
    public String ad_type;
}
