/*
 * Extracts one query parameter from a URL string: getQueryString finds the text after "?", and
 * getQueryParam splits it into key/value pairs and looks up the key.
 */
package tv.newtv.screening.io;

import java.util.HashMap;
import java.util.Map;

public class UrlParams {

    /**
     * Splits on every "?" and keeps the last piece, so "a?b?c" gives "c". A URL without "?" gives
     * null, and a null URL throws.
     */
    private static String getQueryString(String strURL) {
        int strLen,qLen;
        String query = null;
        String[] flags = strURL.split("[?]");
        strLen = strURL.length();
        qLen = flags.length;
        if(strLen>1 && qLen>1){
            for (int i=1;i<flags.length;i++){
                query = flags[i];
            }
        }
        return query;
    }

    /**
     * Values are not URL-decoded, and a pair without '=' maps to "". A repeated key keeps its
     * later value, so "x?k=1&k=2" gives "2", and "k=a=b" gives "a=b".
     */
    public static String getQueryParam(String URL, String param){
        Map<String,String> map=new HashMap<String,String>();
        String keyURL = null;
        String[] query;

        // A URL ending in a single "?", such as "a?", also returns null here, because split drops
        // the trailing empty piece.
        if(getQueryString(URL) != null){
            keyURL = getQueryString(URL);
        }else {
            return null;
        }

        query = keyURL.split("[&]");

        for(String flag: query){
            String[] qENQUAU = flag.split("[=]", 2);
            if(qENQUAU.length>1){
                map.put(qENQUAU[0],qENQUAU[1]);
            }else {
                if(qENQUAU[0] != ""){
                    map.put(qENQUAU[0],"");
                }
            }
        }
        String value = null;
        for(Map.Entry<String,String> entry:map.entrySet()){
            if(entry.getKey().equals(param)){
                value=entry.getValue();
            }
        }
        return value;
    }
}
