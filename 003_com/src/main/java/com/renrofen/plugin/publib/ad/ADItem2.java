/*
 * Plain data holder for one item: its name, image, url, link and ADMaterial extras.
 */
package com.renrofen.plugin.publib.ad;

import java.util.List;

public final class ADItem2 {

    public String name;
    public String imageUrl;
    public String url;
    public String link;

    public List<ADMaterial> extras;
}
