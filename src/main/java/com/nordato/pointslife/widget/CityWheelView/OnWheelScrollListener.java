package com.nordato.pointslife.widget.CityWheelView;

/**=
 * 车轮滚动事件侦听器
 */
public interface OnWheelScrollListener {
	/**= 回调当滚轮滚动开始时
	 * @param wheel the wheel view
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**= 回调当滚轮滚动结束时
	 * @param wheel the wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}
