package com.nordato.pointslife.t4.component;

/**
 * Implementations get the view-switch callbacks from ViewFlow and also its scroll position
 * changes.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener{
  /**
   * Set the current ViewFlow.
   */
  public void setViewFlow(ViewFlow view);

  /**
   * Triggered by ViewFlows scroll events.
   * 
   * @param h
   *            the current horizontal scroll position
   * @param v
   *            the current vertical scroll position
   * @param oldh
   *            old horizontal scroll position
   * @param oldv
   *            old vertical scroll position
   */
  public void onScrolled(int h, int v, int oldh, int oldv);
}
