/*
 * Type token for the clear-recent response handler, so the server reply is parsed as
 * CBaseResponse<String>. The anonymous subclass keeps the generic type available at runtime.
 */
package com.ixraren.cloudplay.ui.more;

import com.alibaba.fastjson.TypeReference;
import com.ixraren.cloudplay.mobileapi.response.CBaseResponse;

class RecentPlayListActivity$RecentPlayListFragment$2 extends
        TypeReference<CBaseResponse<String>> {
    final RecentPlayListActivity$RecentPlayListFragment fragment;

    RecentPlayListActivity$RecentPlayListFragment$2(final RecentPlayListActivity$RecentPlayListFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
