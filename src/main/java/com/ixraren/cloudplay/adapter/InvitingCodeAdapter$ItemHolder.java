/*
 * Caches an inviting-code row's views, including the copy, share and front buttons that the
 * adapter wires to its onClick.
 */
package com.ixraren.cloudplay.adapter;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class InvitingCodeAdapter$ItemHolder {
	TextView codeText;
	TextView timestampText;
	TextView validLabel;
	ImageView newTag;
	ImageButton copyButton;
	ImageButton shareButton;
	Button frontBackground;
	
}
