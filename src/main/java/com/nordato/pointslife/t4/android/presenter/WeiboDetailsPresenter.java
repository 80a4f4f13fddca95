/*
 * Fetches one weibo post by id on a background thread, then fills the view with its content, digg
 * users and comments, or shows an error text if nothing came back. Each loadWeiboDetails call
 * stores the id, and the two-argument one also stores the flag, in presenter fields before
 * starting a new task. The task reads those fields when it runs, so they are state shared between
 * the caller and the task.
 */
package com.nordato.pointslife.t4.android.presenter;

import android.os.AsyncTask;

import com.nordato.pointslife.api.Api;
import com.nordato.pointslife.t4.android.view.IWeiboDetailsView;
import com.nordato.pointslife.t4.model.ModelWeibo;

public class WeiboDetailsPresenter{
    private IWeiboDetailsView mWeiboDetailsView;
    private int weibo_id;
    private boolean is_del = false;

    public WeiboDetailsPresenter(IWeiboDetailsView view){
        this.mWeiboDetailsView = view;
    }

    public void loadWeiboDetails(int weibo_id){
        this.weibo_id = weibo_id;
        new getWeiboDetailTask().execute();
    }


    /** 带显示删除微博 **/
    public void loadWeiboDetails(int weibo_id, boolean is_del){
        this.weibo_id = weibo_id;
        this.is_del = is_del;
        new getWeiboDetailTask().execute();
    }
    class getWeiboDetailTask extends AsyncTask<Void, Void, ModelWeibo> {

        @Override
        protected ModelWeibo doInBackground(Void... params) {
            ModelWeibo weiboDetail = null;
            try {
                // The flag stays as last set by the two-argument overload, so later one-argument
                // calls keep using it.
                if(is_del == true){
                    weiboDetail = new Api.StatusesApi().getWeiboById(weibo_id, true);
                } else {
                    weiboDetail = new Api.StatusesApi().getWeiboById(weibo_id);
                }
            } catch (Exception e) {

            }
            return weiboDetail;
        }

        @Override
        protected void onPostExecute(ModelWeibo result) {
            // Runs on the UI thread; a null result takes the error branch.
            if (result != null && !result.equals("")) {
                mWeiboDetailsView.setWeiboContent(result);
                mWeiboDetailsView.setDiggUsers(result.getDiggInfo());
                mWeiboDetailsView.setWeiboComments(result.getComments());
            } else {
                mWeiboDetailsView.setErrorData("请求网络数据失败");
            }

        }
    }
}
