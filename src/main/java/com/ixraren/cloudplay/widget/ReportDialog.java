/*
 * Shows a report form as a DialogFragment: a spinner of report types from a string-array resource,
 * a text field and two buttons. onCreateView inflates the layout, then binds the views, wires the
 * buttons and fills the spinner, in that order, because the last two need the bound views. The
 * positive button hands a 1-based type and the trimmed text to its listener and then closes the
 * dialog. The negative button leaves closing to its listener when one is set.
 */
package com.ixraren.cloudplay.widget;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixraren.cloudplay.R;

public class ReportDialog extends DialogFragment {

    EditText reportText ;
    private Button positiveButton = null;
    private Button negativeButton = null;
    OnPositiveClickListener positiveListener = null;
    OnNegativeClickListener negativeListener = null;
    Spinner reportTypeSpinner = null;
    private ArrayAdapter<String> typeAdapter = null;
    private View rootView = null;

    private int backgroundColor = -1;

    /**
     * Must run after rootView is inflated; all later setup reads these fields.
     */
    private void bindViews() {
        positiveButton = (Button) rootView.findViewById(R.id.input_dialog_positive_button);
        negativeButton = (Button) rootView.findViewById(R.id.input_dialog_negative_button);
        reportTypeSpinner = (Spinner) rootView.findViewById(R.id.spinner_report_type);
        reportText = (EditText)rootView.findViewById(R.id.report_text);
    }

    private void setupSpinner(){
        // Entries are added in array order, so spinner position n is the array's entry n.
        typeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item);
        String[]types = getResources().getStringArray(R.array.report_type);
        for (int index = 0; index<types.length; index++){
            typeAdapter.add(types[index]);
        }
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        reportTypeSpinner.setAdapter(typeAdapter);
    }

    /**
     * 设置提交和取消按钮的点击事件
     */
    public void setupClickListeners() {
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != positiveListener) {
                    // Spinner positions start at 0, so the first report type is sent as 1. The
                    // dialog is dismissed after the callback returns.
                    positiveListener.onPositiveClick(v,reportTypeSpinner.getSelectedItemPosition()+1,reportText.getText().toString().trim());
                    dismiss();
                } else {
                    dismiss();
                }
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With a negative listener set, the dialog stays open unless that listener
                // dismisses it.
                if (null != negativeListener) {
                    negativeListener.onNegativeClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setOnNegativeClickListener(OnNegativeClickListener listener) {
        negativeListener = listener;
    }

    public void setOnPositiveClickListener(OnPositiveClickListener listener) {
        positiveListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be removed before the content view is created.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.layout_report, container);
        bindViews();
        setupClickListeners();
        setupSpinner();
        if (backgroundColor != -1) {
            rootView.setBackgroundColor(backgroundColor);
        }
        return rootView;
    }

    /**
     * 定义取消按钮点击事件的回调接口
     */
    public interface OnNegativeClickListener {
        /**
         * 取消按钮点击事件回调
         * @param v 取消按钮
         */
        void onNegativeClick(View v);
    }

    /**
     * 定义Positive按钮点击事件的回调接口
     */
    public interface OnPositiveClickListener {
        /**
         * 用于监听Positive点击事获取text文本信息
         * @param v Positive按钮
         * @param type 选中的举报类型（从1开始）
         * @param text 输入的举报内容
         */
        void onPositiveClick(View v, int type, String text);
    }
}
