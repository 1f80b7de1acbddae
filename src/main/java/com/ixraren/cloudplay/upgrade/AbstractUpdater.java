/*
 * Base for one data-migration step that runs when the version saved in UserConfig is below its own
 * version; saveVersion then writes that version back.
 */
package com.ixraren.cloudplay.upgrade;

import com.ixraren.cloudplay.util.UserConfig;

public abstract class AbstractUpdater
{
	/**
	 * This is the base class's simple name, so every subclass logs under "AbstractUpdater".
	 */
	String			tag	= AbstractUpdater.class.getSimpleName();
	protected int	version;

	public AbstractUpdater( int version )
	{
		this.version = version;
	}
	public int getVersion()
	{
		return version;
	}
	
	public Integer getUserVersion()
	{
		return UserConfig.getDataVersion();
	}
	public final void saveVersion()
	{
		UserConfig.setDataVersion( getVersion() );
	}
	
	public Boolean isUpdateNeeded()
	{
		int userVersion = getUserVersion();
		// The check is strict less-than: with a stored 3, a step of version 3 is skipped and a
		// step of version 4 runs.
		if ( userVersion < version )
			return true;
		return false;
	}
	
	public abstract void doUpdate();
}
