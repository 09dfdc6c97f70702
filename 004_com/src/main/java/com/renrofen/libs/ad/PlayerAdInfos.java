/*
 * Groups a list of PlayerAdInfo entries under one type string.
 */
package com.renrofen.libs.ad;

import java.util.List;

public class PlayerAdInfos {
    public List<PlayerAdInfo> m_info;
    public String m_type;
}
