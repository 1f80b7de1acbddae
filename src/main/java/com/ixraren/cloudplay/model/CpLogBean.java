/*
 * Gathers a URL and two public string maps; putInItems stores any value, null included, while
 * putInMeta skips null values, and in both a repeated key replaces the earlier value.
 */
package com.ixraren.cloudplay.model;

import java.util.HashMap;

public class CpLogBean {

    public String url;

    public HashMap<String,String> itemsMap = new HashMap<String,String>();

    public HashMap<String,String> metaItemsMap = new HashMap<String,String>();

    public void putInItems(String key,String value){
        itemsMap.put(key,value);
    }

    public void putInMeta(String key,String value){
        if(value!=null){
            metaItemsMap.put(key,value);
        }
    }


}
