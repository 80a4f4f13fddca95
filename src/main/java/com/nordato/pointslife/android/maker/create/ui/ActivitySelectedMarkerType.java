/*
 * Lets a user pick the personal or organisation identity for verification. When a verification
 * record exists, it shows the record's review state and the actions allowed in that state.
 * onCreate wires the broadcast receiver, views, dialogs, launch extras and listeners in that
 * order, because the extras step may already show dialogs and toggle views. The record lives in
 * verifyInfo and is reloaded by getVerifyInfo on start, on an "authenticationState" broadcast and
 * whenever a launched form returns RESULT_OK; setVerifyView then redraws from it and sets
 * canModify, which every launch of ActivityCreateMarker forwards. Without a record, a draft saved
 * locally under the user id may be offered for resumption.
 */
package com.nordato.pointslife.android.maker.create.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.PreferencesUtils;
import com.nordato.pointslife.dialog.BindPhoneDialog;
import com.nordato.pointslife.entity.VerifyInfoEntity;
import com.nordato.pointslife.t4.android.ActivityHome;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择用户类型的页面
 * 
 */
public class ActivitySelectedMarkerType extends QuaretoAbscractActivity {

  private ImageView tv_title_left;
  private TextView tv_title_right;
  private TextView tv_title_center;

  private TextView tv_marker_personal;
  private TextView tv_marker_org;
  private LinearLayout ll_choose_type;
  private RelativeLayout rl_verify_status;
  private Button btn_verify_status;
  private Button btn_verify_check;
  private TextView tv_verify_status;
  private TextView tv_verify_reject;
  private RelativeLayout rl_title;
  private ImageView iv_verify_status;
  private TextView tv_verify_status_hint;
  private LinearLayout ll_verify_reject;

  /**
   * Tag used when logging the revoke response in delAuth.
   */
  private static final String TAG = ActivitySelectedMarkerType.class
      .getSimpleName();

  /**
   * Request code for every ActivityCreateMarker launch from this screen; onActivityResult reloads
   * on RESULT_OK without checking which code came back.
   */
  public static final int MARKER_CODE = 1;

  /** 个人用户 */
  public static final String PERSONAL = "5";
  /** 机构用户 */
  public static final String ORG = "6";

  // 提示进度条
  private SmallDialog smallDialog;
  /**
   * Read from the "isCurrentSlideStatus" extra; true opens the screen on the verification status
   * instead of the type chooser.
   */
  private boolean isShow = false;
  /**
   * Current verification record. initIntentData replaces this instance with the "VerifyInfo"
   * extra, which may be null, and getVerifyInfo overwrites it with the server copy. The status
   * button and chooser listeners read it at click time.
   */
  private VerifyInfoEntity verifyInfo = new VerifyInfoEntity();
  // 判断是否能修改选择的身份类型
  private boolean canModify = false;
  // 关闭后是否返回主界面
  private boolean returnMain = false;
  /**
   * Kept in a field so the draft dialog's confirm callback can pass the parsed draft to the form.
   */
  private VerifyInfoEntity draftVerifyInfo = new VerifyInfoEntity();
  /**
   * Registered in initBroadcastReceiver and unregistered in onDestroy; the two calls must stay
   * paired.
   */
  private BroadcastReceiver mReceiver;

  /**
   * Shown when the signed-in user has no phone number; its back key closes this screen.
   */
  private BindPhoneDialog bindPhoneDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreateNoTitle(savedInstanceState);
    // Order matters: initIntentData may call getVerifyInfo or setVerifyView, which use the views
    // from initView and the dialogs from initData.
    initBroadcastReceiver();
    initView();
    initData();
    initIntentData();
    initListener();
  }

  private void initBroadcastReceiver() {
    // Reloads the record from the server when an "authenticationState" broadcast arrives, so a
    // state change made elsewhere redraws the status panel.
    mReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("authenticationState")) {
          getVerifyInfo();

        }
      }
    };
    // 实例化过滤器并设置要过滤的广播
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("authenticationState");
    registerReceiver(mReceiver, intentFilter);
  }

  /**
   * 初始化view
   */
  public void initView() {

    tv_title_left = (ImageView) findViewById(R.id.tv_title_left);
    tv_title_right = (TextView) findViewById(R.id.tv_title_right);
    tv_title_center = (TextView) findViewById(R.id.tv_title_center);


    tv_marker_personal = (TextView) findViewById(R.id.tv_marker_personal);
    tv_marker_org = (TextView) findViewById(R.id.tv_marker_org);
    ll_choose_type = (LinearLayout) findViewById(R.id.ll_choose_type);
    rl_verify_status = (RelativeLayout) findViewById(R.id.rl_verify_status);
    btn_verify_status = (Button) findViewById(R.id.btn_verify_status);
    btn_verify_check = (Button) findViewById(R.id.btn_verify_check);
    tv_verify_status = (TextView) findViewById(R.id.tv_verify_status);
    tv_verify_reject = (TextView) findViewById(R.id.tv_verify_reject);

    rl_title = (RelativeLayout) findViewById(R.id.rl_title);
    iv_verify_status = (ImageView) findViewById(R.id.iv_verify_status);
    tv_verify_status_hint = (TextView) findViewById(R.id.tv_verify_status_hint);
    ll_verify_reject = (LinearLayout) findViewById(R.id.ll_verify_reject);

  }

  /**
   * 初始化数据
   */
  public void initData() {
    // Progress dialog shared by getVerifyInfo and delAuth; each shows it before its request and
    // dismisses it on every callback path.
    smallDialog = new SmallDialog(ActivitySelectedMarkerType.this,
        getString(R.string.please_wait));

    smallDialog.setCanceledOnTouchOutside(false);
    bindPhoneDialog = new BindPhoneDialog(this);
    bindPhoneDialog
        .setDialogKeyListener(new DialogInterface.OnKeyListener() {
          @Override
          public boolean onKey(DialogInterface dialogInterface, int i,
                               KeyEvent keyEvent) {
            // Reacts only to the back key's ACTION_UP, so one press closes the screen once.
            // Returning false leaves the key to the dialog's default handling. Going through
            // finish also applies the returnMain jump to ActivityHome.
            if (i == KeyEvent.KEYCODE_BACK
                && keyEvent.getAction() == KeyEvent.ACTION_UP) {
              finish();
            }
            return false;
          }
        });
  }

  /**
   * 获取上个页面传递数据
   */
  public void initIntentData() {

    Intent intent = getIntent();
    // Three start modes. In status mode with a record passed, the record is drawn at once. In
    // status mode without one, the chooser is hidden and the record is fetched. In chooser mode,
    // only phone binding is checked.
    verifyInfo = (VerifyInfoEntity) intent
        .getSerializableExtra("VerifyInfo");
    isShow = intent.getBooleanExtra("isCurrentSlideStatus", false);
    returnMain = intent.getBooleanExtra("returnMain", false);
    if (isShow) {
      if (verifyInfo == null) {
        ll_choose_type.setVisibility(View.GONE);
        tv_title_center.setText("\u8ba4\u8bc1\u72b6\u6001");
        getVerifyInfo();
      } else {
        setVerifyView();
      }
    } else {
      // In chooser mode a user whose phone number is empty is asked to bind one before choosing.
      if (!StringUtil.isNotEmpty(Quareto.getMy().getUserPhone())) {
        bindPhoneDialog.show();
      }
    }
  }

  /**
   * 根据认证状态显示界面
   */
  public void setVerifyView() {

    // Switches from the chooser to the status panel and restyles the title before filling in
    // state-specific widgets.
    ll_choose_type.setVisibility(View.GONE);
    rl_verify_status.setVisibility(View.VISIBLE);
    rl_title.setBackgroundResource(R.color.pointslife_main_color);
    tv_title_left.setImageResource(R.mipmap.fanhui);
    tv_title_center.setText("\u8ba4\u8bc1\u72b6\u6001");
    tv_title_center.setTextColor(getResources().getColor(R.color.white));

    // A value outside -1, 0 and 1 leaves the state widgets and canModify as they were.
    switch (verifyInfo.getVerified()) {
      // -1审核不通过 0 审核中 1通过
      case -1:
        // True so that, after btn_verify_status returns to the chooser, a type tap forwards an
        // editable form.
        canModify = true;
        // The reject reason is only revealed when non-empty; otherwise tv_verify_reject keeps its
        // layout visibility.
        if (StringUtil.isNotEmpty(verifyInfo.getReject_reason())) {
          tv_verify_reject.setVisibility(View.VISIBLE);
          tv_verify_reject.setText(verifyInfo.getReject_reason());
        }
        tv_verify_status.setVisibility(View.VISIBLE);
        tv_verify_status.setText("\u5ba1\u6838\u672a\u901a\u8fc7");
        btn_verify_status.setText("\u91cd\u65b0\u63d0\u4ea4\u8ba4\u8bc1\u4fe1\u606f");
        tv_verify_status_hint.setVisibility(View.GONE);
        btn_verify_status.setBackground(getResources().getDrawable(
            R.drawable.marker_btn_background));
        btn_verify_check.setVisibility(View.GONE);
        tv_title_right.setVisibility(View.GONE);
        ll_verify_reject.setVisibility(View.VISIBLE);
        iv_verify_status
            .setImageResource(R.drawable.shenheweitongguo);

        break;

      case 0:
        // False so btn_verify_status opens the submitted data read-only while it is under review.
        canModify = false;
        tv_verify_status.setText("\u5ba1\u6838\u4e2d~");
        btn_verify_status.setText("\u67e5\u770b\u8ba4\u8bc1\u4fe1\u606f");
        tv_verify_status_hint
            .setText("\u60a8\u63d0\u4ea4\u7684\u5ba1\u6838\u4f1a\u5728\u4e24\u4e2a\u5de5\u4f5c\u65e5\u5185\u8fdb\u884c\u5904\u7406\uff0c\u8bf7\u60a8\u8010\u5fc3\u7b49\u5f85\uff0c\u5ba1\u6838\u901a\u8fc7\u540e\uff0c\u6211\u4eec\u4f1a\u4ee5\u77ed\u4fe1\u7684\u5f62\u5f0f\u901a\u77e5\u60a8\uff01");
        tv_verify_status_hint.setVisibility(View.VISIBLE);
        btn_verify_check.setVisibility(View.GONE);
        tv_verify_reject.setVisibility(View.GONE);
        tv_title_right.setVisibility(View.GONE);
        ll_verify_reject.setVisibility(View.GONE);
        iv_verify_status
            .setImageResource(R.drawable.shenhezhong);
        break;
      // 认证通过
      case 1:
        // True for the edit path; btn_verify_check clears it again for view-only access.
        canModify = true;
        // The revoke action in tv_title_right is only made visible in this state.
        tv_title_right.setVisibility(View.VISIBLE);
        tv_verify_status.setText("\u5ba1\u6838\u5df2\u901a\u8fc7");
        btn_verify_status.setText("\u4fee\u6539\u8ba4\u8bc1\u4fe1\u606f");
        tv_verify_status_hint.setText("\u606d\u559c\u60a8\u5df2\u7ecf\u6210\u4e3a\u73a9\u5bb6\uff01\u5feb\u53bb\u53d1\u5e03\u670d\u52a1\u5427~");
        tv_verify_status_hint.setVisibility(View.VISIBLE);
        btn_verify_status.setBackground(getResources().getDrawable(
            R.drawable.marker_btn_background));
        btn_verify_check.setVisibility(View.VISIBLE);
        btn_verify_status.setBackground(getResources().getDrawable(
            R.drawable.marker_btn_background));
        tv_verify_reject.setVisibility(View.GONE);
        ll_verify_reject.setVisibility(View.GONE);
        iv_verify_status
            .setImageResource(R.drawable.shenhetongguo);

        break;
    }
  }

  /**
   * 各控件事件
   */
  public void initListener() {
    // 返回
    tv_title_left.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        finish();

      }
    });

    // 个人用户
    tv_marker_personal.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        // With a record known, it is attached only when its usergroup id is 5, matching PERSONAL,
        // so a record of the other type never prefills this form; canModify is forwarded
        // unchanged. Without a record, showMarkerDraftDialog decides. True means there is no
        // matching draft, and the form opens empty and editable. False means the draft dialog's
        // buttons launch the form instead.
        Intent intent = new Intent(ActivitySelectedMarkerType.this,
            ActivityCreateMarker.class);
        intent.putExtra("type", PERSONAL);
        if (verifyInfo != null) {
          if (verifyInfo.getUsergroup_id() == 5) {
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("VerifyInfo",
                verifyInfo);
            intent.putExtras(mBundle);
          }
          intent.putExtra("canModify", canModify);
          startActivityForResult(intent, MARKER_CODE);
        } else {
          if (showMarkerDraftDialog(PERSONAL)) {
            intent.putExtra("canModify", true);
            startActivityForResult(intent, MARKER_CODE);
          }
        }

      }
    });

    // 机构/商户
    tv_marker_org.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        // Same flow as the personal handler, with ORG and usergroup id 6.
        Intent intent = new Intent(ActivitySelectedMarkerType.this,
            ActivityCreateMarker.class);
        intent.putExtra("type", ORG);
        if (verifyInfo != null) {
          if (verifyInfo.getUsergroup_id() == 6) {
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("VerifyInfo",
                verifyInfo);
            intent.putExtras(mBundle);
          }
          intent.putExtra("canModify", canModify);
          startActivityForResult(intent, MARKER_CODE);
        } else {
          if (showMarkerDraftDialog(ORG)) {
            intent.putExtra("canModify", true);
            startActivityForResult(intent, MARKER_CODE);
          }

        }
      }
    });
    // 认证状态的修改按钮
    btn_verify_status.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        // The action depends on state. With -1, the screen returns to the type chooser so a type
        // can be picked and resubmitted. With 0, the submitted data opens with the canModify value
        // false set by setVerifyView. With 1, the user must confirm before the form reopens
        // editable.
        switch (verifyInfo.getVerified()) {
          case -1:
            ll_choose_type.setVisibility(View.VISIBLE);
            rl_verify_status.setVisibility(View.GONE);
            rl_title.setBackgroundResource(R.color.white);
            tv_title_left.setImageResource(R.drawable.img_back);

            tv_title_center.setText("\u9009\u62e9\u73a9\u5bb6\u7c7b\u578b");
            tv_title_center.setTextColor(getResources().getColor(
                R.color.title_background));
            break;
          case 0:
            jumpCreateMarker();
            break;
          case 1:
            PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(
                ActivitySelectedMarkerType.this);
            builder.setMessage("\u4fee\u6539\u540e\uff0c\u672a\u5ba1\u6838\u901a\u8fc7\u524d\uff0c\u5c06\u4e0d\u80fd\u53d1\u5e03\u670d\u52a1\uff0c\u786e\u5b9a\u4fee\u6539\u5417\uff1f", 18);
            builder.setTitle(null, 0);
            builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog2, int which) {

                // Set before jumpCreateMarker, which reads the field when building the bundle.
                canModify = true;
                jumpCreateMarker();
              }
            });
            builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {

              }
            });

            builder.create();
            break;
        }

      }
    });
    // 撤销认证按钮
    tv_title_right.setOnClickListener(new View.OnClickListener() {


      @Override
      public void onClick(View arg0) {
        // Asks for confirmation before revoking verification.
        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(
            ActivitySelectedMarkerType.this);
        builder.setMessage("\u8ba4\u8bc1\u6ce8\u9500\u540e\u5c06\u4e0d\u80fd\u518d\u53d1\u5e03\u670d\u52a1\uff0c\u786e\u8ba4\u6ce8\u9500\u5417?", 18);
        builder.setTitle(null, 0);
        builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog2, int which) {
            delAuth();
            // Also clears the draft stored under uid + "marker", so showMarkerDraftDialog later
            // finds it empty and lets forms open directly.
            PreferencesUtils.putString2DefoultSP(ActivitySelectedMarkerType.this, Quareto.getMy().getUid() + "marker", "");

          }
        });
        builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {

          }
        });

        builder.create();
      }
    });
    btn_verify_check.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        // View-only access: canModify stays false afterwards until setVerifyView runs again or the
        // status button's confirm sets it.
        canModify = false;
        jumpCreateMarker();
      }
    });
  }


  public void jumpCreateMarker() {
    // Sends the current record and canModify in one bundle. Unlike the chooser handlers, it adds
    // no "type" extra.
    Intent intentMarker = new Intent(ActivitySelectedMarkerType.this,
        ActivityCreateMarker.class);
    Bundle mBundle = new Bundle();
    mBundle.putSerializable("VerifyInfo", verifyInfo);
    mBundle.putBoolean("canModify", canModify);
    intentMarker.putExtras(mBundle);
    startActivityForResult(intentMarker, MARKER_CODE);
  }

  @Override
  public String getTitleCenter() {
    // Returns null; the title text is set directly on tv_title_center by initIntentData,
    // setVerifyView and the status button.
    return null;
  }

  @Override
  protected int setLayoutId() {
    // Layout resource id supplied to the base class.
    return R.layout.activity_selected_marker_type;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any successful return from a launched form reloads the record, so the status panel shows the
    // new submission state.
    if (resultCode == RESULT_OK) {
      getVerifyInfo();
    }

  }

  /**
   * 获取所有认证信息
   */
  public void getVerifyInfo() {

    // 开启加载进度条
    smallDialog.show();


    Quareto app = (Quareto) getApplication();
    // The success body is treated as the record JSON itself and parsed with Gson into
    // VerifyInfoEntity.
    app.getInfo().getVerifyInfo(new TextHttpResponseHandler() {
      @Override
      public void onSuccess(int arg0, Header[] arg1, String json) {
        try {
          Logger.e("onSuccess", "---->" + json);
          // A null, empty or literal "null" body means no record. The chooser is shown, the status
          // panel hidden and verifyInfo left as it was. The bind-phone dialog appears if the user
          // has no phone number.
          if (json != null && !json.equals("") && !json.equals("null")) {
            Gson gson = new Gson();
            verifyInfo = gson.fromJson(json,
                VerifyInfoEntity.class);
            setVerifyView();
            smallDialog.dismiss();
          } else {
            ll_choose_type.setVisibility(View.VISIBLE);
            rl_verify_status.setVisibility(View.GONE);
            smallDialog.dismiss();
            if (StringUtil.isNotEmpty(Quareto.getMy().getUserPhone()))
              return;
            bindPhoneDialog.show();
          }

        } catch (Exception e) {

          // Any exception while parsing or redrawing is reported as a network failure, after the
          // progress dialog is dismissed.
          Logger.i("ActivitySelectedMarkerType", "error   e " + e.toString());
          smallDialog.dismiss();
          ToastUtils.showToastBottom(R.string.net_fail);
        }

      }

      @Override
      public void onFailure(int arg0, Header[] arg1, String arg2,
                            Throwable arg3) {
        // On HTTP failure the view is left as it was; only a toast is shown.
        ToastUtils.showToastBottom(R.string.net_fail);
        smallDialog.dismiss();
      }
    });

  }

  /**
   * 注销认证接口
   */
  public void delAuth() {

    // 开启加载进度条
    smallDialog.show();
    Quareto app = (Quareto) getApplication();
    // The reply is JSON with an int "status" and a string "msg". Status 1 shows msg and closes the
    // screen, jumping home when returnMain is set. Any other status shows msg and stays. An
    // unparseable reply shows the net_fail toast.
    app.delAuth().delAuth(new TextHttpResponseHandler() {

      @Override
      public void onSuccess(int arg0, Header[] arg1, String arg2) {
        smallDialog.dismiss();
        Logger.e(TAG, arg2);

        try {
          JSONObject jsonResult = new JSONObject(arg2);
          if (jsonResult.getInt("status") == 1) {
            ToastUtils.showToastBottom(jsonResult.getString("msg"));
            finish();
          } else {
            ToastUtils.showToastBottom(jsonResult.getString("msg"));
          }
        } catch (JSONException e) {
          e.printStackTrace();
          ToastUtils.showToastBottom(R.string.net_fail);

        }

      }

      @Override
      public void onFailure(int arg0, Header[] arg1, String arg2,
                            Throwable arg3) {
        smallDialog.dismiss();
        ToastUtils.showToastBottom(R.string.net_fail);

      }
    });

  }

  /**
   * 认证判断用户是否填写过表格
   */

  public boolean showMarkerDraftDialog(final String type) {
    // True tells the caller to open the form itself. It becomes false only when a matching, partly
    // filled draft exists and the resume dialog takes over the launch.
    boolean startDirectly = true;
    String json = PreferencesUtils.getStringFromDefoultSP(
        ActivitySelectedMarkerType.this,
        Quareto.getMy().getUid() + "marker");
    if (StringUtil.isNotEmpty(json)) {
      Gson gson = new Gson();
      draftVerifyInfo = gson.fromJson(json, VerifyInfoEntity.class);

      // Matches by comparing the draft's usergroup id as text with type. A draft with id 5 and
      // type "5" gives "5".equals("5") and matches. A draft with id 6 and type "5" does not, so
      // true is returned and an empty form opens.
      if (type.equals(draftVerifyInfo.getUsergroup_id() + "")) {
        // A draft counts only if at least one text field is non-empty or the attachment or tag
        // list has items.
        if (StringUtil.isNotEmpty(draftVerifyInfo.getAddress())
            || StringUtil.isNotEmpty(draftVerifyInfo.getArea_id())
            || StringUtil.isNotEmpty(draftVerifyInfo.getCompany())
            || StringUtil.isNotEmpty(draftVerifyInfo.getEmail())
            || StringUtil.isNotEmpty(draftVerifyInfo.getIdcard())
            || StringUtil.isNotEmpty(draftVerifyInfo.getPhone())
            || StringUtil.isNotEmpty(draftVerifyInfo.getRealname())
            || StringUtil.isNotEmpty(draftVerifyInfo.getReason())
            || StringUtil.isNotEmpty(draftVerifyInfo
            .getInfo())
            || (draftVerifyInfo.getAttachment() != null && draftVerifyInfo
            .getAttachment().size() > 0)
            || (draftVerifyInfo.getTags() != null && draftVerifyInfo
            .getTags().size() > 0)) {
          PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(
              this);
          builder.setMessage("\u60a8\u4e0a\u6b21\u6709\u672a\u63d0\u4ea4\u7684\u8ba4\u8bc1\u4fe1\u606f\uff0c\u662f\u5426\u7ee7\u7eed\u586b\u5199\uff1f", 18);
          builder.setTitle(null, 0);
          // Confirm resumes with the draft marked isDraft and editable.
          builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog2, int which) {
              Intent intent = new Intent(ActivitySelectedMarkerType.this,
                  ActivityCreateMarker.class);
              intent.putExtra("type", type);
              Bundle mBundle = new Bundle();
              mBundle.putSerializable(
                  "VerifyInfo",
                  draftVerifyInfo);
              mBundle.putBoolean("canModify", true);
              mBundle.putBoolean("isDraft", true);
              intent.putExtras(mBundle);
              startActivityForResult(intent, MARKER_CODE);
            }
          });
          // This button opens an empty editable form; the stored draft itself is not removed here.
          builder.setNegativeButton("\u91cd\u7f6e", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              Intent intent = new Intent(ActivitySelectedMarkerType.this,
                  ActivityCreateMarker.class);
              intent.putExtra("canModify", true);
              intent.putExtra("type", type);
              startActivityForResult(intent, MARKER_CODE);
            }
          });

          builder.create();

          // Prevents the click handler from launching a second form while the dialog handles it.
          startDirectly = false;
        }

      }
    }
    return startDirectly;

  }

  @Override
  public void finish() {
    super.finish();
    // Runs on every finish path: the back arrow, the bind-phone dialog's back key and a successful
    // revoke.
    if (returnMain) {
      startActivity(new Intent(ActivitySelectedMarkerType.this,
          ActivityHome.class));

    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Pairs with the registerReceiver call in initBroadcastReceiver.
    unregisterReceiver(mReceiver);
  }
}
