/*
 * Groups a list of AdInfo entries under one type string.
 */
package com.renrofen.libs.bean;

import java.util.List;

public class AdInfos {
    public List<AdInfo> m_info;
    public String m_type;
}
