/*
 * Holds one menu entry's index, position, name and url as plain mutable fields; setters store
 * values as given with no checks, so an unset int reads 0 and an unset String null.
 */
package com.tencent.ktsdk.rotate.player;

public class MenuItemInfo {

    private int index;
    private int position;
    private String name;
    private String url;

    public String getName(){
        return name;
    }
    public void setName(String name){
        this.name = name;
    }

    public int getIndex(){
        return index;
    }
    public void setIndex(int index){
        this.index = index;
    }

    public int getPosition(){
        return position;
    }
    public void setPosition(int position){
        this.position = position;
    }

    public String getUrl(){return url;}
    public void setUrl(String url){
        this.url = url;
    }

}
