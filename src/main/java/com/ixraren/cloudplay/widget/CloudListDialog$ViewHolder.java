/*
 * Holds a list dialog row's icon and name views for reuse.
 */
package com.ixraren.cloudplay.widget;

import android.widget.ImageView;
import android.widget.TextView;

/**</br>
 * 类描述：ListDialog中的item布局持有类
 */
class CloudListDialog$ViewHolder {
	ImageView icon = null;
	TextView name = null;
}
