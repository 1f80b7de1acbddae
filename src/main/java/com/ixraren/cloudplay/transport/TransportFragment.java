/*
 * Base page for the transfer screens: it inflates a shared layout with an operation bar (delete,
 * select all, start or pause, cancel) and puts the layout from getLayoutResId into that layout's
 * container. Button clicks go to cancelSelection, selectAll, deleteSelected, startSelected and
 * pauseSelected, which do nothing here, while the set methods change the bar's labels and
 * visibility.
 */
package com.ixraren.cloudplay.transport;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixraren.cloudplay.R;

public class TransportFragment extends Fragment implements View.OnClickListener {

    private LinearLayout layoutOperation = null;
    private TextView selectAllView = null;
    private TextView startView = null;

    public void cancelSelection() {

    }

    public void selectAll() {

    }

    public void deleteSelected() {

    }

    public void startSelected() {

    }

    public void pauseSelected() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the XML root's layout params are not applied; the fragment
        // framework attaches the returned view.
        View view = inflater.inflate(R.layout.layout_transport, null);

        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.container);
        layoutOperation = (LinearLayout) view.findViewById(R.id.layout_operation);

        TextView delete = (TextView) layoutOperation.findViewById(R.id.tv_delete);
        selectAllView = (TextView) layoutOperation.findViewById(R.id.tv_select_all);
        startView = (TextView) layoutOperation.findViewById(R.id.tv_start);
        TextView cancle = (TextView) layoutOperation.findViewById(R.id.tv_cancle);

        delete.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        cancle.setOnClickListener(this);
        startView.setOnClickListener(this);

        int layoutResId = getLayoutResId();
        // 0 means no page-specific layout, leaving the container empty.
        if (layoutResId != 0) {
            inflater.inflate(layoutResId, frameLayout);
        }
        // Injection runs after the page layout is inflated into the container, so its views can be
        // bound as well.
        ButterKnife.inject(this, view);
        return view;
    }

    /**
     * true shows the start label and false the pause label, and onClick reads this text to choose
     * the hook; like the other setters it needs onCreateView to have run, since the views are null
     * before.
     */
    public void setStartState(boolean download) {
        startView.setText(download ? R.string.start_selected : R.string.pause_selected);
    }

    public int getLayoutResId() {
        return 0;
    }

    public void setSelectAllState(boolean selectAll) {
        selectAllView.setText(selectAll ? R.string.unselect_all : R.string.select_all);
    }

    public void setOperationVisible(boolean visible) {
        layoutOperation.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setStartVisible(boolean visible) {
        startView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_start:
                // The action follows the label text: if it equals start_selected, start runs,
                // otherwise pause.
                if (startView.getText().equals(getString(R.string.start_selected))) {
                    startSelected();
                } else {
                    pauseSelected();
                }
                break;
            case R.id.tv_delete:
                deleteSelected();
                break;
            case R.id.tv_select_all:
                selectAll();
                break;
            case R.id.tv_cancle:
                cancelSelection();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Selection is cleared before super tears down the view, so cancelSelection still runs
        // while the views exist.
        cancelSelection();
        super.onDestroyView();
    }
}
