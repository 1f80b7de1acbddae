package com.ixraren.cloudplay.ui.more;

import android.content.Context;

import com.ixraren.cloudplay.mobileapi.CloudSyncClient;
import com.ixraren.cloudplay.mobileapi.loader.AsyncLoader;
import com.ixraren.cloudplay.mobileapi.params.BaseAuthParam;
import com.ixraren.cloudplay.model.CpInvitingCodeBean;
import com.ixraren.cloudplay.utils.UserConfig;

import java.util.List;

/**
 * Fetches the invite codes into UserConfig, then parses, on a background thread, the codes stored
 * there. The resulting list goes to the fragment's onLoadFinished.
 */
class InvitingCodeFragment$InvitingCodeLoader extends
        AsyncLoader<List<CpInvitingCodeBean>> {
    public InvitingCodeFragment$InvitingCodeLoader(Context context) {
        super(context);
    }

    @Override
    public List<CpInvitingCodeBean> loadInBackground() {
        return loadCodes();
    }

    public List<CpInvitingCodeBean> loadCodes() {
        CloudSyncClient.syncInvitingUsers(getContext(), new BaseAuthParam());
        final UserConfig userConfig = UserConfig
                .getInstance(getContext());
        final String codes = userConfig.getAllInviteCodes();
        return CloudSyncClient.parseInvitingCodes(codes);
    }
}
