/*
 * Callback fired after a site's checked state changes in the subscribe adapter.
 */
package com.ixraren.cloudplay.ui.discover;

import com.ixraren.cloudplay.model.ResSiteInfo;

interface ResSubscribeHintActivity$OnSiteCheckedListener {
        public void onSiteChecked(ResSiteInfo site);
    }
