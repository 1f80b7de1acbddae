/*
 * Update step for version 1; its doUpdate only logs that number under tag "AbstractUpdater".
 */
package com.ixraren.cloudplay.update;

import android.content.Context;
import android.util.Log;

public class Updater1_0 extends AbstractUpdater {

	public Updater1_0(Context context) {
		super(context, 1);
	}

	@Override
	public void doUpdate() {
		Log.i(tag, "doUpdate : " + getVersion());
	}
}
