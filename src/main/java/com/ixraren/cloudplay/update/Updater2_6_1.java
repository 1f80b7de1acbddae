/*
 * Update step registered with version 5; its doUpdate only logs that number under tag
 * "AbstractUpdater".
 */
package com.ixraren.cloudplay.update;

import android.content.Context;
import android.util.Log;

public class Updater2_6_1 extends AbstractUpdater {

	public Updater2_6_1(Context context) {
		super(context, 5);
	}

	@Override
	public void doUpdate() {
		Log.i(tag, "doUpdate : " + getVersion());
	}
}
