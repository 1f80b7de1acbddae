package com.ixraren.cloudplay.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A search bar across the top: a text field and a cancel button. Below the bar the view is
 * transparent, so the list it covers shows the matches. Showing it starts a new, empty search.
 */
public class SearchView extends LinearLayout {

	public interface OnSearchTextChangedListener {
		/**
		 * The cancel button was pressed.
		 */
		void onSearchCancel();

		/**
		 * The text in the field is now s (possibly empty).
		 */
		void onSearchTextChanged(String s);
	}

	private EditText searchText;
	private OnSearchTextChangedListener listener;

	public SearchView(Context context) {
		super(context);
		init(context);
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		int padding = dp(8);

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(Color.WHITE);
		bar.setPadding(padding, padding, padding, padding);

		searchText = new EditText(context);
		searchText.setSingleLine(true);
		searchText.setHint("搜索");
		searchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (listener != null) {
					listener.onSearchTextChanged(s.toString());
				}
			}
		});
		bar.addView(searchText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		TextView cancel = new TextView(context);
		cancel.setText("取消");
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		cancel.setPadding(padding, padding, padding, padding);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSearchCancel();
				}
			}
		});
		bar.addView(cancel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setSearchTextChangeListener(OnSearchTextChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Made visible, the field is cleared and takes the keyboard; hidden, it gives the keyboard
	 * back.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (visibility == VISIBLE) {
			searchText.setText("");
			searchText.requestFocus();
			if (imm != null) {
				imm.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
			}
		} else if (imm != null) {
			imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
		}
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
