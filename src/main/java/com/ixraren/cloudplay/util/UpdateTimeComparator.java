package com.ixraren.cloudplay.util;

import com.ixraren.cloudplay.bean.AbstractMetadata;

import java.util.Comparator;

final class UpdateTimeComparator implements Comparator<AbstractMetadata> {

	@Override
	public int compare(AbstractMetadata lhs, AbstractMetadata rhs) {
		return compareByUpdateTime(lhs, rhs);
	}

	// 按更新时间倒序
	public int compareByUpdateTime(AbstractMetadata lhs, AbstractMetadata rhs) {
		// Operands are swapped so the newest update time sorts first.
		return rhs.getUpdateTime().compareTo(lhs.getUpdateTime());
	}
}
