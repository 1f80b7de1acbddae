/*
 * Enumerates the resource sites and maps each to Android resource ids for its logo, its display
 * name and its placeholder thumbnail. Each getter switches on its argument, not on the constant it
 * is called on, so Yyets.getLogo(Xunbo) returns the Xunbo logo.
 */
package com.ixraren.cloudplay.bean;

import com.ixraren.cloudplay.R;

public enum ResSite {
    Yyets, Xunbo;

    /**
     * A null argument throws NullPointerException from the switch. A constant with no case would
     * return 0, so a new site needs a case in all three methods.
     */
    public int getLogo(ResSite site) {
        int resource = 0;
        switch (site) {
            case Yyets:
                resource = R.drawable.yyets_checke;
                break;
            case Xunbo:
                resource = R.drawable.xunbo_checked;
                break;
        }
        return resource;
    }

    public int getName(ResSite site) {
        int resource = 0;
        switch (site) {
            case Yyets:
                resource = R.string.yyets_name;
                break;
            case Xunbo:
                resource = R.string.xunbo_name;
                break;
        }
        return resource;
    }

    public int getThumbnail(ResSite site) {
        int resource = 0;
        switch (site) {
            case Yyets:
                resource = R.drawable.res_no_pic_bg100;
                break;
            case Xunbo:
                resource = R.drawable.res_no_pic_enter;
                break;
        }
        return resource;
    }
}
