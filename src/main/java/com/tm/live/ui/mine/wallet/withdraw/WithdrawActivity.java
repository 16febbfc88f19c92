/*
 * Lets the user pick one withdrawal option from a three-column grid and submit it.
 * requestMoneyData loads the options from the server into a list shared by reference with
 * WithdrawAdapter. The adapter's selection map decides which option's id is sent. A submit
 * answered with code 10111 opens a popup that binds a payout account and then repeats the
 * withdrawal for the same option. The balance at the top is only the string the caller passed to
 * start.
 */
package com.tm.live.ui.mine.wallet.withdraw;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jmessage.support.google.gson.Gson;

import com.tm.live.R;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.ui.base.MBaseActivity;
import com.tm.live.utils.ToastUtil;

import java.util.ArrayList;

public class WithdrawActivity extends MBaseActivity {
    private RecyclerView mRecyclerWithdraw;
    private WithdrawAdapter mWithdrawAdapter;
    private Button mBtnEnter;
    private TextView mTvCashMoney;
    private ArrayList<WithdrawMoneyBean.RuleListsBean> mRuleListsBeans=new ArrayList<>();

    /**
     * Passes the balance as a string extra; initViewThis reads it back under the same key.
     */
    public static void start(Context context, String cashMoney) {
        Intent starter = new Intent(context, WithdrawActivity.class);
        starter.putExtra("cashMoney",cashMoney);
        context.startActivity(starter);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_withdraw2;
    }

    @Override
    protected void initView() {
        getToolbar().setNavigationIcon(R.mipmap.ic_back);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithdrawActivity.this.finish();
            }
        });
        getTvTitle().setText("提现");
        initViewThis();
    }

    public void initViewThis() {
        mWithdrawAdapter = new WithdrawAdapter(this, mRuleListsBeans);
        mRecyclerWithdraw = (RecyclerView) findViewById(R.id.recycler_withdraw);
        mBtnEnter = findViewById(R.id.btn_enter);
        mTvCashMoney = findViewById(R.id.tv_cash_money);
        mTvCashMoney.setText(getIntent().getStringExtra("cashMoney"));
        mRecyclerWithdraw.setHasFixedSize(true);
        mRecyclerWithdraw.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerWithdraw.setAdapter(mWithdrawAdapter);
        mWithdrawAdapter.setOnItemClickListener(new WithdrawAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Sets every key from 0 up to at least 5 to false, even with fewer options, then
                // marks only the tapped one. With 4 options and the third tapped, keys 0 to 5
                // become false and key 2 true, so keys stay contiguous from 0.
                for (int i = 0; i < Math.max(6, mWithdrawAdapter.getItemCount()); i++) {
                    mWithdrawAdapter.getIsSelected().put(i, false);
                }
                mWithdrawAdapter.getIsSelected().put(position, true);
                // Rebinds every cell so each CheckBox follows the map again, overriding the toggle
                // the tapped box made on its own.
                mWithdrawAdapter.notifyDataSetChanged();
            }
        });
        mBtnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the option list has loaded.
                if (mRuleListsBeans.size()!=0) {
                    // indexOfValue returns a position in the map, not a key. Because keys run 0,
                    // 1, 2 without gaps, that position equals the option's index in
                    // mRuleListsBeans. The first true entry wins, and initDate makes that option 0
                    // by default.
                    HttpUtil.setCashWithdraw(mRuleListsBeans.get(mWithdrawAdapter.getIsSelected().indexOfValue(true)).getId(), new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String msg, String[] info) {
                            // Code 0 shows success and closes the screen, 10111 opens the account
                            // popup, and any other code shows the server's message.
                            if (code == 0) {
                                ToastUtil.show("提现成功");
                                finish();
                            } else if (code==10111){
                                popupAli(v);
                            }else{
                                ToastUtil.show(msg);
                            }
                        }

                        // Handles codes exactly like the array overload, so the outcome is the
                        // same whichever form the reply takes.
                        @Override
                        public void onSuccess(int code, String msg, String userBean) {
                            if (code == 0) {
                                ToastUtil.show("提现成功");
                                finish();
                            } else if (code==10111){
                                popupAli(v);
                            }else{
                                ToastUtil.show(msg);
                            }
                        }
                    });
                }
            }
        });
        requestMoneyData();
    }

    private void requestMoneyData() {
        HttpUtil.getCashData(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    WithdrawMoneyBean withdrawMoneyBean = new Gson().fromJson(info[0], WithdrawMoneyBean.class);
                    // Filled in place because the adapter holds this same list. initDate must run
                    // after the fill, since it builds the selection map from the list's size.
                    mRuleListsBeans.clear();
                    mRuleListsBeans.addAll(withdrawMoneyBean.getRuleLists());
                    mWithdrawAdapter.initDate();
                    mWithdrawAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    /**
     * 绑定支付宝账号
     */
    private void popupAli(View v) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.popup_ali_bind, null);
        final PopupWindow popupWindow = new PopupWindow(inflate);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView mTvClose = popupWindow.getContentView().findViewById(R.id.tv_close);
        EditText mEtUserName = popupWindow.getContentView().findViewById(R.id.et_user_name);
        EditText mEtAliAccount = popupWindow.getContentView().findViewById(R.id.et_ali_account);
        TextView mTvEnter = popupWindow.getContentView().findViewById(R.id.tv_enter);
        // A background drawable together with outside-touchable lets a tap outside close the
        // popup; focusable lets the two EditTexts take keyboard input.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.take_photo_anim);
        // Centered in the window that holds v, the submit button passed in.
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

        mTvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        mTvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpUtil.setCashInfo(mEtAliAccount.getText().toString(), mEtUserName.getText().toString(), new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        if (code == 0){
                            ToastUtil.show("绑定成功！");
                            popupWindow.dismiss();
                            // Repeats the withdrawal for the option still selected in the adapter.
                            HttpUtil.setCashWithdraw(mRuleListsBeans.get(mWithdrawAdapter.getIsSelected().indexOfValue(true)).getId(), new HttpCallback() {
                                @Override
                                public void onSuccess(int code, String msg, String[] info) {
                                    if (code == 0) {
                                        ToastUtil.show("提现成功");
                                        finish();
                                    } else if (code!=10111){
                                        ToastUtil.show(msg);
                                    }
                                }
                            });
                        }else{
                            ToastUtil.show(msg);
                        }
                    }
                });
            }
        });
    }
}
