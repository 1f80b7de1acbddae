/*
 * Update step for version 2; its doUpdate only logs that number under tag "AbstractUpdater".
 */
package com.ixraren.cloudplay.update;

import android.content.Context;
import android.util.Log;

public class Updater2_0 extends AbstractUpdater {

	public Updater2_0(Context context) {
		super(context, 2);
	}

	@Override
	public void doUpdate() {
		Log.i(tag, "doUpdate : " + getVersion());
	}
}
