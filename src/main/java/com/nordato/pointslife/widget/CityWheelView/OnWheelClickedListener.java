package com.nordato.pointslife.widget.CityWheelView;

/**=
 * 滚轮点击事件侦听器
 */
public interface OnWheelClickedListener {
	/**= 当用户点击一个项目，回调方法调用
	 * @param wheel the wheel view
	 * @param itemIndex the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
