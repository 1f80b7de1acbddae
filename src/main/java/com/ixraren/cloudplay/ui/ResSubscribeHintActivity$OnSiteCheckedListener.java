/*
 * Callback the adapter fires after a site's checked flag flips, by checkbox or by row click.
 */
package com.ixraren.cloudplay.ui;

import com.ixraren.cloudplay.old.bean.ResSiteInfo;

interface ResSubscribeHintActivity$OnSiteCheckedListener {
    void onSiteChecked(ResSiteInfo site);
}
