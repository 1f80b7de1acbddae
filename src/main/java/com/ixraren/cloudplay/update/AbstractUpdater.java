package com.ixraren.cloudplay.update;

import android.content.Context;

import com.ixraren.cloudplay.utils.UserConfig;

/**
 * Base Updater Class to do a certain update.
 * 
 * An updater only needs to run while the saved version is below its own version.
 */
public abstract class AbstractUpdater {
	
	String tag = AbstractUpdater.class.getSimpleName();
	
	protected Context context;
	
	protected int version;
	
	protected UserConfig userConfig;
	
	public AbstractUpdater(Context context, int version) {
		super(); 
		this.version	=	version;
		this.context	=	context;
		this.userConfig	=	UserConfig.getInstance(context);
	}
	
	public int getVersion() {
		return version;
	}
		
	public Integer getSavedVersion() {
		return (userConfig.getLastVersionCode());
	}
	
	/**
	 * Final, so every updater records exactly its own version as the last applied one.
	 */
	public final void saveVersion() {
		userConfig.setLastVersionCode(getVersion());
	}
	
	public Boolean needsUpdate() {
		// Only a saved version strictly below this updater's version triggers the update; equal or
		// higher skips it.
		return getSavedVersion().compareTo(version) < 0 ;
	}
	
	public abstract void doUpdate();
	
}
