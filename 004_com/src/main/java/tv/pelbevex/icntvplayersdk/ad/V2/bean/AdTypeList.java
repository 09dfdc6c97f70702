/*
 * Groups the AdTypeItem entries of one ad type in insertion order. The constructor leaves items
 * empty, and addAdTypeItem appends each item, duplicates and nulls included.
 */
package tv.pelbevex.icntvplayersdk.ad.V2.bean;

import java.util.ArrayList;
import java.util.List;

public class AdTypeList {

    public String adTypeEnum;
    public List<AdTypeItem> items;


    public AdTypeList(String adType){
        adTypeEnum = adType;

        if (items == null){
            items = new ArrayList<>();
        }
        items.clear();
    }


    public void addAdTypeItem(AdTypeItem item) {
        if (items != null) {
            items.add(item);
        }
    }


}
