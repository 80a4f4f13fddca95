/*
 * Loads the service timeline for a list that can run unfiltered or filtered. setFilter stores a
 * filter flag and request parameters, then reloads at once. refreshNew and refreshFooter choose
 * the plain timeline call or the filtered call, and putParams copies the stored parameters into
 * the query map. Loading more falls back to a local cache when there is no network, and every
 * load, whether it succeeds or fails, ends by notifying the completion listener.
 */
package com.nordato.pointslife.t4.adapter;

import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.data.AppendWeibo;
import com.nordato.pointslife.t4.android.db.DbHelperManager;
import com.nordato.pointslife.t4.android.fragment.FragmentSociax;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.exception.DataInvalidException;
import com.nordato.pointslife.t4.exception.ExceptionIllegalParameter;
import com.nordato.pointslife.t4.exception.ListAreEmptyException;
import com.nordato.pointslife.t4.exception.VerifyErrorException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class AdapterServiceWeiboList extends AdapterWeiboList {
	private boolean mBusy = false;
	private boolean isFilter = false;
	private RequestParams params = null;

	/**
	 * Set by a field initializer, which runs after the superclass constructor returns, so it
	 * receives whatever that constructor left in context.
	 */
	AppendWeibo append = new AppendWeibo(context, this);
	public AdapterServiceWeiboList(FragmentSociax context, ListData<SociaxItem> list,int role) {
		super(context, list,role);
		this.isHideFootToast = true;
	}

	public void setFlagBusy(boolean flag) {
		mBusy = flag;
	}

	public void setFilter(boolean isFilter,RequestParams params) {
		this.isFilter = isFilter;
		this.params = params;
		try {
			// Checked exceptions from this reload are only printed; the caller is not told that
			// the reload failed.
			refreshNew(20);
		} catch (VerifyErrorException e) {
			e.printStackTrace();
		} catch (ApiException e) {
			e.printStackTrace();
		} catch (ListAreEmptyException e) {
			e.printStackTrace();
		} catch (DataInvalidException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新服务列表
	 * 
	 * @throws DataInvalidException
	 * @throws ListAreEmptyException
	 * @throws ApiException
	 * @throws VerifyErrorException
	 */
	@Override
	public ListData<SociaxItem> refreshNew(int sinceId) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		try {
			ListData<SociaxItem> list = null;
			if (!isFilter) {
				// The sinceId argument is not used. The first page is always requested with a
				// count of 20 and a max id of 0.
				list = getApiWeibo().servicesTimeline(20, 0, httpListener);
			} else {
				setLoadingView();
				Map<String, String> querys = new HashMap<String, String>();
				if (params == null)
					params = new RequestParams();
				// The first filtered page starts at max_id "0". putParams runs after this put, so
				// a max_id inside the filter params would replace it.
				querys.put("max_id", "0");
				putParams(querys);
				list = getApiWeibo().servicesTimelineFilter(querys,httpListener);
			}
			return list;
		} catch (ExceptionIllegalParameter e) {
			System.out.println(e.getMessage().toString());
			e.printStackTrace();
			return null;
		} finally {
			// Runs after normal returns and thrown exceptions alike, so the listener is notified
			// even when the request fails.
			if (completeListener != null) {
				completeListener.onRefreshComplete();
			}
		}
	}

	/**
	 * 加载更多服务列表，无网络时读取本地缓存
	 * 
	 * @param obj
	 * 
	 * @throws DataInvalidException
	 * @throws ListAreEmptyException
	 * @throws ApiException
	 * @throws VerifyErrorException
	 */
	@Override
	public ListData<SociaxItem> refreshFooter(SociaxItem obj) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		try {
			ListData<SociaxItem> list = null;
			Quareto applicationContext = (Quareto) context.getApplicationContext();
			if (!Quareto.isNetWorkOn()) {
				// Offline, up to 10 cached items keyed by the current max id are read instead,
				// while online pages ask for 20.
				list = DbHelperManager.getInstance(context, ListData.DataType.SERVICE_WEIBO).getFooterData(10, getMaxid());
			} else {
				if (!isFilter) {
					list = getApiWeibo().servicesTimeline(20, getMaxid(),httpListener);
				} else {
					Map<String, String> querys = new HashMap<String, String>();
					querys.put("max_id", ""+getMaxid());
					putParams(querys);
					list = getApiWeibo().servicesTimelineFilter(querys,httpListener);
				}
			}
			return list;
		} catch (ExceptionIllegalParameter e) {
			e.printStackTrace();
			return null;
		} finally {
			if (completeListener != null) {
				completeListener.onRefreshComplete();
			}
		}
	}

	/**
	 * Adds the filter's params (key=value pairs) to the query.
	 */
	private void putParams(Map<String, String> querys) {
		if (params != null) {
			// Splits the string form of the parameters on "&" and each pair at its first "=". So
			// "area=5&type=a=b" gives area→5 and type→a=b. A pair with no "=" is skipped, and a
			// repeated key keeps its last value.
			for (String pair : params.toString().split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) {
					querys.put(kv[0], kv[1]);
				}
			}
		}
	}

	@Override
	public ListData<SociaxItem> refreshHeader(final SociaxItem obj) throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
		// Ignores obj and reloads the first page exactly as refreshNew does.
		return refreshNew(20);
	}
}
