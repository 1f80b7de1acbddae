/*
 * Caches the title view of one section header for reuse.
 */
package com.ixraren.cloudplay.adapter;

import android.widget.TextView;

class InvitingCodeAdapter$GroupHolder {
	TextView titleText;
}
