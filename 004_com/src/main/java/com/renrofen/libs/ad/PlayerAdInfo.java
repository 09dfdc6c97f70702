/*
 * Holds one ad entry as string fields plus its list of MaterialInfo items.
 */
package com.renrofen.libs.ad;

import java.util.List;

public class PlayerAdInfo {
    public String m_ext;
    public String m_mid;
    public String m_pos;
    public List<MaterialInfo> m_material;
    public String m_aid;
}
