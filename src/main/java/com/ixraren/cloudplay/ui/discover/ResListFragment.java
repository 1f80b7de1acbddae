/*
 * Shows resources in a grid and appends pages that subclasses fetch in loadPage, which runs in an
 * AsyncTask's background. The first page is asked for in onActivityCreated, and later pages in
 * onScroll whenever the grid's end is visible. The loading and hasMore flags let only one request
 * run at a time and stop after a short page. A tap opens ResSetDetailActivity for a set, or a
 * dialog to save the resource to the cloud or play it. A save that succeeds, or fails with code
 * 25, records a resource_subscribe row once and redraws the grid.
 */
package com.ixraren.cloudplay.ui.discover;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.TypeReference;
import com.ixraren.cloudplay.R;
import com.ixraren.cloudplay.adapter.RssInfoDetailAdapter;
import com.ixraren.cloudplay.mobileapi.CBResponseHandler;
import com.ixraren.cloudplay.mobileapi.CloudAsyncClient;
import com.ixraren.cloudplay.mobileapi.params.BaseAuthParam;
import com.ixraren.cloudplay.mobileapi.response.CBaseResponse;
import com.ixraren.cloudplay.model.CpResVideoBean;
import com.ixraren.cloudplay.tasks.PlayTaskCompat;
import com.ixraren.cloudplay.ui.ResSetDetailActivity;
import com.ixraren.cloudplay.utils.CloudplayDatabaseHelper;
import com.ixraren.cloudplay.widget.CloudToast;
import com.ixraren.cloudplay.widget.CustomMessageDialog$Builder;

import java.util.List;

/**
 * A grid of resources, loaded page by page as it scrolls to its end. A set opens its files; a
 * single resource can be saved to the cloud (then tagged, through the resource_subscribe table)
 * or played.
 */
abstract class ResListFragment extends Fragment implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {
    /**
     * A page shorter than this is taken as the last. Example: 45 items arrive as 20, 20 and 5, and
     * the third page sets hasMore to false.
     */
    static final int PAGE_SIZE = 20;

    RssInfoDetailAdapter adapter;
    private CloudplayDatabaseHelper databaseHelper;
    private GridView grid;
    private View emptyView;
    /**
     * Pages appended so far; the next request asks for loadedPage + 1, so the first is page 1.
     */
    private int loadedPage;
    private boolean loading;
    private boolean hasMore = true;

    /**
     * The given page (from 1), or null when the request failed. Runs off the main thread.
     */
    abstract List<CpResVideoBean> loadPage(int page, int size);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_res_list, container, false);
        grid = (GridView) view.findViewById(R.id.res_grid);
        emptyView = view.findViewById(R.id.res_empty);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        databaseHelper = new CloudplayDatabaseHelper(getActivity());
        adapter = new RssInfoDetailAdapter(getActivity());
        grid.setAdapter(adapter);
        grid.setEmptyView(emptyView);
        grid.setOnItemClickListener(this);
        grid.setOnScrollListener(this);
        // Runs after the adapter is set on the grid, so the first result has somewhere to go.
        loadNextPage();
    }

    /**
     * A failed page is asked for again on the next scroll to the end.
     */
    private void loadNextPage() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        // The page is fixed before the task starts, and loadedPage advances only on success, so a
        // failed page is asked for again.
        final int page = loadedPage + 1;
        new AsyncTask<Void, Void, List<CpResVideoBean>>() {
            @Override
            protected List<CpResVideoBean> doInBackground(Void... params) {
                return loadPage(page, PAGE_SIZE);
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(List<CpResVideoBean> result) {
                // Cleared before the isAdded check, so a discarded result still frees the next
                // request.
                loading = false;
                if (!isAdded()) {
                    return;
                }
                if (result == null) {
                    CloudToast.showTextResToast(getActivity(), R.string.cloud_dir_list_error_message, R.drawable.ic_dialog_failed);
                    return;
                }
                loadedPage = page;
                // An empty page also ends paging.
                hasMore = result.size() >= PAGE_SIZE;
                adapter.addAll(result);
            }
        }.execute();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount > 0 keeps an empty grid from starting requests; the first page comes from
        // onActivityCreated instead. Example: with 20 items, rows 0 to 11 visible gives 12 < 20,
        // and rows 8 to 19 visible gives 20, so the next page loads.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadNextPage();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final CpResVideoBean bean = adapter.getVideo(position);
        if (bean.isSet()) {
            Intent intent = new Intent(getActivity(), ResSetDetailActivity.class);
            intent.putExtra("title", bean.getName());
            // "pid" is the key ResSecondLevelDetailFragment reads in loadPage.
            intent.putExtra("pid", bean.getPid());
            startActivity(intent);
            return;
        }
        CustomMessageDialog$Builder builder = new CustomMessageDialog$Builder(getActivity());
        builder.setTitle(R.string.str_prompt);
        builder.setMessage(R.string.str_whether_add_to_my_cloud);
        builder.setPositiveButton(R.string.text_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                addToCloud(bean);
            }
        });
        builder.setNegativeButton(R.string.str_play, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new PlayTaskCompat(getActivity(), bean, 20, null).play();
            }
        });
        builder.showDialog();
    }

    /**
     * 25 means the cloud holds it already, which is tagged like a new save.
     */
    private void addToCloud(final CpResVideoBean bean) {
        final Context context = getActivity();
        BaseAuthParam params = new BaseAuthParam();
        params.put("fileArray", CpResVideoBean.genericResourcesJsonStr(bean));
        params.put("set", String.valueOf(bean.isSet()));
        params.put("id", String.valueOf(bean.getResId()));
        CloudAsyncClient.post("/usercloud/v1/rss/additems", params, new CBResponseHandler<String>(context,
                getString(R.string.str_now_add_to_cloud), null, true, new TypeReference<CBaseResponse<String>>() {
                }) {
            @Override
            public void onSuccess(String result) {
                onAdded(context, bean, R.string.str_has_add_to_cloud);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Any other failure code only shows the failure toast and records nothing.
                if (code == 25) {
                    onAdded(context, bean, R.string.str_has_already_added);
                } else {
                    CloudToast.showTextResToast(context, R.string.str_save_failed, R.drawable.ic_dialog_failed);
                }
            }
        });
    }

    private void onAdded(Context context, CpResVideoBean bean, int textId) {
        // The check keeps a repeated save of the same resource from adding a second row.
        if (!databaseHelper.existsResourceSubscribe(bean)) {
            databaseHelper.saveResourceSubscribe(bean, null);
        }
        // Redraws the grid after the local record changes.
        adapter.notifyDataSetChanged();
        CloudToast.showTextResToast(context, textId, R.drawable.ic_dialog_success);
    }
}
