/*
 * Runs the SystemDataUpdater chain off the main thread in doInBackground, building a fresh updater
 * from the held Context on each execution and producing no result.
 */
package com.ixraren.cloudplay.update;

import android.content.Context;
import android.os.AsyncTask;

public class UpdaterTask extends AsyncTask<Void , Void , Void> {

	private Context	context;
	
	public UpdaterTask(Context context) {
		this.context	=	context;
	}
	
	@Override
	protected Void doInBackground(Void... paramArrayOfParams) {
		SystemDataUpdater systemDataUpdater = new SystemDataUpdater(context);
		systemDataUpdater.doUpdate();
		return null;
	}

}
