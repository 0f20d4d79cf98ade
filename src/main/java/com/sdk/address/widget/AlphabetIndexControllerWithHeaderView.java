/*
 * Builds a vertical strip of index letters from a city list's group names and turns touches on it
 * into list jumps. updateGroups creates one child per run of same-group cities, and setListView
 * and setTextView supply the list and the tip label that dispatchTouchEvent needs. A touch's Y
 * offset picks a child. That child's text goes into the tip, and the adapter's SectionIndexer
 * turns its first character into a list position.
 */
package com.sdk.address.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sdk.address.R;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.util.DensityUtil;
import com.sdk.poibase.model.city.RpcCity;

import java.util.ArrayList;

public class AlphabetIndexControllerWithHeaderView extends LinearLayout {

	/**
	 * 选中的索引位置
	 */
	private int selectedPosition = -1;
	private PinnedHeaderListView listView;
	private TextView indexTipView;
	private ArrayList<String> groups = new ArrayList<>();

	private int itemWidth = DensityUtil.dp2px(getContext(), 30);

	private SectionIndexer sectionIndexer;
	private InputMethodManager inputMethodManager;

	public AlphabetIndexControllerWithHeaderView(Context context) {
		super(context);
		initView();
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public AlphabetIndexControllerWithHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public void initView() {
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT); // 创建布局参数
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		setLayoutParams(linearParams);
	}

	public void setListView(PinnedHeaderListView listView) {
		this.listView = listView;
		// Null when the adapter is not itself a SectionIndexer, as with a header-wrapping adapter;
		// dispatchTouchEvent unwraps it later.
		sectionIndexer = listView.getAdapter() instanceof SectionIndexer ? (SectionIndexer) listView.getAdapter() : null;
	}

	public void updateGroups(@NonNull ArrayList<RpcCity> cityList) {

		groups.clear();

		RpcCity lastCity = null;

		// Only consecutive repeats collapse, compared ignoring case, and null entries are skipped
		// without resetting the run: groups A, A, null, B, A give A, B, A.
		for (RpcCity city : cityList) {

			if (lastCity == null && city != null) {
				groups.add(city.group);
			} else if (lastCity != null && city != null && !lastCity.group.equalsIgnoreCase(city.group)) {
				groups.add(city.group);
			} else {
				continue;
			}
			lastCity = city;
		}

		// With no groups the old children stay, so an empty list does not blank the strip.
		if (CollectionUtil.isEmpty(groups)) {
			return;
		}

		removeAllViews();

		for (String group : groups) {
			// The hot group, matched ignoring case, gets the star image instead of a letter.
			if (getContext().getString(R.string.poi_one_address_search_hot_group_name_without_star)
					.equalsIgnoreCase(group)) {
				ImageView imageView = new ImageView(getContext());
				LayoutParams layoutParams = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
				imageView.setLayoutParams(layoutParams);
				imageView.setImageResource(R.drawable.poi_one_address_alpha_star);
				addView(imageView);
			} else {
				TextView textView = new TextView(getContext());
				LayoutParams layoutParams = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
				textView.setLayoutParams(layoutParams);
				textView.setGravity(Gravity.CENTER);
				// Non-empty names show only their first character, so a group named ABC shows A.
				if (TextUtils.isEmpty(group) || group.length() < 1) {
					textView.setText(group);
				} else {
					textView.setText(group.substring(0, 1));
				}

				textView.setTextSize(12);
				addView(textView);
			}

		}
	}

	public void setTextView(TextView dialog) {
		this.indexTipView = dialog;
		if (null != indexTipView) {
			indexTipView.setVisibility(View.GONE);
		}
	}

	/**
	 * 触摸ListView右边Bar的时候，根据触摸位置设置ListView的显示项
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The window token comes from the tip view, so setTextView must be called before any
		// touch.
		if (inputMethodManager.isActive()) { // 输入法处于激活状态
			inputMethodManager.hideSoftInputFromWindow(indexTipView.getApplicationWindowToken(), 0); // 隐藏输入法
		}
		/**
		 * 1、获取触摸点，判断是否能够正确的显示Indexer 2、使用
		 * listView.setSelection(int position)进行指定位置的定位
		 */

		int childCount = getChildCount();
		// Touches at or above the first child's height select index 0; below it, the rest of the
		// height is split among the other children.
		View view = getChildAt(0);
		int starTextHeight = view.getMeasuredHeight();
		int height = 0;
		int selectedIndex = 0;
		if (event.getY() > starTextHeight) {
			if (view instanceof ImageView) {
				// With a star on top, rows share the height below it: a 400 px strip with a 40 px
				// star and 10 children gives 360 / 9 = 40 px rows, so Y 125 selects (125 - 40) /
				// 40 + 1 = 3.
				height = (getMeasuredHeight() - starTextHeight) / Math.max(childCount - 1, 1);
			} else {
				height = getMeasuredHeight() / childCount;
			}
			selectedIndex = height > 0 ? ((int) event.getY() - starTextHeight) / height + 1 : childCount;
		}

		if (selectedIndex >= 0 && selectedIndex < childCount) {

			// Down and move show the tip; any other action hides it and consumes the event without
			// scrolling.
			if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
				indexTipView.setVisibility(View.VISIBLE);

			} else {
				indexTipView.setVisibility(View.INVISIBLE);
				return true;
			}
			String selectedText;
			if (selectedIndex == 0 && view instanceof ImageView) {
				selectedText = getResources().getString(R.string.poi_one_address_star);
			} else {
				TextView letterView = (TextView) getChildAt(selectedIndex);
				selectedText = letterView.getText().toString();
			}
			indexTipView.setText(selectedText);

			if(sectionIndexer == null){
				if(listView == null || listView.getAdapter() == null){
					indexTipView.setVisibility(View.INVISIBLE);
					return false;
				}
				sectionIndexer = (SectionIndexer) ((HeaderViewListAdapter) listView.getAdapter())
						.getWrappedAdapter();
			}


			// The first character's code is used as the section key, so the indexer must accept
			// character codes as section numbers.
			selectedPosition = sectionIndexer.getPositionForSection(selectedText.toCharArray()[0]);
			if (-1 != selectedPosition) { // getPositionForSection返回给定section的开始位置，如果找不到返回-1
				if (selectedPosition >= 0 && selectedPosition < listView.getCount()) {
					listView.setSelection(selectedPosition);
					return true;
				} else {
					return false;
				}

			} else {
				boolean isFind = false;
				int step = 0;
				int nextChar;
				// Probes successive character codes after the touched one until the indexer knows
				// a section, stopping at the first match or once the code passes 90, where it
				// falls back to the '#' section.
				do {
					step++;
					nextChar = selectedText.toCharArray()[0] + step;
					// 在26个字母中没有找到
					if (nextChar > 90) {
						selectedPosition = sectionIndexer.getPositionForSection('#');
						break;
					}

					selectedPosition = sectionIndexer.getPositionForSection(nextChar);
					if (selectedPosition != -1) {
						isFind = true;
						break;
					}

				} while (!isFind);

				if (selectedPosition != -1) {
					listView.setSelection(selectedPosition);
					return true;
				}
				indexTipView.setVisibility(View.INVISIBLE);
				return false;
			}

		} else {
			indexTipView.setVisibility(View.INVISIBLE);
			return true;
		}
	}
}
