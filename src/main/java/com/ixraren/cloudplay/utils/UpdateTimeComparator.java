package com.ixraren.cloudplay.utils;

import com.ixraren.cloudplay.model.CpHistoryBean;

import java.util.Comparator;

final class UpdateTimeComparator implements Comparator<CpHistoryBean> {

	@Override
	public int compare(CpHistoryBean lhs, CpHistoryBean rhs) {
		return compareByUpdateTime(lhs, rhs);
	}

	// 按更新时间倒序
	public int compareByUpdateTime(CpHistoryBean lhs, CpHistoryBean rhs) {
		// Operands are swapped so the newest record sorts first. A recent-play bean reports its
		// update time as its create time.
		return rhs.getCreateTime().compareTo(lhs.getCreateTime());
	}
}
