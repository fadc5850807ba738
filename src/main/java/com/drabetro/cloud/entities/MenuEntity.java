/*
 * One menu entry. The constructor sets only its id, name and type; url, tip and hide_header have
 * no setters and are filled from JSON. It is Serializable so a page can receive it in its
 * arguments bundle, and a hide_header of 1 hides the home header.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class MenuEntity implements Serializable {
    private int menuid;
    private String name;
    private String type;
    private String url;
    private String tip;
    private int hide_header;

    public MenuEntity(int menuid, String name, String type) {
        this.menuid = menuid;
        this.name = name;
        this.type = type;
    }

    public int getMenuid() { return menuid; }

    public String getName() { return name; }

    public String getType() { return type; }

    public String getUrl() { return url; }

    public String getTip() { return tip; }

    public int getHide_header() { return hide_header; }
}
