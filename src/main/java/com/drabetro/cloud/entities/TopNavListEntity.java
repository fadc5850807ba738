/*
 * Gson model of the top navigation block: a list of entries, each with a name, a direct_style
 * string and a url.
 */
package com.drabetro.cloud.entities;

import java.util.List;

public class TopNavListEntity {
    private List<TopNavEntity> list;

    public List<TopNavEntity> getList() { return list; }

    public static class TopNavEntity {
        private String name;
        private String direct_style;
        private String url;

        public String getName() { return name; }

        public String getDirect_style() { return direct_style; }

        public String getUrl() { return url; }
    }
}
