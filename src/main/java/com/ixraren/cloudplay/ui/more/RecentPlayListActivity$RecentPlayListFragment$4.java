/*
 * Type token for the remove-recent response handler, so the reply is parsed as
 * CBaseResponse<String>, the same shape as the token used for clearing.
 */
package com.ixraren.cloudplay.ui.more;

import com.alibaba.fastjson.TypeReference;
import com.ixraren.cloudplay.mobileapi.response.CBaseResponse;

class RecentPlayListActivity$RecentPlayListFragment$4 extends
        TypeReference<CBaseResponse<String>> {
    final RecentPlayListActivity$RecentPlayListFragment fragment;

    RecentPlayListActivity$RecentPlayListFragment$4(final RecentPlayListActivity$RecentPlayListFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
