package com.ixraren.cloudplay.ui.main;

import com.ixraren.cloudplay.model.CpFileBean;

import java.util.List;
import java.util.Map;

/**
 * Hears the result of a folder listing: the "folder_list" and "file_list" sections, or an error
 * code.
 */
public abstract class RequestFileListener {

	public abstract void onSuccess(Map<String, List<CpFileBean>> fileMap);

	public abstract void onError(int errorCode);
}
