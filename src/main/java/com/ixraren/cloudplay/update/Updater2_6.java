/*
 * Update step for version 4; its doUpdate only logs that number under tag "AbstractUpdater".
 */
package com.ixraren.cloudplay.update;

import android.content.Context;
import android.util.Log;

public class Updater2_6 extends AbstractUpdater {

	public Updater2_6(Context context) {
		super(context, 4);
	}

	@Override
	public void doUpdate() {
		Log.i(tag, "doUpdate : " + getVersion());
	}
}
