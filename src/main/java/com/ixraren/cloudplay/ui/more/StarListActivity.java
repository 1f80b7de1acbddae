/*
 * Shows the user's starred items in a list fragment and lets them open starred folders and unstar
 * entries. StarListLoader fetches the star list in the background; onLoadFinished passes it to
 * bindData, which also records it as currentRecords. Opening a folder pushes currentRecords onto
 * historyStack and loads the folder's children on a worker thread. Back, from the system key or
 * the toolbar home button, first closes an open item menu, then returns one folder level, and only
 * then leaves the activity.
 */
package com.ixraren.cloudplay.ui.more;

import android.app.Activity;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.RequestParams;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.mobileapi.CBResponseHandler;
import com.ixraren.cloudplay.mobileapi.CloudAsyncClient;
import com.ixraren.cloudplay.mobileapi.CloudSyncClient;
import com.ixraren.cloudplay.mobileapi.loader.AsyncLoader;
import com.ixraren.cloudplay.mobileapi.params.BaseAuthParam;
import com.ixraren.cloudplay.mobileapi.params.RecordParam;
import com.ixraren.cloudplay.mobileapi.params.RecordParam.RecordType;
import com.ixraren.cloudplay.mobileapi.response.CBaseResponse;
import com.ixraren.cloudplay.model.CpFileBean;
import com.ixraren.cloudplay.model.CpHistoryBean;
import com.ixraren.cloudplay.ui.base.RecordListFragment;
import com.ixraren.cloudplay.ui.base.SubPageActivity;
import com.ixraren.cloudplay.utils.TimeFormatterUtils;
import com.ixraren.cloudplay.widget.CloudToast;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 我的收藏
 * 
 */
public class StarListActivity extends SubPageActivity {
	
	public void onBackPressed() {
		boolean handled = false;
		// The fragment gets first claim on back presses, so menus and folder levels are unwound
		// before the activity closes.
		if (starListFragment != null) {
			handled = starListFragment.dismissMenu();
		}
		if (!handled) {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star_list);
		
		// On a fresh start the fragment is added; after recreation the one the FragmentManager
		// restored is looked up instead, so no second copy is stacked in the container.
		if (savedInstanceState == null) {
			starListFragment = new StarListFragment();
			getFragmentManager().beginTransaction()
					.add(R.id.container, starListFragment)
					.commit();
		} else {
			starListFragment = (RecordListFragment) getFragmentManager().findFragmentById(R.id.container);
		}
		
		setTitleRes(R.string.str_star_list);
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home goes through onBackPressed so it also steps out of folders instead of closing
			// at once.
			onBackPressed();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
	private RecordListFragment starListFragment = null;
	public static class StarListFragment extends RecordListFragment<CpHistoryBean> {
		
		/**
		 * Lists shown before each folder was opened, newest on top; created lazily in bindData, so
		 * it is null until data has been bound once.
		 */
		private Stack<List<CpHistoryBean>> historyStack = null;
		private List<CpHistoryBean> currentRecords = null;
		
        @Override
        protected int getListLayoutId() {
        	return R.drawable.ic_star_empty;
        }
        
        private RequestParams buildPathParams(String path) {
	        // The folder path is added to the standard authenticated request parameters.
	        RequestParams params = new BaseAuthParam();
	        params.put("path", path);
			return params;
        }
        
        private List<CpHistoryBean> toHistoryBeans(List<CpFileBean> beans) {
        	// A null or empty listing becomes null, so an empty folder is bound as null data.
        	if (beans == null || beans.isEmpty()) {
        		return null;
        	}
        	
        	List<CpHistoryBean> result = new ArrayList<CpHistoryBean>();
        	for (CpFileBean file : beans) {
        		result.add(CpHistoryBean.parseFromFileBean(file));
        	}
        	return result;
        }
        
        private void shareItem(final CpHistoryBean folder) {
			// Nothing is pushed when no list has been bound yet, so there is no level to return
			// to.
			if (currentRecords != null) {
				historyStack.push(currentRecords);
			}
			
			new Thread() {
				@Override
				public void run() {
					// Both server calls are synchronous, which is why they run on a plain thread:
					// resolve the folder's path from its metaId, then list the files under that
					// path.
					String path = CloudSyncClient.getPathByMetaId(folder.getMetaId());
					List<CpFileBean> subFiles = CloudSyncClient.getMetadataFiles(
							buildPathParams(path));

		        	final List<CpHistoryBean> result = toHistoryBeans(subFiles);
					Activity activity = getActivity();
					// If the fragment has been detached meanwhile, the result is dropped rather
					// than posted.
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						public void run() {
							bindData(null, result);
						}
					});
				}
			}.start();
        }
        
        /**
         * bindData stores the popped list as currentRecords without pushing, so each call removes
         * exactly one level. Example: root, then folder A, then B leaves [root, A]; back shows A
         * with [root], back again shows root with an empty stack, and the next back returns false
         * so the activity closes.
         */
        private boolean goBackFolder() {
        	if (historyStack != null && !historyStack.isEmpty()) {
                bindData(null, historyStack.pop());
                return true;
        	}
        	return false;
        }
        
        @Override
        public void bindData(Loader<List<CpHistoryBean>> loader, List<CpHistoryBean> data) {
        	super.bindData(loader, data);
        	if (historyStack == null) {
        		historyStack = new Stack<List<CpHistoryBean>>();
        	}
        	this.currentRecords = data;
        }
        
        @Override
        public void onItemSelected(final CpHistoryBean data) {
            // Unstarring is sent as a history delete carrying only the item's metaId; the progress
            // indicator stays on until either callback runs.
            setProgressVisible(true);
            CBResponseHandler handler = new CBResponseHandler(
            		new TypeReference<CBaseResponse<String>>(){}) {
                @Override
                public void onFailure(int code, String message) {
                    CloudToast.showTextWithIconToast(getActivity(), message, R.drawable.ic_toast_warn);
                    setProgressVisible(false);
                }
                
                public void onUnstarSuccess(String tip) {
                	CloudToast.showTextWithIconToast(getActivity(), "取消加心成功", R.drawable.ic_toast_success);
                	((ArrayAdapter)getAdapter()).remove(data);
                    ((ArrayAdapter)getAdapter()).notifyDataSetChanged();
                    setProgressVisible(false);
                }
                
                @Override
                public void onSuccess(Object tip) {
                	onUnstarSuccess((String) tip);
                }
            };
            
            CpFileBean file = new CpFileBean();
            file.setMetaId(data.getMetaId());
            CloudAsyncClient.deleteFromHistory(file, handler);
            // Swiped-open rows are closed right away, without waiting for the server reply.
            getListView().getRefreshableView().closeOpenedItems();
        }
        
        @Override
        public void playItem(int index) {
        	CpHistoryBean data = (CpHistoryBean)getAdapter().getItem(index);
        	// Null or non-folder items use the base behaviour; folders hide the content and load
        	// their children instead.
        	if (data == null || !data.isDir()) {
        		super.playItem(index);
        	} else {
        		setContentShownAnimated(false);
        		shareItem(data);
        	}
        }
        
		@Override
		public RecordListFragment<CpHistoryBean>.RecordAdapter<CpHistoryBean> createAdapter() {
		    return new RecordAdapter<CpHistoryBean>(getActivity()) {
	            public String formatTime (CpHistoryBean bean) {
	                // Returns null when the creation time cannot be parsed.
	                String time = null;
	                try {
	                    time = TimeFormatterUtils.formatRelativeTime(bean.getCreateTime());
	                } catch (ParseException e) {
	                    e.printStackTrace();
	                }
	                return time;
	            }
	        };
		}
		
		@Override
		public String[] getMenuItems() {
			return new String[] { "删除", "分享", "取消" };
		}
		
		@Override
		public boolean dismissMenu() {
		    boolean handled = false;
		    // An open menu is closed first; only when there was none does back move up a folder
		    // level.
		    if (!super.dismissMenu()) {
		    	handled = goBackFolder();
		    }
		    return handled;
		}

		@Override
		public AsyncLoader<List<CpHistoryBean>> newLoader() {
			return new StarListLoader(getActivity());
		}

		@Override
        public void onLoadFinished(Loader<List<CpHistoryBean>> loader, List<CpHistoryBean> data) {
           bindData(loader, data);
	    }

	    @Override
	    public void onLoaderReset(Loader<List<CpHistoryBean>> loader) {
	        
	    }
	}
	
	static class StarListLoader extends AsyncLoader<List<CpHistoryBean>> {

		public StarListLoader(Context context) {
			super(context);
		}
		
        /**
         * Blocking fetch of the star list; loadInBackground calls it off the UI thread.
         */
        public List<CpHistoryBean> loadStarList() {
            RecordParam param = new RecordParam(RecordType.StarList);
    	    List<CpHistoryBean> data = CloudSyncClient.getHistory(param);
    	    return data;
		}
		
		@Override
		public List<CpHistoryBean> loadInBackground() {
			return loadStarList();
		}
		
	}
}
