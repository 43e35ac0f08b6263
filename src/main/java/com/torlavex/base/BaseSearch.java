package com.torlavex.base;

import android.annotation.TargetApi;
import android.widget.BaseAdapter;

import com.torlavex.common.Constant;
import com.framework.utils.UIHelper;
import com.framework.xlstview.XListView;

/**
 * 通用列表请求
 */
public abstract class BaseSearch extends BaseActivity {

	protected XListView search_result_lv;
	/**
	 * Starts at 1. onRefresh resets it to 1, and onLoadMore increments it before the request;
	 * onError takes a failed load more's increment back.
	 */
	protected int pageIndex = 1;
	protected int totalRecord;
	protected int localRecord = 0;// 本地记录总数
	protected BaseAdapter adapter;

	protected void initListView() {
		search_result_lv.setDividerHeight(10);
		search_result_lv.setPullLoadEnable(true);
		search_result_lv.setPullRefreshEnable(true);
		search_result_lv
				.setXListViewListener(new XListView.IXListViewListener() {
					@Override
					public void onRefresh() {
						pageIndex = 1;
						getData();
					}

					@Override
					public void onLoadMore() {
						pageIndex++;
						getData();
					}

					@Override
					public void onInit() {
						getData();
					}
				});

		search_result_lv.setAdapter(adapter);
	}

	@TargetApi(21)
	protected void changeListView(int size) {
		stopLoad();
		// Empty only when both this page and the collected list are empty. Full after a page of
		// fewer than 10 items or once all totalRecord items are held; for example, a total of 23
		// is full after the third page.
		if (size == 0 && localRecord == 0) { // 为空
			search_result_lv.loadEmpty();
		} else if (size < Constant.PAGE_SIZE || localRecord == totalRecord) { // 已满
			search_result_lv.loadFull();
		}

		if (search_result_lv.getState() == 0) {
			search_result_lv.setSelectionFromTop(0, 0);
		}

		adapter.notifyDataSetChanged();
	}

	protected abstract void getData();

	protected void onError(String contend) {
		// A failed load more gives its page back, so that the retry asks for the same page.
		if (search_result_lv.getState() == 1) {
			pageIndex--;
		}
		UIHelper.ToastMessage(mContext, contend);
		stopLoad();
		search_result_lv.onError();
	}

	protected void stopLoad() {
		// List states are 2 for pull refresh, 1 for load more and 0 for the initial load.
		switch (search_result_lv.getState()) {
		case 2:
			search_result_lv.stopRefresh();
			break;
		case 1:
			search_result_lv.stopLoadMore();
			break;
		case 0:
			search_result_lv.stopInit();
			break;
		default:
			break;
		}
	}

}
