/*
 * Migration step with version 5 whose doUpdate only logs that number.
 */
package com.ixraren.cloudplay.upgrade;

import android.util.Log;

public class Updater2_6_1 extends AbstractUpdater
{

	public Updater2_6_1()
	{
		super( 5 );
	}

	@Override
	public void doUpdate()
	{
		Log.i( tag , "doUpdate : " + getVersion());
	}

}
