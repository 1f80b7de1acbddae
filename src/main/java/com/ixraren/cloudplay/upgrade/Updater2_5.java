/*
 * Migration step with version 3 whose doUpdate only logs that number.
 */
package com.ixraren.cloudplay.upgrade;

import android.util.Log;

public class Updater2_5 extends AbstractUpdater
{

	public Updater2_5()
	{
		super( 3 );
	}

	@Override
	public void doUpdate()
	{
		Log.i( tag , "doUpdate : " + getVersion());
	}

}
