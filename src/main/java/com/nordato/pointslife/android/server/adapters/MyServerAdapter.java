/*
 * Fills list rows with a user's service entries and turns each row's buttons into screen launches
 * and server calls. The constructor fixes a mode number, is_del, and getView uses it to pick which
 * buttons show and what the status button does: drafts (1) can be republished, entries under
 * review (2) are previewed, rejected ones (-2) are reopened for editing, and any other value is
 * handled as a live entry that can be unpublished, repriced or toggled for taking orders.
 * Toggling, republishing and unpublishing each post a feed_id to a WeiboExt endpoint through
 * OkHttpHelper, toast the server's msg, and on status 1 call the optional refresh listener.
 * Republish and unpublish also report to the AdapterServiceChangeListen passed in. Every screen
 * launch casts the Context to ActivityMyServer and starts it for a result.
 */
package com.nordato.pointslife.android.server.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.server.iserver.AdapterServiceChangeListen;
import com.nordato.pointslife.android.server.iserver.OnRefreshOrderListener;
import com.nordato.pointslife.android.server.ui.ActivityMyServer;
import com.nordato.pointslife.android.server.ui.CreateServiceActivity;
import com.nordato.pointslife.android.server.ui.ModifyServicePriceActivity;
import com.nordato.pointslife.android.server.ui.ServicePreviewActivity;
import com.nordato.pointslife.commonutils.NetworkUtils;
import com.nordato.pointslife.entity.ImageAttachEntity;
import com.nordato.pointslife.entity.ServiceEntity;
import com.nordato.pointslife.entity.ServiceImageEntity;
import com.nordato.pointslife.entity.WeiboServiceExtEntity;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelImageAttach;
import com.nordato.pointslife.t4.model.ModelWeibo;
import com.nordato.pointslife.t4.unit.DynamicInflateForWeibo;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.yixia.camera.util.Log;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class MyServerAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Rows in display order. The array may be null, which getCount reports as zero rows, and it is
	 * replaced as a whole through setWeibos.
	 */
	private ServiceEntity[] services;
	/**
	 * Shared builder that showDialog reuses for every publish or unpublish prompt; showAlertDialog
	 * builds its own instead.
	 */
	private PopUpWindowAlertDialog.Builder builder;
    /**
     * List mode fixed at construction: 1 draft, 2 under review, -2 rejected, anything else live,
     * matching the branches in getView.
     */
    private int is_del; 
    /**
     * Told of a successful republish with update(false, true) and of a successful unpublish with
     * update(true, false). It is called without a null check inside the response try block.
     */
    private AdapterServiceChangeListen listen;
	/**
	 * Loading indicator shown only around the order-taking toggle request.
	 */
	private SmallDialog smallDialog;

	/**
	 * Optional; set through setOnRefreshOrderAdapter and null-checked before each onRefresh after
	 * a status-1 response.
	 */
	private OnRefreshOrderListener onRefreshOrderAdapter;

	public MyServerAdapter(Context mContext, int is_del,ServiceEntity[] services, AdapterServiceChangeListen listen) {
		this.is_del = is_del;
		this.mContext = mContext;
		this.services = services;
		this.listen = listen;
		builder = new PopUpWindowAlertDialog.Builder(this.mContext);
		smallDialog = new SmallDialog(mContext, "加载中...");
	}

	/**
	 * Swaps the backing array without notifying the list; the caller has to call
	 * notifyDataSetChanged for the rows to redraw.
	 */
	public void setWeibos(ServiceEntity[] services) {
		this.services = services;
	}

	@Override
	public int getCount() {
		return (null == services || services.length == 0) ? 0
				: services.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the ServiceEntity, so a caller wanting the entry
		// must index services.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Inflates a new row only when no recycled view is offered; the holder stored as the tag
		// caches the child lookups for later reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_myserver, null);
			holder = new ViewHolder(convertView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any exception thrown while binding is logged, and the partly bound row is still
		// returned.
		try {
			final ServiceEntity service = services[position];

			// Html.fromHtml followed by toString strips markup, so the title shows plain text.
			holder.tv_server_title.setText(Html.fromHtml(service.getContent())
					.toString());

			// An is_close of "1" leaves the order-taking box unchecked; any other value, including
			// null, checks it.
			if (service.getService() != null) {
				if ("1".equals(service.getService().getIs_close())) {
					holder.supply_not_service.setChecked(false);
				} else {
					holder.supply_not_service.setChecked(true);
				}
			
				// The price line reads as the formatted money, the literal 元/, then the unit, both
				// taken from the same nested service record.
				holder.server_price.setText(StringUtil.getMsyPrice(service
						.getService().getMoney())
						+ "元/" + service.getService().getUnit());
			}
			// One attachment fills the single-image stub and hides the group stub; any other
			// count, including zero, goes to the group stub and hides the single one. With no
			// attachment list at all, both stubs are hidden.
			if (service.getAttach_info() != null) {

				if (service.getAttach_info().size() == 1) {
					DynamicInflateForWeibo.addServiceImage(mContext,
							holder.stub_image, service.getAttach_info());
					holder.stub_image_group.setVisibility(View.GONE);

				} else {
					DynamicInflateForWeibo.addServiceImageGroup(mContext,
							holder.stub_image_group, service.getAttach_info());
					holder.stub_image.setVisibility(View.GONE);
				}
			} else {
				holder.stub_image_group.setVisibility(View.GONE);
				holder.stub_image.setVisibility(View.GONE);
			}

			// Listeners are reassigned on every bind so a recycled row acts on the entry it now
			// shows. Drafts start the editor with REFRESH_DEL_CODE and other modes with
			// REFRESH_CODE, so the result comes back under a request code tied to the mode.
			holder.server_modify.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									CreateServiceActivity.class);
							intent.putExtra("is_modify", true);
							intent.putExtra("feed_id", service.getFeed_id());
							intent.putExtra("mode_type",service.getMode_type());
							ActivityMyServer activityMyServer = (ActivityMyServer) mContext;
							if(is_del == 1){
								activityMyServer.startActivityForResult(
										intent, ActivityMyServer.REFRESH_DEL_CODE);
							}else{
								activityMyServer.startActivityForResult(
										intent, ActivityMyServer.REFRESH_CODE);
							}
						}
					});
			final ViewHolder finalHolder = holder ; 
			// Passes the inverse of the checkbox as iscolse. An entry with is_close "1" shows
			// unchecked, so a tap asks to close with true and colseService sends is_close "2"; any
			// other is_close shows checked, so a tap sends "1".
			holder.myserver_service_lin.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
								showAlertDialog(service.getFeed_id(),
										!finalHolder.supply_not_service.isChecked());

						}

					});
			
			holder.server_prices
					.setOnClickListener(new View.OnClickListener() {// 定价

						@Override
						public void onClick(View v) {
							// Opens pricing only when a price list exists. The prices travel as
							// Gson JSON, and the feed id and service type travel as strings, under
							// request code 0.
							if (service != null && service.getService() != null
									&& service.getService().getPrices() != null) {
								Gson gson = new Gson();
								String json = gson.toJson(service.getService().getPrices());
								Intent it = new Intent(mContext,ModifyServicePriceActivity.class);
								it.putExtra("PRICE_DATA",json);
								it.putExtra("FEED_ID",String.valueOf(service.getFeed_id()));
								it.putExtra("SHOULD_CHOOSE_TIME",String.valueOf(service.getService().getService_type()));
								((ActivityMyServer) mContext)
								.startActivityForResult(it, 0);
							}
						}
					});

			 // is_del never changes after construction, so every row of one adapter takes the same
			 // branch, and visibility set here is not undone by recycling within that adapter.
			 // Only the draft branch makes the status button visible explicitly, and only the live
			 // branch shows the pricing and order-taking controls.
			 if (is_del == 1) {//草稿箱

					holder.server_prices.setVisibility(View.GONE);
					holder.myserver_service_lin.setVisibility(View.GONE);				
					holder.server_change_status.setText("上架");
					holder.server_change_status.setVisibility(View.VISIBLE);

			 } else if (is_del == 2) {//审核中

					holder.server_prices.setVisibility(View.GONE);
					holder.myserver_service_lin.setVisibility(View.GONE);
					
					holder.server_change_status.setText("预览");
					holder.server_modify.setVisibility(View.GONE);

			 } else if(is_del == -2){//拒绝

					holder.server_prices.setVisibility(View.GONE);
					holder.myserver_service_lin.setVisibility(View.GONE);
					holder.server_modify.setVisibility(View.GONE);
					holder.server_change_status.setText("修改服务");
			 }else {
					holder.myserver_service_lin.setVisibility(View.VISIBLE);
					holder.server_prices.setVisibility(View.VISIBLE);
					holder.server_change_status.setText("下架");

			 }

			// Repeats the mode split of the branch above. Drafts and live entries go through the
			// confirmation in showDialog, and review entries open the preview. Rejected ones
			// reopen CreateServiceActivity with REQUEST_CODE_NOTHROUGHCODE and without mode_type.
			holder.server_change_status
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (is_del == 1) {//草稿箱一键上架
								showDialog("确定上架该服务吗？",
										service.getFeed_id());
							} else if (is_del == 2) {//审核中预览
								initentServicePreviewActivity(service);
							} else if(is_del == -2){//拒绝修改服务
								Intent intent = new Intent(mContext,
										CreateServiceActivity.class);
								intent.putExtra("is_modify", true);
								intent.putExtra("feed_id",
										service.getFeed_id());
								((ActivityMyServer) mContext)
								.startActivityForResult(intent, ActivityMyServer.REQUEST_CODE_NOTHROUGHCODE);
							}else {//下架
								showDialog("确定下架该服务吗？",
										service.getFeed_id());
							}

						}
					});

		} catch (Exception e) {
			Log.i("MyServerAdapter", "error     e  ", e);
		}
		return convertView;
	}

	/**
	 * Caches each inflated row's child views once; the two ViewStubs are handed to
	 * DynamicInflateForWeibo to fill.
	 */
	class ViewHolder {

		private CheckBox supply_not_service;//开启接单
		private LinearLayout myserver_service_lin;
		private TextView server_prices;//定价
		private TextView tv_server_title;//服务标题
		private TextView server_price;
		private TextView server_modify;//修改服务
		private TextView server_change_status;//一键上架
		private ViewStub stub_image;
		private ViewStub stub_image_group;

		public ViewHolder(View v) {
			server_prices = (TextView) v.findViewById(R.id.server_prices);;
			supply_not_service = (CheckBox) v
					.findViewById(R.id.supply_not_service);
			myserver_service_lin = (LinearLayout) v
					.findViewById(R.id.myserver_service_lin);
			tv_server_title = (TextView) v.findViewById(R.id.tv_server_title);
			server_price = (TextView) v.findViewById(R.id.server_price);
			server_modify = (TextView) v.findViewById(R.id.server_modify);
			server_change_status = (TextView) v
					.findViewById(R.id.server_change_status);
			stub_image = (ViewStub) v.findViewById(R.id.stub_image);
			stub_image_group = (ViewStub) v.findViewById(R.id.stub_image_group);
		}

	}


	
	/**
	 * Rebuilds the entry as a ModelWeibo of type postimage for ServicePreviewActivity. Both loops
	 * walk attach_info in the same order, so remarks.get(i) and attachs.get(i) describe the same
	 * image. getService() is dereferenced without a check, so the entry must carry a service
	 * record.
	 */
	public void initentServicePreviewActivity(ServiceEntity service){
		ArrayList<ServiceImageEntity> remarks = new ArrayList<ServiceImageEntity>();
		ListData<ModelImageAttach> attachs = new ListData<ModelImageAttach>();
			if(service.getAttach_info() != null && service.getAttach_info().size() != 0){
				for (int i = 0; i < service.getAttach_info().size(); i++) {
					ServiceImageEntity entity = new ServiceImageEntity();
					entity.setRemark(service.getAttach_info().get(i).getRemark());
					remarks.add(entity);
				}
				for(int i = 0 ;i< service.getAttach_info().size();i++){
					ImageAttachEntity entity = service.getAttach_info().get(i);
					ModelImageAttach modelImageAttach = new ModelImageAttach();
					modelImageAttach.setId(entity.getAttach_id());
					modelImageAttach.setWeiboId(service.getFeed_id());
					modelImageAttach.setName(entity.getAttach_name());
					modelImageAttach.setMiddle(entity.getAttach_middle());
					modelImageAttach.setSmall(entity.getAttach_small());
					modelImageAttach.setOrigin(entity.getAttach_origin());
					modelImageAttach.setAttach_origin_height(entity.getAttach_origin_height());
					modelImageAttach.setAttach_origin_width(entity.getAttach_origin_width());
					modelImageAttach.setRemark(entity.getRemark());
					attachs.add(modelImageAttach);
				}


			}
		// An entry with no attachments still gets empty remark and image lists rather than null.
		ModelWeibo modelWeibo = new ModelWeibo();
		modelWeibo.setContent(service.getContent().toString());
		modelWeibo.setRemarks(remarks);
		modelWeibo.setAttachImage(attachs);
		modelWeibo.setAddress(service.getAddress());
		modelWeibo.setType("postimage");

		WeiboServiceExtEntity serviceExtEntity = new WeiboServiceExtEntity();
		serviceExtEntity.setLabel(service.getService().getLabel());
		serviceExtEntity.setPrices(service.getService().getPrices());
		serviceExtEntity.setPrice_type(service.getService().getPrice_type());
		serviceExtEntity.setDescription(service.getService().getPlay_introduce());
		serviceExtEntity.setWarm_prompt(service.getService().getWarm_prompt());
		serviceExtEntity.setUnsubscribe_terms(service.getService().getUnsubscribe_terms());
		modelWeibo.setService(serviceExtEntity);
		ActivityMyServer activityMyServer = (ActivityMyServer) mContext;
		modelWeibo.setTitle_pic(service.getService().getTitle_pic());
		ServicePreviewActivity.callActivity(activityMyServer,modelWeibo);
	}
	/**
	 * 
	 * 一键上下架
	 */

	public void showDialog(String msg, final int feed_id) {
		// The positive button picks its request by is_del, not by msg: mode 1 republishes, and
		// every other mode unpublishes.
		builder.setMessage(msg, 18);
		builder.setTitle(null, 0);
		builder.setPositiveButton(
				"确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						if (is_del == 1) {//一键上架
							ServiceRepublish(feed_id);
						} else {//下架
							ServiceUnpublish(feed_id);
						}
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
					}
				});
		builder.create();
	}

	/**
	 * 
	 * 是否开启接单
	 */

	private void showAlertDialog(final int feed_id,final boolean iscolse) {
		// A fresh builder per call keeps this prompt separate from the shared one used by
		// showDialog. iscolse decides which of the two string resources is shown.
		PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(
				mContext);
		String message;
		if (iscolse) {
			message = Quareto.getApplication().getResources()
					.getString(R.string.close_service_message);
		} else {
			message =  Quareto.getApplication().getResources()
					.getString(R.string.not_close_service_message);
		}
		builder.setMessage(message, 18);
		builder.setTitle(null, 0);
		builder.setPositiveButton(
				"确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						// The request runs only after confirmation; cancelling sends nothing.
						colseService(feed_id,iscolse);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
					}
				});
		builder.create().show();
	}

	private void colseService(final int feed_id,final boolean iscolse) {
		// Without a network, the toast is the only effect, and neither the request nor the loading
		// dialog starts.
		if (!NetworkUtils.isNetwork(mContext)) {
			ToastUtils.showToast(
					"暂无网络!");
		} else {
			smallDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("feed_id", String.valueOf(feed_id));
	    // true maps to "2" and false to "1", the same encoding that getView reads back through
	    // getIs_close.
	    params.put("is_close", iscolse?"2":"1");
		OkHttpHelper.getInstance().postHttps("WeiboExt","get_colse_service", null, params, new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				// The loading dialog is dismissed first in both callbacks, so a malformed response
				// cannot leave it showing.
				smallDialog.dismiss();
				ToastUtils.showToast(R.string.net_fail);

			}

			@Override
			public void onResponse(String json, int id) {
				smallDialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(json);
					// Status 1 means success and triggers the optional refresh, and the server's
					// msg is shown either way. A missing status or msg field throws, and the
					// exception is only printed.
					int status = jsonObject.getInt("status");
					if(status == 1){
						if (onRefreshOrderAdapter != null) {
							onRefreshOrderAdapter.onRefresh();
						}
						ToastUtils.showToast(jsonObject.getString("msg"));
					}else{
						ToastUtils.showToast(jsonObject.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		}
	}

	/**
	 * Unlike colseService, there is no network check and no loading dialog; a failed call only
	 * shows net_work_error.
	 */
	public void ServiceRepublish(final int feed_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("feed_id", String.valueOf(feed_id));
		OkHttpHelper.getInstance().postHttps("WeiboExt",
	            "service_republish", null, params, new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				ToastUtils.showToast(R.string.net_work_error);
			}

			@Override
			public void onResponse(String json, int id) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					int status = jsonObject.getInt("status");
					if (status == 1) {
						
						if (onRefreshOrderAdapter != null) {
							onRefreshOrderAdapter.onRefresh();
						}
					    // Reached only after a status-1 response, following the optional refresh.
					    listen.update(false ,true);
						ToastUtils.showToast(jsonObject.getString("msg"));

					} else {
						ToastUtils.showToast(jsonObject.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Mirrors ServiceRepublish against service_unpublish and differs only in the arguments
	 * reported to listen.
	 */
	public void ServiceUnpublish(final int feed_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("feed_id", String.valueOf(feed_id));
		OkHttpHelper.getInstance().postHttps("WeiboExt",
	            "service_unpublish", null, params, new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				ToastUtils.showToast(R.string.net_work_error);

			}

			@Override
			public void onResponse(String json, int id) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					int status = jsonObject.getInt("status");
					if (status == 1) {
						if (onRefreshOrderAdapter != null) {
							onRefreshOrderAdapter.onRefresh();
						}
						listen.update(true, false);
						ToastUtils.showToast(jsonObject.getString("msg"));

					} else {
						ToastUtils.showToast(jsonObject.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Registers the listener told after each successful toggle, republish or unpublish; passing
	 * null turns those refreshes off.
	 */
	public void setOnRefreshOrderAdapter(
			OnRefreshOrderListener onRefreshOrderAdapter) {
		this.onRefreshOrderAdapter = onRefreshOrderAdapter;
	}

}
