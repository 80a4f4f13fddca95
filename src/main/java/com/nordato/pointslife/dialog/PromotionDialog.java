/*
 * Shows a promotion image in a dialog that appears only once the image has been downloaded and
 * decoded. The constructor builds the Dialog and its view, then getBitmap fetches the image bytes.
 * A background task decodes the bytes; back on the main thread the layout is sized from the
 * bitmap, the same bytes are loaded into the view with rounded corners, and the dialog is shown.
 * Tapping the image acts on functionName: authentication fetches the user's verify info and opens
 * the marker type screen, while webview opens the browser screen at url. Tapping the close icon or
 * the surrounding layout closes the dialog.
 */
package com.nordato.pointslife.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.maker.create.ui.ActivitySelectedMarkerType;
import com.nordato.pointslife.commonutils.DisplayUtil;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.glideconfig.GlideRoundTransform;
import com.nordato.pointslife.entity.BrowerEntity;
import com.nordato.pointslife.entity.VerifyInfoEntity;
import com.nordato.pointslife.t4.android.ActivityHome;
import com.nordato.pointslife.t4.android.BrowerActivity;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.api.ApiHttpClient;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.ByteArrayInputStream;

import org.apache.http.Header;

public class PromotionDialog {
    public Dialog dialog;

    private Context mContext;
    private ImageView promotion_image;
    private ImageView promotion_close;
    private RelativeLayout rl_promotion;
    private Bitmap bitmap;
    /**
     * Chooses the tap action in functionJump. Only authentication and webview do anything beyond
     * closing the dialog.
     */
    private String functionName;
    private String image;
    private String url;

    private static final String TAG = PromotionDialog.class.getSimpleName();

    public PromotionDialog(Context context, String functionName, String image, String url) {
        this.mContext = context;
        this.functionName = functionName;
        this.image = image;
        this.url = url;

        init();
        initView();
    }

    public void init() {
        dialog = new Dialog(mContext, R.style.promotion_dialog);
        // Touches outside the window also cancel it.
        dialog.setCanceledOnTouchOutside(true);
    }

    public void initView() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_promotion_dialog, null);
        promotion_image = (ImageView) v.findViewById(R.id.promotion_image);
        promotion_close = (ImageView) v.findViewById(R.id.promotion_close);
        rl_promotion = (RelativeLayout) v.findViewById(R.id.rl_promotion);

        promotion_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                functionJump();
            }
        });

        promotion_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        rl_promotion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();

            }
        });

        // The content is attached before the download starts, so onPostExecute can resize views
        // that are already in the dialog.
        dialog.setContentView(v);
        getBitmap();
    }

    public void functionJump() {
        // Any other name falls through to the dismiss below. For authentication the dialog is
        // closed here at once and again in the verify callback.
        if (functionName.equals("authentication")) {
            getVerifyInfo();
        } else if (functionName.equals("webview")) {
            // The browser screen reads its target from a serializable BrowerEntity stored under
            // the key data.
            Intent intent = new Intent(mContext, BrowerActivity.class);
            Bundle bundle = new Bundle();
            BrowerEntity browerEntity = new BrowerEntity();
            browerEntity.setUrl(url);
            bundle.putSerializable("data", browerEntity);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
        dismiss();

    }

    /**
     * On failure nothing happens, so the dialog is never shown.
     */
    public void getBitmap() {
        ApiHttpClient.get(image, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] bt) {
                // Decoding is handed to an AsyncTask so it runs off the main thread.
                new getNetPhotoBitmap(bt).execute();
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {

            }
        });
    }

    /**
     * Keeps the downloaded bytes. They are decoded once in the background to learn the image size,
     * then handed to Glide again on the main thread for display.
     */
    class getNetPhotoBitmap extends AsyncTask<Void, Void, Bitmap> {
        private byte[] by;

        public getNetPhotoBitmap(byte[] by) {
            this.by = by;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            ByteArrayInputStream bais = new ByteArrayInputStream(by);
            Bitmap bitmap = BitmapFactory.decodeStream(bais);
            // Bytes that do not decode as an image give null, which onPostExecute treats as
            // nothing to show.
            if (bitmap == null) {
                return null;
            }
            Logger.e(TAG, bitmap.getWidth() + "," + bitmap.getHeight());
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Stops when there is no image, or when the Context is an Activity that is finishing,
            // so no window opens over a closing screen.
            if (result == null || (mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
                return;
            }
            int width = DisplayUtil.getScreenWidth();
            int padWidth = DisplayUtil.dip2px(80);
            // Example: if the screen is 1080 pixels wide and dip2px(80) returns 240, the image is
            // 840 wide. A 600 by 900 bitmap then gives scale 1.4 and height 1260, keeping its
            // aspect ratio.
            int imageWidth = width - padWidth;

            double scale = (double) imageWidth / result.getWidth();
            int imageHeight = (int) (result.getHeight() * scale);
            Bitmap closeBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.x);
            Log.e(TAG, imageWidth + "," + closeBitmap.getWidth() + "," + imageHeight + "," + closeBitmap.getHeight());
            // The outer layout is the image size plus the close icon bitmap's width and height,
            // which leaves room for the icon around the centered image.
            rl_promotion.setLayoutParams(new FrameLayout.LayoutParams(closeBitmap.getWidth() + imageWidth,
                    closeBitmap.getHeight() + imageHeight));

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageHeight );
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            promotion_image.setLayoutParams(params);
            try {
                // Glide loads the kept bytes with a rounded-corner transform of 5, with no
                // placeholder, no error image and no animation.
                GlideUtils.createGlideImpl(by, mContext.getApplicationContext())
                        .placeholder(null)
                        .error(null)
                        .transform(new GlideRoundTransform(mContext, 5))
                        .dontAnimate()
                        .into(promotion_image);
            } catch (Exception e1) {
                Logger.e(TAG, "", e1);
            }

            // Shown only after the views are sized, so the dialog first appears at its final size.
            dialog.show();
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean getStatus() {
        return dialog.isShowing();
    }

    public void getVerifyInfo() {
        // mContext must be an ActivityHome; the cast throws for any other Context.
        ActivityHome activityHome = (ActivityHome) mContext;
        Quareto app = (Quareto) activityHome.getApplication();
        app.getInfo().getVerifyInfo(new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1,
                                  String json) {
                dialog.dismiss();
                Log.e("onSuccess", "---->" + json);
                // An empty body or a literal "null" body opens the marker type screen with no
                // extras.
                if (json != null && !json.equals("") && !json.equals("null")) {
                    Gson gson = new Gson();
                    VerifyInfoEntity verifyInfo = gson.fromJson(json, VerifyInfoEntity.class);
                    int status = verifyInfo.getVerified();
                    Log.e("FragmentMy", status + "status---------------");
                    // Verified values 1, -1 and 0 pass the parsed info and isCurrentSlideStatus
                    // true. Any other value opens the screen with no extras.
                    if (status == 1 || status == -1 || status == 0) {
                        Intent intent = new Intent(mContext, ActivitySelectedMarkerType.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("VerifyInfo", verifyInfo);
                        mBundle.putBoolean("isCurrentSlideStatus", true);
                        intent.putExtras(mBundle);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, ActivitySelectedMarkerType.class);
                        mContext.startActivity(intent);
                    }

                } else {
                    Intent intent = new Intent(mContext, ActivitySelectedMarkerType.class);
                    mContext.startActivity(intent);
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1,
                                  String arg2, Throwable arg3) {
                // On failure only a toast shows, and no screen opens.
                dialog.dismiss();
                ToastUtils.showToast("获取认证信息失败，请重新获取");
            }
        });

    }
}
