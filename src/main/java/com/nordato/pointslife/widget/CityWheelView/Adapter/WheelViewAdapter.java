package com.nordato.pointslife.widget.CityWheelView.Adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the wheel with its item count and item views. getEmptyItem provides a view with no data
 * item behind it, and observers registered here are told when the data set changes.
 */
public interface WheelViewAdapter {
	/**=
	 * 返回项目的数量
	 * @return 项目的数量
	 */
	int getItemsCount();
	
	/**=
	 * 获取一个视图是指在给定位置的条目
	 * @param index the item index
	 * @param convertView 重用视图对象，如果它不是空，否则如果它的空是空。
	 * @param parent the parent view that this view will eventually be attached to
	 * @return 视图对应于数据项在指定位置
	 */
	View getItem(int index, View convertView, ViewGroup parent);
	
	/**=
	 * 获取一个查看用于作为视图对应于数据项
	 * @param  convertView 重用视图对象，如果它不是空，否则如果它的空是空。
	 * @param parent the parent view that this view will eventually be attached to
	 * @return the item view
	 */
	View getEmptyItem(View convertView, ViewGroup parent);
	
	/**=
	 * 注册一个观察员的变化
	 * @param observer the observer
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**=
	 * 取消观察员注册改变
	 * @param observer the observer
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
