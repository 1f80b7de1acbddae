/*
 * Lets the user pick another account and share a video with it. On creation the share history is
 * fetched into the list adapter and cached in sharedUsers; each edit of the search box starts a
 * SearchLocalTask that filters that cached list off the UI thread. Pressing Enter instead asks the
 * server for that exact username and replaces the list with the single match. Tapping a row sends
 * the share request for the "video_to_share" intent extra, unless the row is the signed-in user.
 * The latest filter task is kept in searchTask so the next keystroke or onDestroy can cancel it.
 */
package com.ixraren.cloudplay.ui.more;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.adapter.ShareUserAdapter;
import com.ixraren.cloudplay.mobileapi.CBResponseHandler;
import com.ixraren.cloudplay.mobileapi.CloudAsyncClient;
import com.ixraren.cloudplay.mobileapi.response.CBaseResponse;
import com.ixraren.cloudplay.model.SharedUser;
import com.ixraren.cloudplay.ui.base.BaseActivity;
import com.ixraren.cloudplay.utils.CLog;
import com.ixraren.cloudplay.utils.TaskUtil;
import com.ixraren.cloudplay.utils.UserConfig;
import com.ixraren.cloudplay.utils.Utils;
import com.ixraren.cloudplay.widget.CloudToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友分享
 * 
 */
public class ShareToPPUserActivity extends BaseActivity {

	static final String TAG = ShareToPPUserActivity.class.getSimpleName();
	
	private ListView userListView = null;
	
	EditText searchEditText = null;
	TextView searchCancelView = null;
	
	ShareUserAdapter userAdapter = null;
	List<SharedUser> sharedUsers = null;
	SearchLocalTask searchTask = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_share_to_pp);
	    
	    initViews();
	    setListeners();
	    
	    loadSharedUsers();
	    getSupportActionBar().setHomeButtonEnabled(true);
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
    protected void onDestroy() {
	    super.onDestroy();
	    
	    // Cancelling here sets the task's cancelled flag, so a filter still running cannot
	    // repopulate the adapter after the screen is gone.
	    TaskUtil.cancelTask(searchTask);
    }

	/**
     * 初始化界面
     */
    private void initViews(){
    	setTitleText("好友分享");
    	userListView = (ListView) findViewById(R.id.share_user_list);
    	searchEditText = (EditText) findViewById(R.id.cloud_search_key_et);
    	searchCancelView = (TextView) findViewById(R.id.cloud_search_cancel);
    	
    	userAdapter = new ShareUserAdapter(this);
    	userListView.setAdapter(userAdapter);
    }
    
    private void setListeners(){
    	searchEditText.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Only the key-up event is acted on, so one Enter press starts one server search
				// instead of one for down and one for up.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						searchUser(searchEditText.getText().toString().trim());
						Utils.toggleSoftInput(getApplicationContext(), searchEditText, false);
						handled = true;
					}
				}
				return handled;
			}
		});
    	
    	searchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The adapter flag is cleared on every edit; the row click handler ignores taps
				// while it is set.
				userAdapter.setNotPptvUser(false);
				// The recent-share header is shown only for an empty box with a non-empty history;
				// any typed text hides the header and shows the cancel button.
				if (TextUtils.isEmpty(s) && sharedUsers != null
				        && !sharedUsers.isEmpty()) {
					searchCancelView.setVisibility(View.GONE);
					findViewById(R.id.cloud_recent_share).setVisibility(View.VISIBLE);
				} else {
					searchCancelView.setVisibility(View.VISIBLE);
					findViewById(R.id.cloud_recent_share).setVisibility(View.GONE);
				}
				
				// Only one filter task runs at a time; onResult also drops results whose keyword
				// no longer matches the box, in case a cancelled task still finishes.
				if (TaskUtil.isTaskRunning(searchTask)) {
					TaskUtil.cancelTask(searchTask);
				}
				searchTask = new SearchLocalTask(
						searchEditText.getText().toString().trim());
				TaskUtil.executeTask(searchTask);
			}
		});
    	
    	searchCancelView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which restores the header and runs an
				// empty-keyword filter that shows the whole cached history again.
				searchEditText.setText("");
				searchEditText.clearFocus();
				Utils.toggleSoftInput(getApplicationContext(), searchEditText, false);
			}
		});
    	
    	userListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, 
					long id) {
				if (userAdapter.isNotPptvUser()) {
					return;
				}
				
				SharedUser user = userAdapter.getItem(position);
				if (user == null || TextUtils.isEmpty(user.getUsername())) {
					return;
				}
				
				// Self-shares are blocked by comparing the row's username with the stored login
				// name.
				if (user.getUsername().equals(UserConfig.getInstance(ShareToPPUserActivity.this)
						.getUserName())) {
					Toast.makeText(getApplicationContext(),"不能分享给自己", Toast.LENGTH_SHORT).show();
				} else {
					shareToUser(user.getUsername());
				}
			}
		});
    }
    
    /**
     * A successful lookup replaces the whole list with one user; a failure only shows a toast and
     * leaves the list as it was. The next edit of the box re-runs the local filter over the cached
     * history.
     */
    private void searchUser(final String userName) {
	    CloudAsyncClient.getUserByName(userName, 
	    		new CBResponseHandler<SharedUser>(
	    				new TypeReference<CBaseResponse<SharedUser>>(){}) {
	        @Override
	        public void onFailure(int code, String message) {
	        	Toast.makeText(getApplicationContext(), R.string.not_pptv_user,
	        			Toast.LENGTH_SHORT).show();
	        }
	        
	        @Override
	        public void onSuccess(SharedUser user) {
	        	if (user == null || userAdapter == null) {
	        		return;
	        	}
	        	userAdapter.clear();
		        userAdapter.add(user);
		        userAdapter.notifyDataSetChanged();
	        }
	    });
    }
    
    final void shareToUser(final String userName) {
	    String metaId = getIntent().getStringExtra("video_to_share");
	    CloudAsyncClient.shareToAccount(metaId, userName, new CBResponseHandler(
	    		new TypeReference<CBaseResponse<String>>(){}) {
	        @Override
	        public void onFailure(int code, String message) {
	            CloudToast.showTextWithIconToast(getApplicationContext(), 
	            		"分享失败", R.drawable.ic_toast_warn);
	        }
	        
	        public void showShareSuccess(String msg) {
	        	CloudToast.showTextWithIconToast(getApplicationContext(), 
	        			"分享成功", 
	        			R.drawable.ic_toast_success);
	        	// A successful share closes this screen.
	        	finish();
	        }
	        
	        @Override
	        public void onSuccess(Object tip) {
	        	showShareSuccess((String) tip);
	        }
	    });
    }

	/**
	 * A null or empty history leaves both the adapter and sharedUsers untouched, so sharedUsers
	 * stays null and every later filter yields null.
	 */
	private void loadSharedUsers(){
		CloudAsyncClient.getShareHistory(new CBResponseHandler<List<SharedUser>>(
				new TypeReference<CBaseResponse<List<SharedUser>>>(){}) {

					@Override
					public void onFailure(int code, String message) {
						CLog.debug(TAG, message);
						Toast.makeText(getApplicationContext(), 
								"网络连接错误，请稍后再试", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(List<SharedUser> users) {
						if (users == null || users.isEmpty() || userAdapter == null) {
							return;
						}
						sharedUsers = users;
						userAdapter.clear();
						userAdapter.addAll(users);
						userAdapter.notifyDataSetChanged();
					}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return false;
	}
	
	@Override
	public void setTitleRes(int resId) {}
	
	public class SearchLocalTask extends AsyncTask<Void, Void, List<SharedUser>> {
		
		private String keyword = "";
		/**
		 * Set by onCancelled and checked first in onResult.
		 */
		private boolean cancelled = false;
		
		public SearchLocalTask (String keyword) {
			this.keyword = keyword;
		}
		
		/**
		 * An empty keyword, or no cached history, returns sharedUsers itself rather than a copy.
		 * Otherwise each user whose nickname or username contains the keyword is kept;
		 * String.contains is case-sensitive, so "li" matches "alice" but not "Li".
		 */
		protected List<SharedUser> queryLocalUsers(Void... params) {
			List<SharedUser> results = null;
			if (TextUtils.isEmpty(keyword) || sharedUsers == null) {
				results = sharedUsers;
			} else {
				results = new ArrayList<SharedUser>();
				for (SharedUser user : sharedUsers) {
					//匹配昵称或者用户名
					if (user.getNikeName().contains(keyword)
							|| user.getUsername().contains(keyword)) {
						results.add(user);
					}
				}
			}
			return results;
		}
		
		protected void onResult(final List<SharedUser> users) {
			super.onPostExecute(users);
			
			if (cancelled) {
				return;
			}
			
			//如果任务结束后，搜索框的关键字已改变，则弃此结果
			if (!keyword.equals(
					searchEditText.getText().toString().trim())) {
				return;
			}
			
			// The header follows the result: hidden when nothing matched, shown otherwise.
			if (users == null || users.isEmpty()) {
				findViewById(R.id.cloud_recent_share).setVisibility(View.GONE);
			} else {
				findViewById(R.id.cloud_recent_share).setVisibility(View.VISIBLE);
			}
			
			userAdapter.clear();
    		userAdapter.addAll(users);
		}
		
		@Override
        protected List<SharedUser> doInBackground(Void... params) {
			return queryLocalUsers(params);
        }
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancelled = true;
		}
		
		@Override
		protected void onPostExecute(List<SharedUser> result) {
			onResult(result);
		}
	}
}
