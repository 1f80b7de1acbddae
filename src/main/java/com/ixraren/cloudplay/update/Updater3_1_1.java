/*
 * Update step for version 1924311; doUpdate is empty, so running it only records that number.
 */
package com.ixraren.cloudplay.update;

import android.content.Context;

public class Updater3_1_1 extends AbstractUpdater {

	public Updater3_1_1(Context context) {
		super(context, 1924311);
	}

	@Override
	public void doUpdate() {
	}
}
