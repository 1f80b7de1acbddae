/*
 * Gives each star-list row a subtitle that shows the record's update time in relative form; every
 * other row detail comes from RecordListFragment.RecordAdapter.
 */
package com.ixraren.cloudplay.v3;

import android.content.Context;

import com.ixraren.cloudplay.bean.AbstractMetadata;
import com.ixraren.cloudplay.utils.TimeFormatterUtils;

import java.text.ParseException;

class StarListActivity$StarListFragment$1 extends RecordListFragment.RecordAdapter {
    final StarListActivity$StarListFragment fragment;

    StarListActivity$StarListFragment$1(final StarListActivity$StarListFragment fragment,
            final Context context) {
        super( context );
        this.fragment = fragment;
    }

    /**
     * Passes the record's update Date to the formatter. On ParseException the trace is printed and
     * the row gets a null subtitle.
     */
    @Override
    public String getSubtitle(final AbstractMetadata metadata) {
        String formatSmartDate;
        try {
            formatSmartDate = TimeFormatterUtils.formatRelativeTime(metadata.getUpdateTime());
        } catch (ParseException ex) {
            ex.printStackTrace();
            formatSmartDate = null;
        }
        return formatSmartDate;
    }
}
