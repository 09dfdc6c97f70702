/*
 * Holds one ad entry with integer ids, a position string, a MaterialInfo list and a play time.
 */
package com.renrofen.libs.bean;

import com.renrofen.libs.ad.MaterialInfo;

import java.util.List;

public class AdInfo {
    public int m_aid;
    public List<MaterialInfo> m_material;
    public int m_mid;
    public String m_pos;
    public int playTime;
}
