/*
 * Models a play-history record on top of FileInfo, adding modification time, last play device,
 * duration and last position. The _PU constants hold capitalized key names for these records, so
 * ID_PU is "MetaId", while FileInfo's own ID is "id". SORT_BY_MODIFY_TIME puts the most recently
 * modified records first.
 */
package com.ixraren.cloudplay.old.bean;

import com.ixraren.cloudplay.model.FileInfo;

import java.util.Comparator;

public class PublicCloudPlayHistoriesInfo extends FileInfo {

	public static final String ID_PU = "MetaId";
	public static final String PID_PU = "Pid";
	public static final String FID_PU = "Fid";
	public static final String NAME_PU = "Name";
	public static final String CHANNEL_ID_PU = "Id";
	public static final String DURATION_PU = "Duration";
	public static final String DEVICE_PU = "Device";
	public static final String POS_PU = "Pos";
	public static final String MODIFYTIME_PU = "_mt";
	/**
	 * A larger modifyTime sorts earlier. Explicit comparisons rather than a subtraction keep two
	 * longs from overflowing when reduced to an int, and equal times return 0.
	 */
	public static final Comparator<PublicCloudPlayHistoriesInfo> SORT_BY_MODIFY_TIME = new Comparator<PublicCloudPlayHistoriesInfo>() {
		
		public int compare(PublicCloudPlayHistoriesInfo info1, PublicCloudPlayHistoriesInfo info2) {
			if(info1.getModifyTime() > info2.getModifyTime()) {
				return -1;
			} else if(info1.getModifyTime() < info2.getModifyTime()) {
				return 1;
			} else {
				return 0;
			}
		}
	};	
	private long modifyTime;
	/**
	 * Held as an int code; this class defines no mapping for its values.
	 */
	private int lastPlayDevice;
	private int duration;
	private int lastPos;
	


	/**
	 * @return the lastPos
	 */
	public int getLastPos() {
		return lastPos;
	}

	/**
	 * @return the duration
	 */
	public int getDuration() {
		return duration;
	}

	/**
	 * @return the modifyTime
	 */
	public long getModifyTime() {
		return modifyTime;
	}

	/**
	 * @return the lastPlayDevice
	 */
	public int getLastPlayDevice() {
		return lastPlayDevice;
	}

	/**
	 * @param lastPos
	 *            the lastPos to set
	 */
	public void setLastPos(int lastPos) {
		this.lastPos = lastPos;
	}

	/**
	 * @param duration
	 *            the duration to set
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * @param modifyTime
	 *            the modifyTime to set
	 */
	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}

	/**
	 * @param lastPlayDevice
	 *            the lastPlayDevice to set
	 */
	public void setLastPlayDevice(int lastPlayDevice) {
		this.lastPlayDevice = lastPlayDevice;
	}

}
