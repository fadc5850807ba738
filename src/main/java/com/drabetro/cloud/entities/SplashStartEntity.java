/*
 * Gson model of one client's start-up answer, built as a tree of nested static classes whose field
 * names match the JSON keys, which is why many of them use underscores. TemplateManager enters
 * through config and then global to read the template flags, logo and kits. The int flags it
 * checks count as on only at 1, and Gson leaves any key missing from the answer at 0 or null.
 */
package com.drabetro.cloud.entities;

import java.util.List;

/** One client's start-up data: app info, bottom menu, template config, layout, about and top entrances. */
public class SplashStartEntity {
    private App app;
    private List<MenuEntity> menu;
    /**
     * Holds the template settings; TemplateManager reads only its global part.
     */
    private Config config;
    private Display display;
    private About about;
    /**
     * Parsed as TopNavListEntity, whose list holds the top entrances.
     */
    private TopNavListEntity topnav;

    public App getApp() { return app; }

    public List<MenuEntity> getMenu() { return menu; }

    public Config getConfig() { return config; }

    public Display getDisplay() { return display; }

    public About getAbout() { return about; }

    public TopNavListEntity getTopnav() { return topnav; }

    public static class App {
        private int appid;

        public int getAppid() { return appid; }
    }

    /**
     * The only type in this tree with a setter, so its destroy_notice can be replaced after
     * parsing.
     */
    public static class About {
        private String destroy_notice;

        public String getDestroy_notice() { return destroy_notice; }

        public void setDestroy_notice(String destroy_notice) { this.destroy_notice = destroy_notice; }
    }

    public static class Display {
        private Layout layout;

        public Layout getLayout() { return layout; }

        /**
         * Sits three levels deep, at display.layout.toplight, which holds an open number and a gif
         * string.
         */
        public static class Layout {
            private ToplightEntity toplight;

            public ToplightEntity getToplight() { return toplight; }

            public static class ToplightEntity {
                private int open;
                private String gif;

                public int getOpen() { return open; }

                public String getGif() { return gif; }
            }
        }
    }

    public static class Config {
        /**
         * The JSON key icon_protrusion maps here by field name; only the getter is camel-cased.
         */
        private int icon_protrusion;
        private Protrusion protrusion;
        private Global global;

        public int getIconProtrusion() { return icon_protrusion; }

        public Protrusion getProtrusion() { return protrusion; }

        public Global getGlobal() { return global; }

        /**
         * Six image strings: an on and an off value for each of normal, grey and fest.
         */
        public static class Protrusion {
            private String normal_on;
            private String normal_off;
            private String grey_on;
            private String grey_off;
            private String fest_on;
            private String fest_off;

            public String getNormal_on() { return normal_on; }

            public String getNormal_off() { return normal_off; }

            public String getGrey_on() { return grey_on; }

            public String getGrey_off() { return grey_off; }

            public String getFest_on() { return fest_on; }

            public String getFest_off() { return fest_off; }
        }

        /**
         * Read on every TemplateManager call. Its grey, red, header_bg_white, classic_bottom and
         * meal_card ints count as set only when they are exactly 1.
         */
        public static class Global {
            private List<ThemeStyleEntity> themestylelist;
            private int grey;
            private int red;
            private int header_bg_white;
            private int classic_bottom;
            private int meal_card;
            /**
             * The list returned by TemplateManager.getKitConfiguration, kept in JSON order.
             */
            private List<MenuEntity> kits;
            private String logo;
            private String classic_head;
            private String theme_color;
            private int change_site;
            private int title_align;
            private String header_color;
            private Update update;
            private String startup_prompt;

            public List<ThemeStyleEntity> getThemestylelist() { return themestylelist; }

            public int getGrey() { return grey; }

            public int getRed() { return red; }

            public int getHeader_bg_white() { return header_bg_white; }

            public int getClassic_bottom() { return classic_bottom; }

            public int getMeal_card() { return meal_card; }

            public List<MenuEntity> getKits() { return kits; }

            public String getLogo() { return logo; }

            public String getClassic_head() { return classic_head; }

            public String getTheme_color() { return theme_color; }

            public int getChange_site() { return change_site; }

            public int getTitle_align() { return title_align; }

            public String getHeader_color() { return header_color; }

            public Update getUpdate() { return update; }

            public String getStartup_prompt() { return startup_prompt; }

            /**
             * A nested update block with a version_code and a url; version_code stays 0 when the
             * key is absent.
             */
            public static class Update {
                private int version_code;
                private String url;

                public int getVersion_code() { return version_code; }

                public String getUrl() { return url; }
            }
        }
    }
}
