/*
 * Runs a fresh SystemDataUpdater's migrations on an AsyncTask background thread and returns no
 * result.
 */
package com.ixraren.cloudplay.upgrade;

import android.os.AsyncTask;

public class UpdaterTask extends AsyncTask<Void, Void, Void>
{

	@Override
	protected Void doInBackground( Void... params )
	{
		SystemDataUpdater updater = new SystemDataUpdater();
		updater.doUpdate();
		return null;
	}

}
