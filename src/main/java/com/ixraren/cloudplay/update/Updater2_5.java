/*
 * Update step for version 3; its doUpdate only logs that number under tag "AbstractUpdater".
 */
package com.ixraren.cloudplay.update;

import android.content.Context;
import android.util.Log;

public class Updater2_5 extends AbstractUpdater {

	public Updater2_5(Context context) {
		super(context, 3);
	}

	@Override
	public void doUpdate() {
		Log.i(tag, "doUpdate : " + getVersion());
	}
}
