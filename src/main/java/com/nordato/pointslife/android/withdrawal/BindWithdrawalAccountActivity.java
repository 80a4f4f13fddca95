/*
 * Lets the user bind or edit a withdrawal account, either an alipy account given as an email or
 * mobile number, or a bank card, chosen by the type int (1 to 4) in the launching Intent. onCreate
 * finds the views, attaches the listeners, and then reads the Intent to show one of the two field
 * groups and, for the edit types, to prefill masked values. Bank card input is spaced by
 * AddSpaceTextWatcher; once it is long enough, a single lookup at a time fills the bank field and
 * the debit flag. Confirm validates the fields for the current type, writes them into the shared
 * accountInfo and passes it on to PaymentSecurityPhoneActivity.
 */
package com.nordato.pointslife.android.withdrawal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.customview.AddSpaceTextWatcher;
import com.nordato.pointslife.android.customview.ClearEditTextNoLeft;
import com.nordato.pointslife.android.payment.PaymentSecurityPhoneActivity;
import com.nordato.pointslife.android.withdrawal.Bean.AccountInfo;
import com.nordato.pointslife.android.withdrawal.Bean.BankCardInfoBean;
import com.nordato.pointslife.android.withdrawal.Request.BankCardInfoRequest;
import com.nordato.pointslife.commonutils.RegularUtils;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.util.ToastUtils;

/**
 * Screen for entering or changing the account that withdrawals are paid to; its result is
 * forwarded from the next screen in onActivityResult.
 */
public class BindWithdrawalAccountActivity extends QuaretoAbscractActivity {
    /**
     * Fields of the bank card group, except et_withdraw_account, which belongs to the alipy group.
     */
    private ClearEditTextNoLeft et_withdraw_account, et_withdraw_bank_card, et_withdraw_bank_name, et_withdraw_bank,
            et_withdraw_bang_adress, et_withdraw_bank_branch;
    /**
     * Payee name for the alipy group; it is cast to ClearEditTextNoLeft in initView but is only
     * used as a plain EditText.
     */
    private EditText et_withdraw_name;
    private TextView withdraw_tv_confirm, withdrawala_tv_title, withdrawala_tv_introduce;

    //callActivity时传过来的值
    private static final String INTENT_TYPE = "type";
    //绑定账号的类型(1:绑定支付宝帐号，2:绑定银行卡，3:修改支付宝帐号，4:修改银行卡帐号)
    private int BindType;
    private static final String ACCOUNT_INFO = "accountInfo";//修改账号原本的账号信息
    private LinearLayout withdrawala_ll_alipy, withdrawala_ll_union;//付款方式的隐藏和显示
    private ImageView withdrawala_img_back;//toobar的返回页面

    private AddSpaceTextWatcher addSpaceTextWatcher;//银行卡号添加空格

    /**
     * Rewritten on every bank card text change, including while a lookup runs; isStaleBankInfo
     * compares a finished lookup's number against it.
     */
    private String mBankCardNumber = "";//去掉空格后的银行卡号
    /**
     * Allows one lookup in flight. Edits made while it runs start no new lookup; when it ends, a
     * result for an earlier number is dropped and the current number is looked up.
     */
    private boolean isRequestBankInfo = false;
    /**
     * Replaced on each lookup, so it refers only to the most recent request.
     */
    private BankCardInfoRequest bankCardInfoRequest;
    /**
     * Starts empty and is replaced by the Intent's parcel when one is present. Types 3 and 4 read
     * the original number from it, and confirm overwrites its fields in place before handing it
     * on.
     */
    private AccountInfo accountInfo = new AccountInfo();//账号信息
    /**
     * Last successful lookup result; it stays null until a lookup succeeds and is reset to null
     * when a lookup fails.
     */
    private BankCardInfoBean mBankCardInfoBean;

    /**
     * Shared by both watchers. Example: type 3 prefills a masked account, the watcher sees '*'
     * while isFirst is true, keeps the text and sets the flag to false; the user's next edit still
     * contains '*' and clears the field.
     */
    private boolean isFirst =true;//第一次进入这个页面时填充的带*账号不清空
    /**
     * Set only by a finished lookup and checked only by type 2 confirm; it starts true, so a card
     * with no lookup yet is not rejected on this ground.
     */
    private boolean isDebit =true;//银行卡的类型是否是储蓄卡

    /**
     * mContext must be an Activity because of the cast; the request code is 1, and the result
     * arrives back in that Activity's onActivityResult.
     */
    public static void callActivity(Context mContext, int BindType,AccountInfo accountInfo) {
        Intent intent = new Intent(mContext, BindWithdrawalAccountActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(INTENT_TYPE, BindType);
        bundle.putParcelable(ACCOUNT_INFO,accountInfo);
        intent.putExtras(bundle);
        ((Activity) mContext).startActivityForResult(intent, 1);
    }

    @Override
    public String getTitleCenter() {
        // No centered title is given; the layout has its own title TextView, which initIntentData
        // fills.
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_bing_withdrawal_account;
    }

    /**
     * Must run after initView, because it writes to the views. It must also run after
     * initListener, so that the masked prefill reaches the watchers while isFirst is still true. A
     * type of 0 or one outside 1 to 4 matches no branch.
     */
    private void initIntentData() {
        BindType = getIntent().getIntExtra(INTENT_TYPE, 0);
        if(getIntent().hasExtra(ACCOUNT_INFO)){
            accountInfo = getIntent().getParcelableExtra(ACCOUNT_INFO);
        }
        if (BindType == 1) {
            withdrawala_ll_alipy.setVisibility(View.VISIBLE);
            withdrawala_ll_union.setVisibility(View.GONE);
            withdrawala_tv_title.setText("绑定支付宝");
            withdrawala_tv_introduce.setText("请输入完整的支付宝账号，以免打款失败");
        } else if (BindType == 2) {
            withdrawala_ll_alipy.setVisibility(View.GONE);
            withdrawala_ll_union.setVisibility(View.VISIBLE);
            withdrawala_tv_title.setText("绑定银行卡");
            withdrawala_tv_introduce.setText(Html.fromHtml(
                    "<font color='black'>请输入正确的银行</font>" +
                            "<font color='#C91524'>储蓄卡</font>" +
                            "<font color='black'>帐号，以免打款失败</font>"));
        } else if (BindType == 3) {
            withdrawala_ll_alipy.setVisibility(View.VISIBLE);
            withdrawala_ll_union.setVisibility(View.GONE);
            withdrawala_tv_title.setText("修改支付宝");
            withdrawala_tv_introduce.setText("请输入完整的支付宝账号，以免打款失败");
            // The account is masked as an email when it contains '@', otherwise as a phone number;
            // the result contains '*', which the account watcher relies on.
            String alipyNumber =accountInfo.getAccount_number();
            if(alipyNumber.indexOf("@")!=-1){
                alipyNumber = RegularUtils.changeEmailNum(alipyNumber);
            }else{
                alipyNumber = RegularUtils.changePhoneNum(accountInfo.getAccount_number());
            }
            et_withdraw_account.setText(alipyNumber);
            et_withdraw_name.setText(accountInfo.getAccount_name());
        } else if (BindType == 4) {
            withdrawala_ll_alipy.setVisibility(View.GONE);
            withdrawala_ll_union.setVisibility(View.VISIBLE);
            withdrawala_tv_title.setText("修改银行卡");
            withdrawala_tv_introduce.setText(Html.fromHtml(
                    "<font color='black'>请输入正确的银行</font>" +
                            "<font color='#C91524'>储蓄卡</font>" +
                            "<font color='black'>帐号，以免打款失败</font>"));
            // The starred card number reaches textNum with a '*', so no lookup starts for the
            // prefilled card.
            et_withdraw_bank_card.setText(RegularUtils.bankCardReplaceWithStar(accountInfo.getAccount_number()));
            et_withdraw_bank_name.setText(accountInfo.getAccount_name());
            et_withdraw_bank.setText(accountInfo.getBank());
            et_withdraw_bang_adress.setText(accountInfo.getOpening_city());
            et_withdraw_bank_branch.setText(accountInfo.getOpening_bank());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class's no-title setup is used in place of super.onCreate; the calls after it
        // depend on the layout it sets.
        super.onCreateNoTitle(savedInstanceState);
        // Views first, then listeners, then the Intent data; see initIntentData for why listeners
        // come before the prefill.
        initView();
        initListener();
        initIntentData();
    }

    private void initView() {
        withdrawala_tv_title = (TextView) findViewById(R.id.withdrawala_tv_title);
        withdrawala_tv_introduce = (TextView) findViewById(R.id.withdrawala_tv_introduce);
        withdrawala_ll_alipy = (LinearLayout) findViewById(R.id.withdrawala_ll_alipy);
        et_withdraw_account = (ClearEditTextNoLeft) findViewById(R.id.et_withdraw_account);
        et_withdraw_name = (ClearEditTextNoLeft) findViewById(R.id.et_withdraw_name);
        withdrawala_ll_union = (LinearLayout) findViewById(R.id.withdrawala_ll_union);
        et_withdraw_bank_card = (ClearEditTextNoLeft) findViewById(R.id.et_withdraw_bank_card);
        et_withdraw_bank_name = (ClearEditTextNoLeft) findViewById(R.id.et_withdraw_bank_name);
        et_withdraw_bank = (ClearEditTextNoLeft) findViewById(R.id.et_withdraw_bank);
        et_withdraw_bang_adress = (ClearEditTextNoLeft) findViewById(R.id.et_withdraw_bang_adress);
        et_withdraw_bank_branch = (ClearEditTextNoLeft) findViewById(R.id.et_withdraw_bank_branch);
        withdraw_tv_confirm = (TextView) findViewById(R.id.withdraw_tv_confirm);
        withdrawala_img_back = (ImageView) findViewById(R.id.withdrawala_img_back);
    }

    private void initListener() {
        et_withdraw_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to masked text wipes the field, so the user must retype the whole
                // account. The setText("") fires this watcher again, but empty text has no '*', so
                // it does not loop.
                if(s.toString().indexOf("*")!=-1){
                    if(!isFirst){
                        et_withdraw_account.setText("");
                    }
                    isFirst = false;
                }
            }
        });
        // textNum receives the field text with spaces inserted, each time it changes.
        addSpaceTextWatcher = new AddSpaceTextWatcher(et_withdraw_bank_card
                , 50, new AddSpaceTextWatcher.ItextNum() {
            @Override
            public void textNum(final String textInfo) {
                // The spaces are stripped so that lookups and comparisons use digits only.
                mBankCardNumber = textInfo.replaceAll("\\s+", "");
                if(mBankCardNumber.indexOf("*")==-1){
                    // The length test counts the inserted spaces, so it is not a digit count.
                    if (textInfo.length() > 15) {
                        // While a lookup is in flight, none is started here; isStaleBankInfo picks
                        // up the newer number when that lookup ends.
                        if (isRequestBankInfo) return;
                        isRequestBankInfo = true;
                        bankCardinfo(mBankCardNumber);
                    } else {
                        // A short number clears the shown bank, but mBankCardInfoBean and isDebit
                        // keep their last values.
                        et_withdraw_bank.setText("");
                    }
                }else{
                    // Same masked-text rule as the account watcher, sharing the one isFirst flag.
                    if(!isFirst){
                        et_withdraw_bank_card.setText("");
                    }
                    isFirst = false;
                }

            }
        });
        // Sets the spacing pattern used by the watcher for bank card numbers.
        addSpaceTextWatcher.setSpaceType(AddSpaceTextWatcher.SpaceType.bankCardNumberType);

        withdraw_tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BindType == 1) {
                    // Spaces are removed before the empty check and the format check.
                    String alipyNumber = et_withdraw_account.getText().toString().replaceAll("\\s+", "");
                    String alipyName = et_withdraw_name.getText().toString();
                    if(alipyNumber.equals("")){
                        ToastUtils.showToast("请填写支付宝帐号");
                        return;
                    }
                    if(alipyName.equals("")){
                        ToastUtils.showToast("请填写收款人姓名");
                        return;
                    }
                    // The account must pass either the email check or the mobile check;
                    // account_type 1 marks it as an alipy account.
                    if (RegularUtils.checkEmail(alipyNumber) ||
                            RegularUtils.checkMobile(alipyNumber)) {
                        accountInfo.setAccount_type(1);
                        accountInfo.setAccount_number(alipyNumber);
                        accountInfo.setAccount_name(alipyName);
                    } else {//不是一个email地址或手机号
                        ToastUtils.showToast("请填写正确的支付宝帐号");
                        return;
                    }
                } else if (BindType == 2) {
                    // Checks run in form order, and only the first missing field is reported.
                    String bankCardNumber = et_withdraw_bank_card.getText().toString().replaceAll("\\s+", "");
                    String bankCardName = et_withdraw_bank_name.getText().toString();
                    String bankName;
                    // Prefer the looked-up bank name. The text field holds card type plus two
                    // spaces plus bank name, not the name alone. mBankCardInfoBean keeps the last
                    // successful lookup and is cleared when a later lookup fails.
                    if(mBankCardInfoBean==null){
                        bankName = et_withdraw_bank.getText().toString();
                    }else{
                        bankName = mBankCardInfoBean.getBankname();
                    }
                    String bankAddress = et_withdraw_bang_adress.getText().toString();
                    String bankBranchName = et_withdraw_bank_branch.getText().toString();
                    if(bankCardNumber.equals("")){
                        ToastUtils.showToast("请填写银行卡号");
                        return;
                    }
                    if(bankCardName.equals("")){
                        ToastUtils.showToast("请填写持卡人姓名");
                        return;
                    }
                    if(bankName.equals("")){
                        ToastUtils.showToast("请填写发卡银行");
                        return;
                    }
                    if(bankAddress.equals("")){
                        ToastUtils.showToast("请填写开户省市");
                        return;
                    }
                    if(bankBranchName.equals("")){
                        ToastUtils.showToast("请填写支行名称");
                        return;
                    }
                    // Type 2 rejects a card that passes the format check when the last lookup
                    // found a non-debit card.
                    if (RegularUtils.checkBankCard(bankCardNumber)) {
                        if(!isDebit){
                            ToastUtils.showToast("请输入正确的储蓄卡号");
                            return;
                        }
                        accountInfo.setAccount_type(3);
                        accountInfo.setAccount_number(bankCardNumber);
                        accountInfo.setAccount_name(bankCardName);
                        // card_type is always 1 here, whatever type the lookup reported.
                        accountInfo.setCard_type(1);
                        accountInfo.setBank(bankName);
                        accountInfo.setOpening_city(bankAddress);
                        accountInfo.setOpening_bank(bankBranchName);
                    }else {//不是有效的银行卡号
                        ToastUtils.showToast("请填写正确的银行卡号");
                        return;
                    }
                } else if (BindType == 3) {
                    String alipyNumber = et_withdraw_account.getText().toString().replaceAll("\\s+", "");
                    // The masked prefill is still present, so the original number from accountInfo
                    // is validated and sent instead of the starred text.
                    if(alipyNumber.indexOf("*")!=-1){
                        alipyNumber = accountInfo.getAccount_number().replaceAll("\\s+", "");
                    }
                    String alipyName = et_withdraw_name.getText().toString();
                    if(alipyNumber.equals("")){
                        ToastUtils.showToast("请填写支付宝帐号");
                        return;
                    }
                    if(alipyName.equals("")){
                        ToastUtils.showToast("请填写收款人姓名");
                        return;
                    }
                    if (RegularUtils.checkEmail(alipyNumber) ||
                            RegularUtils.checkMobile(alipyNumber)) {
                        accountInfo.setAccount_type(1);
                        accountInfo.setAccount_number(alipyNumber);
                        accountInfo.setAccount_name(alipyName);
                    } else {//不是一个email地址或手机号
                        ToastUtils.showToast("请填写正确的支付宝帐号");
                        return;
                    }
                } else if (BindType == 4) {
                    String bankCardNumber = et_withdraw_bank_card.getText().toString().replaceAll("\\s+", "");
                    // As in type 3, an untouched masked card falls back to the original number.
                    if(bankCardNumber.indexOf("*")!=-1){
                        bankCardNumber = accountInfo.getAccount_number().replaceAll("\\s+", "");
                    }
                    String bankCardName = et_withdraw_bank_name.getText().toString();
                    String bankName;
                    if(mBankCardInfoBean==null){
                        bankName = et_withdraw_bank.getText().toString();
                    }else{
                        bankName = mBankCardInfoBean.getBankname();
                    }
                    String bankAddress = et_withdraw_bang_adress.getText().toString();
                    String bankBranchName = et_withdraw_bank_branch.getText().toString();
                    if(bankCardNumber.equals("")){
                        ToastUtils.showToast("请填写银行卡号");
                        return;
                    }
                    if(bankCardName.equals("")){
                        ToastUtils.showToast("请填写持卡人姓名");
                        return;
                    }
                    if(bankName.equals("")){
                        ToastUtils.showToast("请填写发卡银行");
                        return;
                    }
                    if(bankAddress.equals("")){
                        ToastUtils.showToast("请填写开户省市");
                        return;
                    }
                    if(bankBranchName.equals("")){
                        ToastUtils.showToast("请填写支行名称");
                        return;
                    }
                    // Unlike type 2, this branch also requires at least 15 digits and does not
                    // consult isDebit.
                    if (RegularUtils.checkBankCard(bankCardNumber) && bankCardNumber.length()>=15) {
                        accountInfo.setAccount_type(3);
                        accountInfo.setAccount_number(bankCardNumber);
                        accountInfo.setAccount_name(bankCardName);
                        accountInfo.setCard_type(1);
                        accountInfo.setBank(bankName);
                        accountInfo.setOpening_city(bankAddress);
                        accountInfo.setOpening_bank(bankBranchName);
                    }else {//不是有效的银行卡号
                        ToastUtils.showToast("请填写正确的银行卡号");
                        return;
                    }
                }
                // Reached only when every check for the type passed, or when BindType matches no
                // branch. The filled accountInfo goes on to the phone verification screen.
                PaymentSecurityPhoneActivity.callActivity(BindWithdrawalAccountActivity.this,BindType,accountInfo);
            }
        });

        withdrawala_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without a result.
                finish();
            }
        });
    }

    //根据银行卡号获取具体的信息
    private void bankCardinfo(final String bankCardNumber) {
        // Each call builds a new request that captures the number it looked up; callers set
        // isRequestBankInfo to true first.
        bankCardInfoRequest = new BankCardInfoRequest(new BankCardInfoRequest.IBankCardInfoCallBack() {
            @Override
            public void onSuccess(BankCardInfoBean bankCardInfoBean) {
                // The flag is cleared before the stale check so that isStaleBankInfo can start the
                // next lookup.
                isRequestBankInfo = false;
                if (isStaleBankInfo(bankCardNumber)) return;
                mBankCardInfoBean = bankCardInfoBean;
                // The field shows the card type, two spaces and the bank name; that is why confirm
                // prefers getBankname() when a result exists.
                et_withdraw_bank.setText(bankCardInfoBean.getCardtype() + "  " + bankCardInfoBean.getBankname());
                // A card type other than the debit one shows a toast and makes type 2 confirm
                // refuse the card.
                if(!bankCardInfoBean.getCardtype().equals("借记卡")){
                    ToastUtils.showToast("请输入正确的储蓄卡号");
                    isDebit = false;
                }else{
                    isDebit = true;
                }
            }

            @Override
            public void onFailure() {
                // On failure, mBankCardInfoBean and isDebit return to their starting values.
                isRequestBankInfo = false;
                mBankCardInfoBean = null;
                isDebit = true;
                // The return value is ignored; the call only re-queries if the number changed
                // during the failed lookup.
                isStaleBankInfo(bankCardNumber);
            }
        });
        bankCardInfoRequest.execute(bankCardNumber);
    }

    //查询结束时卡号已变化则重新查询当前卡号
    private boolean isStaleBankInfo(String bankCardNumber) {
        // Example: a lookup starts for 16 digits and the user types a 17th. When it ends, the
        // numbers differ, the field text is over 15, so a lookup starts for the 17-digit number
        // and the old result is dropped.
        if (bankCardNumber.equals(mBankCardNumber)) return false;
        // Applies the same rules as textNum, no '*' and spaced text longer than 15, before
        // starting a new lookup.
        if (mBankCardNumber.indexOf("*") == -1 && et_withdraw_bank_card.getText().length() > 15) {
            isRequestBankInfo = true;
            bankCardinfo(mBankCardNumber);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 1 to 4 from the next screen are passed to this screen's caller, and this
        // screen closes; any other code keeps the form open for further edits.
        if (resultCode == 1 || resultCode == 2 || resultCode == 3 || resultCode == 4) {
            setResult(resultCode);
            finish();
        }
    }
}
