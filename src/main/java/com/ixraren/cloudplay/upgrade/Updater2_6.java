/*
 * Migration step with version 4 whose doUpdate only logs that number.
 */
package com.ixraren.cloudplay.upgrade;

import android.util.Log;

public class Updater2_6 extends AbstractUpdater
{

	public Updater2_6()
	{
		super( 4 );
	}

	@Override
	public void doUpdate()
	{
		Log.i( tag , "doUpdate : " + getVersion());
	}

}
