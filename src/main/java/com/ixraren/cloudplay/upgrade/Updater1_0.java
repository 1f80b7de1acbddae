/*
 * Migration step with version 1 whose doUpdate only logs that number.
 */
package com.ixraren.cloudplay.upgrade;

import android.util.Log;

public class Updater1_0 extends AbstractUpdater
{

	public Updater1_0()
	{
		super( 1 );
	}

	@Override
	public void doUpdate()
	{
		Log.i( tag , "doUpdate : " + getVersion());
		
	}

}
