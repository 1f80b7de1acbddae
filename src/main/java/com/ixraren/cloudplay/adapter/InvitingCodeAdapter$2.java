/*
 * Comparator that InvitingCodeAdapter.partitionCodes uses to sort each code group by get time;
 * compare just delegates to compareByGetTime.
 */
package com.ixraren.cloudplay.adapter;

import com.ixraren.cloudplay.model.CpInvitingCodeBean;

import java.util.Comparator;
import java.util.Date;

class InvitingCodeAdapter$2 implements Comparator<CpInvitingCodeBean> {
    final InvitingCodeAdapter adapter;

    InvitingCodeAdapter$2(InvitingCodeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(CpInvitingCodeBean lhs, CpInvitingCodeBean rhs) {
        return compareByGetTime(lhs, rhs);
    }

    // newest first; codes without a time go last
    public int compareByGetTime(CpInvitingCodeBean lhs, CpInvitingCodeBean rhs) {
        Date lhsTime = lhs.getGet_time();
        Date rhsTime = rhs.getGet_time();
        if (lhsTime == null || rhsTime == null) {
            // Two null times compare equal. A single null sorts after the dated code: a null left
            // side against a date returns 1.
            return lhsTime == rhsTime ? 0 : (lhsTime == null ? 1 : -1);
        }
        // The arguments are reversed, so a later date returns a negative value and comes first.
        return rhsTime.compareTo(lhsTime);
    }
}
