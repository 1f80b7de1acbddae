/*
 * An update step passing 7 to AbstractUpdater; doUpdate only logs getVersion.
 */
package com.ixraren.cloudplay.update;

import android.content.Context;
import android.util.Log;

public class Updater3_1 extends AbstractUpdater {

	public Updater3_1(Context context) {
		super(context, 7);
	}

	@Override
	public void doUpdate() {
		Log.i(tag, "doUpdate : " + getVersion());
	}
}
