package com.ixraren.cloudplay.widget;

import com.ixraren.cloudplay.model.ListDialogItem;

/**</br>
 * 类描述：CloudListDialog的item点击监听器接口
 * @param <T> 用户自定义的ListDialogItem类型
 */
public interface CloudListDialog$OnDialogItemClickListener<T extends ListDialogItem> {
	
	/**</br>
	 * 函数功能描述：点击事件回调
	 * @param item 被点击的item实例
	 */
	public void onDialogItemClick(T item);
	
}
