/*
 * Reverses the natural order of the records' update times so that RewardsDetailFragment's
 * Collections.sort puts the latest entries first.
 */
package com.ixraren.cloudplay.ui.more;

import com.ixraren.cloudplay.model.CpUserSpaceDetail;

import java.util.Comparator;

// Orders details by update time, newest first
class RewardsDetailFragment$1
  implements Comparator<CpUserSpaceDetail>
{
  final RewardsDetailFragment fragment;

  RewardsDetailFragment$1(RewardsDetailFragment fragment)
  {
    this.fragment = fragment;
  }

  public int compareByUpdateTime(CpUserSpaceDetail detail, CpUserSpaceDetail otherDetail)
  {
    // The arguments are swapped in compareTo, so if detail's time compares greater than
    // otherDetail's, the result is negative and detail sorts ahead.
    return otherDetail.getUpdateTime().compareTo(detail.getUpdateTime());
  }

  @Override
  public int compare(CpUserSpaceDetail detail, CpUserSpaceDetail otherDetail)
  {
    return compareByUpdateTime(detail, otherDetail);
  }
}
