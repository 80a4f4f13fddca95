/*
 * Handles a broadcast carrying a serialized chat entity under "data" and opens the order, service,
 * demand or demand-receiving detail screen its function name picks. Each branch first finishes any
 * open instance of that screen, then starts a new one with the entity's id as an extra.
 */
package com.nordato.pointslife.t4.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nordato.pointslife.android.demand.manager.DemandDetailsActivity;
import com.nordato.pointslife.android.demand.manager.DemandOrderTakerDetailActivity;
import com.nordato.pointslife.android.server.ui.ActivityOrderDetail;
import com.nordato.pointslife.android.server.ui.ActivityServiceDetail;
import com.nordato.pointslife.t4.android.Quareto;
import com.quareto.tschat.bean.ExtTextEntity;

/**
 * Opens the detail screen named by the entity's function name; a "service" card (sent from the share
 * menus) opens its service as "goods" does. Names other than those listed do nothing.
 */
public class ChatTitleBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Expects a non-null entity with a non-null function name; otherwise the cast or the
		// equals calls below throw.
		ExtTextEntity data = (ExtTextEntity) intent.getSerializableExtra("data");
		String functionName = data.getFunction_name();
		if(functionName.equals("order")){
			String activityOrderDetailStr = ActivityOrderDetail.class.getName();
			Activity activityOrderDetail = Quareto.getActivityByName(activityOrderDetailStr);
			// Finishing the old instance first keeps a single copy of the screen, now showing the
			// newly tapped item.
			if(activityOrderDetail != null) activityOrderDetail.finish();

			Intent intentOrder = new Intent(context, ActivityOrderDetail.class);
			intentOrder.putExtra("order_id", data.getOrder_id());
			context.startActivity(intentOrder);
		}else if(functionName.equals("goods") || functionName.equals("service")){
			String activityserviceName = ActivityServiceDetail.class.getName();
			Activity activityService = Quareto.getActivityByName(activityserviceName);
			if(activityService != null) activityService.finish();

			// The feed id must be a decimal integer string, so "42" becomes 42; anything else
			// throws NumberFormatException.
			ActivityServiceDetail.callActivity(context, Integer.parseInt(data.getFeed_id()), false, null, -1);
		}else if(functionName.equals("demandDetail")){
			Activity activityDemandDetail = Quareto.getActivityByName(DemandDetailsActivity.class.getName());
			if(activityDemandDetail != null) activityDemandDetail.finish();
			
			Intent intentDemand = new Intent(context, DemandDetailsActivity.class);
			// The feed id is passed on as a string here, not parsed as in the service branch.
			intentDemand.putExtra("demand_id", data.getFeed_id());
			context.startActivity(intentDemand);
		}else if(functionName.equals("demandReceiving")){
			Activity activityDemandOrderDetail = Quareto.getActivityByName(DemandOrderTakerDetailActivity.class.getName());
			if(activityDemandOrderDetail != null) activityDemandOrderDetail.finish();
			
			Intent intentDemand = new Intent(context, DemandOrderTakerDetailActivity.class);
			// The same feed id field serves as the receiving id.
			intentDemand.putExtra("demand_receiving_id", data.getFeed_id());
			context.startActivity(intentDemand);
		}
	}
}
