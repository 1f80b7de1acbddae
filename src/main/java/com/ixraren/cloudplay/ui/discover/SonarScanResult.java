/*
 * Shows the results of a sonar scan as a horizontal gallery and lets the user add a tapped result
 * to their cloud. onCreate takes the list and the starting position from the launching intent's
 * extras, and a tap hands the chosen bean to addToCloud. addToCloud posts the bean to the server,
 * and its response handler fills in the bean's play string, meta id and pid before showPlayDialog
 * offers to play it. showPlayDialog is public and static, so it works with any context it is
 * given.
 */
package com.ixraren.cloudplay.ui.discover;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;

import com.alibaba.fastjson.TypeReference;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.adapter.ScanResultAdapter;
import com.ixraren.cloudplay.mobileapi.CBResponseHandler;
import com.ixraren.cloudplay.mobileapi.CloudAsyncClient;
import com.ixraren.cloudplay.mobileapi.params.SonarItemCreateParam;
import com.ixraren.cloudplay.mobileapi.response.CBaseResponse;
import com.ixraren.cloudplay.model.CpSonarVideoBean;
import com.ixraren.cloudplay.model.PlayStrHelper;
import com.ixraren.cloudplay.tasks.PlayTaskCompat;
import com.ixraren.cloudplay.ui.base.SubPageActivity;
import com.ixraren.cloudplay.widget.CustomMessageDialog;
import com.ixraren.cloudplay.widget.CustomMessageDialog$Builder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class SonarScanResult extends SubPageActivity {

	private static final String TAG = SonarScanResult.class.getName();
	Gallery gallery;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sonar_scan_result);
		getTitleBar().setMenuVisible(false);
		// The extras must hold the list under "sonar_list"; a missing "select_index" falls back to
		// the first item.
		Bundle args = this.getIntent().getExtras();
		int selecting = args.getInt("select_index", 0);
		List<CpSonarVideoBean> sonarList = (List<CpSonarVideoBean>) args.get("sonar_list");

		gallery = (Gallery) this.findViewById(R.id.sonar_result_gal);
		gallery.setAdapter(new ScanResultAdapter(this, sonarList) {
		});

		gallery.setFocusable(true);
		gallery.setSelection(selecting);

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CpSonarVideoBean bean = (CpSonarVideoBean) gallery.getItemAtPosition(position);
				addToCloud(bean);
			}
		});

		Button scanBtn = (Button) findViewById(R.id.scan_once_more);
		scanBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing this screen returns to the activity below it on the stack.
				finish();
			}
		});
	}

	/**
	 * Registers the bean's name, size and feature value with the cloud, then offers playback on
	 * success or when the server reports the item is already there.
	 */
	private void addToCloud(final CpSonarVideoBean bean) {
		CBResponseHandler mResponseHandler = new CBResponseHandler(this,
				getString(R.string.str_now_add_to_cloud), null, true,
				new TypeReference<CBaseResponse<String>>() {
				}) {

			@SuppressWarnings({"rawtypes"})
			@Override
			public void onSuccess(Object content) {
				String respString = (String) content;
				handleResponse(respString);
			}

			// Accepts either {"playStr": "x"} or {"content": "[{\"playStr\": \"x\"}]"}, where
			// content is a JSON array held as a string and only its first element is read; a first
			// element without playStr leaves the bean unchanged.
			public void handleResponse(String content) {
				try {
					JSONObject obj = new JSONObject(content);
					String playStr = null;
					if (obj.has("playStr")) {
						playStr = obj.getString("playStr");
						bean.setPlayStr(playStr);
					} else {
						playStr = obj.getString("content");
						JSONArray arr = new JSONArray(playStr);
						JSONObject cObj = arr.getJSONObject(0);
						if (cObj.has("playStr")) {
							playStr = cObj.getString("playStr");
							bean.setPlayStr(playStr);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					String playStr = bean.getPlayStr();
					PlayStrHelper playStrhelper = new PlayStrHelper(playStr);
					bean.setMetaId(playStrhelper.getMetaId());
					bean.setPid(playStrhelper.getPid());
					showPlayDialog(SonarScanResult.this, SonarScanResult.this.getString(R.string.str_has_add_to_cloud), bean);
				}
			}

			@Override
			public void onFailure(int statuscode, String content) {
				// This override reacts only to status 25; any other code shows nothing here.
				switch(statuscode) {

					// the resource is already in the cloud
					case 25:
						showPlayDialog(SonarScanResult.this, SonarScanResult.this.getString(R.string.str_has_already_added), bean);
						break;
					default:
						break;
				}
			}
		};

		SonarItemCreateParam itemParam = new SonarItemCreateParam(bean.getName(),
				bean.getSize(), bean.getFeaturePp());
		CloudAsyncClient.post("/usercloud/v1/fileops/sonarcreate", itemParam, mResponseHandler);

	}

	public static void showPlayDialog(final Context context, String str, final CpSonarVideoBean res) {
		CustomMessageDialog$Builder builder = new CustomMessageDialog$Builder(context);
		builder.setTitle(R.string.str_prompt);
		builder.setMessage(str);
		builder.setPositiveButton(R.string.str_play,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The play task gets the same bean, so when the dialog comes from
						// handleResponse it sees the meta id and pid set there.
						new PlayTaskCompat(context, res, 20, null).play();
					}
				});
		builder.setNegativeButton(R.string.str_cancel, null);
		builder.showDialog();

	}
	
}
