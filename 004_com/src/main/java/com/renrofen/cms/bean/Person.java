/*
 * Holds a list response: code, msg and total as strings, plus results entries carrying id,
 * headUrl, name and deleteFlag.
 */
package com.renrofen.cms.bean;

import java.util.List;

public class Person {

    public String code;
    public String msg;
    public List<Item> results;
    public String total;


    public static class Item {

        public String id;
        public String headUrl;
        public String name;
        public String deleteFlag;

    }
}
