/*
 * Uploads images to module "WeiboExt", action "upload_image", in two ways. The list constructor
 * posts every path in one request and reports failure only through a toast. The single-path
 * constructor starts UploadImageAsyncTask, which compresses the image into a temporary PNG in the
 * background. onPostExecute then uploads that file and reports progress, success or failure
 * through uploadImageCallBack. The temporary file is deleted when the request finishes.
 */
package com.nordato.pointslife.android.server.dao;

import com.nordato.pointslife.commonutils.ImageUtils;
import com.nordato.pointslife.entity.UploadImgEntity;
import com.nordato.pointslife.gimgutil.AsyncTask;
import com.nordato.pointslife.t4.android.api.ApiHttpClient;
import com.nordato.pointslife.t4.android.data.StaticInApp;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.apache.http.Header;

public class RequestUploadImage {

    /**
     * onProgress gets a percentage from 0 to 100, and onFailure gets readable text.
     */
    public interface uploadImageCallBack{
        void onSuccess(UploadImgEntity entity);
        void onProgress(int progress);
        void onFailure(String error);
    }


    /**
     * This constructor takes no callback, so the caller learns the outcome only from toasts.
     */
    public RequestUploadImage(final ArrayList<String> image) {
        RequestParams params = new RequestParams();
        for (int i=0;i<image.size();i++){
            File file;
            try {
                file = new File(image.get(i));
                // Each file goes under an indexed key; a path that fails is skipped but its index
                // is still used, so paths a, missing, c give keys file[0] and file[2].
                params.put("file[" + i + "]", file);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
        }
        ApiHttpClient.post(new String[]{"WeiboExt", "upload_image"}, params, new TextHttpResponseHandler() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // Progress is only passed on to the handler's default behaviour.
                super.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String s) {
                System.out.println("上传图片成功--");
                Gson gson = new Gson();
                UploadImgEntity uploadImgEntity = gson.fromJson(s, UploadImgEntity.class);
                // Any status other than 1 shows the failure toast.
                if (uploadImgEntity.getStatus()==1){
                    String[] str = uploadImgEntity.getAttach_id();
                    for (int i=0;i<str.length;i++){

                    }
                }else {
                    ToastUtils.showToast("上传图片失败！请重试！");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                ToastUtils.showToast("上传图片失败！请重试！");
            }
        });
    }


    /**
     * Compression runs off the main thread before the upload starts, and results come back through
     * callBack.
     */
    public RequestUploadImage(String imagePatg, uploadImageCallBack callBack) {
        UploadImageAsyncTask uploadImage = new UploadImageAsyncTask(imagePatg,callBack);
        uploadImage.execute();
    }

    /**
     * 压缩并上传图片的异步线程
     */
    class UploadImageAsyncTask extends AsyncTask<Void, Void, File> {
        /**
         * The original path is also the request tag that onRetry uses to cancel the upload.
         */
        private String imagePatg;
        private uploadImageCallBack callBack;
        /**
         * fileName and saveFile are set in doInBackground and read later in onPostExecute and
         * onFinish.
         */
        private String fileName = "";
        private File saveFile = null;

        public UploadImageAsyncTask(String imagePatg, uploadImageCallBack callBack) {
            this.imagePatg = imagePatg;
            this.callBack = callBack;
        }

        @Override
        protected File doInBackground(Void... params) {
            try {
                // The name comes from the current time in milliseconds plus ".png".
                fileName = System.currentTimeMillis() + ".png";
                // 500 is the size limit passed to the compressor; if it throws, saveFile stays
                // null and null is returned.
                saveFile = ImageUtils.compressImageFileByLimitSize(imagePatg, 500,
                        StaticInApp.FILEPATH, fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return saveFile;
        }

        @Override
        protected void onPostExecute(File result) {
            try {
                RequestParams params = new RequestParams();
                // The timeout is set in milliseconds: 20 * 1000 is 20 seconds.
                ApiHttpClient.getHttpClient().setTimeout(20 * 1000);
                // If compression failed, result is null and RequestParams.put throws
                // FileNotFoundException, which the outer catch reports as a failed upload.
                params.put("file[0]", result);
                ApiHttpClient.post(new String[]{"WeiboExt", "upload_image"}, params, new TextHttpResponseHandler() {
                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        // The value is a percentage, e.g. 250000 of 500000 bytes gives 50; the
                        // next line caps it at 100.
                        int progress = (int) (bytesWritten * 100 / totalSize);
                        progress = progress > 100 ? 100 : progress;
                        callBack.onProgress(progress);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String s) {
                        try {
                            Gson gson = new Gson();
                            UploadImgEntity uploadImgEntity = gson.fromJson(s, UploadImgEntity.class);
                            if (uploadImgEntity.getStatus()==1){
                                callBack.onSuccess(uploadImgEntity);
                            }else {
                                // A status other than 1 passes the server's msg to the caller.
                                callBack.onFailure(uploadImgEntity.getMsg());
                            }
                        } catch (Exception e) {
                            // A body that Gson cannot read gives a fixed parse-error message.
                            callBack.onFailure("解析异常");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                        callBack.onFailure("图片上传失败！请重试！");
                    }

                    @Override
                    public void onRetry(int retryNo) {
                        super.onRetry(retryNo);
                        // On the second retry, the request tagged with the original path (the last
                        // argument to post) is cancelled.
                        if (retryNo == 2) {
                            ApiHttpClient.cancelRequest(imagePatg);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        try {
                            // onFinish runs after both success and failure, so the compressed copy
                            // is always removed; the original image is not touched.
                            saveFile.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, imagePatg);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while building or sending the request, including a null file, ends
                // in the generic failure message.
                callBack.onFailure("图片上传失败！请重试！");
            }
        }
    }

}
