package com.nordato.pointslife.widget.CityWheelView;

/**=
 * 滚轮改变侦听器。
 */
public interface OnWheelChangedListener {
	/**= 返回滚轮改变。
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old value of current item
	 * @param newValue the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
