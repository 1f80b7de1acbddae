/*
 * Migration step with version 2 whose doUpdate only logs that number.
 */
package com.ixraren.cloudplay.upgrade;

import android.util.Log;

public class Updater2_0 extends AbstractUpdater
{

	public Updater2_0()
	{
		super( 2 );
	}

	@Override
	public void doUpdate()
	{
		Log.i( tag , "doUpdate : " + getVersion());
	}

}
