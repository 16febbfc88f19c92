/*
 * Shows a user's profile fields and lets each one be edited, sending every change to the server
 * through HttpUtil. initViewThis fills the labels from the launch intent and its MineBean, then
 * wires each label to its editor: popups for the avatar source and for sex, a date picker for the
 * birthday, an address picker for the region, and child screens for nickname, account and the
 * remake text. Avatar images come back in onActivityResult, either as a gallery URI or as the
 * camera file at photoSavePath plus photoSaveName, and are uploaded before the avatar view
 * changes. Sex and region keep last-accepted copies (mSexVal and the mSaved fields), so a rejected
 * request can be rolled back or a new one diffed against them.
 */
package com.tm.live.ui.mine.editInfo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tm.live.AppConfig;
import com.tm.live.R;
import com.tm.live.glide.ImgLoader;
import com.tm.live.http.HttpCallback;
import com.tm.live.http.HttpUtil;
import com.tm.live.interfaces.CommonCallback;
import com.tm.live.ui.base.MBaseActivity;
import com.tm.live.ui.mine.MineBean;
import com.tm.live.ui.mine.feedBack.FeedBackActivity;
import com.tm.live.utils.CityUtil;
import com.tm.live.utils.DialogUitl;
import com.tm.live.utils.L;
import com.tm.live.utils.ToastUtil;
import com.tm.live.video.common.utils.TCUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EditInfoActivity extends MBaseActivity {
    private CircleImageView mCircleImageView;
    private TextView mTvUserName;
    private TextView mTvUserRemake;
    private TextView mTvUserId;
    private TextView mTvSex;
    private TextView mTvBirthday;
    private TextView mTvAddress;
    private TextView mTvUserIcon;
    /**
     * File path of the most recent avatar image; the upload callbacks in onActivityResult read
     * this field when the reply arrives and show that image.
     */
    private String path = "";


    /* 请求识别码 */
    private String photoSavePath;//保存路径
    /**
     * File name for the next camera shot, a millisecond timestamp plus .png; it is kept in the
     * instance state so the name survives if the activity is recreated while the camera app is
     * open.
     */
    private String photoSaveName;//图pian名
    /**
     * The gallery option starts with PHOTO_REQUEST_CAREMA and the camera option with
     * PHOTO_REQUEST_GALLERY, and onActivityResult branches on that same pairing, so the two must
     * be changed together.
     */
    private static final int PHOTO_REQUEST_CAREMA = 1;
    private static final int PHOTO_REQUEST_GALLERY = 2;

    /**
     * The extras title, remake and url fill the nickname, the remake label and the avatar;
     * mineBean must be present, because initViewThis reads account, sex, birthday and region from
     * it at once.
     */
    public static   void start(Context context,String title, String remake, String url, MineBean mineBean){
        Intent intent = new Intent(context, EditInfoActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("remake",remake);
        intent.putExtra("url",url);
        intent.putExtra("mineBean",mineBean);
        context.startActivity(intent);
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_edit_info;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the camera file name is saved; the directory is rebuilt in initView every time.
        outState.putString("photoSaveName", photoSaveName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored name replaces any fresh timestamp name set since the activity was
        // recreated, so a camera result delivered afterwards still finds the file the camera was
        // told to write.
        String name = savedInstanceState.getString("photoSaveName");
        if (name != null) {
            photoSaveName = name;
        }
    }


    @Override
    protected void initView() {
        getToolbar().setNavigationIcon(R.mipmap.ic_back);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditInfoActivity.this.finish();
            }
        });
        getTvTitle().setText("编辑资料");

        // The cache directory is created up front because the camera is told to write its file
        // inside it; the path ends with a slash since onActivityResult joins it to photoSaveName
        // by plain concatenation.
        photoSavePath = Environment.getExternalStorageDirectory() + "/ClipHeadPhoto/cache/";//保存到SD卡
        photoSaveName = System.currentTimeMillis() + ".png";
        File f = new File(Environment.getExternalStorageDirectory(), "ClipHeadPhoto" + "/cache");//如果没有就创建文件夹
        if (!f.exists()) {
            f.mkdirs();
        }
        initViewThis();
    }

    public void initViewThis() {
        mCircleImageView = ( CircleImageView ) findViewById(R.id.iv_user_icon);
        mTvUserName = ( TextView ) findViewById(R.id.tv_nick_name);
        mTvUserRemake = ( TextView ) findViewById(R.id.tv_remake);
        mTvUserRemake.setText(getIntent().getStringExtra("remake"));
        mTvUserName.setText(getIntent().getStringExtra("title"));
        mTvUserIcon = ( TextView ) findViewById(R.id.tv_user_icon);
        mTvUserId = ( TextView ) findViewById(R.id.tv_user_id);
        mTvSex = ( TextView ) findViewById(R.id.tv_sex);
        mTvBirthday = ( TextView ) findViewById(R.id.tv_birthday);
        mTvAddress = ( TextView ) findViewById(R.id.tv_address);
        mCircleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(v);
            }
        });
        mTvUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(v);
            }
        });
        mTvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditNickNameActivity.start(EditInfoActivity.this
                        ,mTvUserName.getText().toString()
                        ,mTvUserRemake.getText().toString(),
                        getIntent().getStringExtra("url")

                );
            }
        });
        mTvUserRemake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedBackActivity.start(EditInfoActivity.this,"个人简介","填写个人简介");
            }
        });
        mTvBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBirthday();
            }
        });
        mTvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCity();
            }
        });
        mTvSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindowSex(v);
            }
        });
        ImgLoader.displayUser(getIntent().getStringExtra("url"),mCircleImageView);
        // mMineBean supplies account, sex, birthday and region; mSexVal and the mSaved fields
        // start from it as the values the server is taken to hold.
        mMineBean = getIntent().getParcelableExtra("mineBean");
        mTvUserId.setText(mMineBean.getAccount());
        mTvSex.setText(mMineBean.getSex());
        mTvBirthday.setText(mMineBean.getBirthday());
        mSexVal = mMineBean.getSex();
        // The city is left out when it equals the province, so province A, city A, area B shows as
        // AB, while A, C, B shows as ACB; getCity must not return null here.
        mTvAddress.setText(mMineBean.getProvince()+(mMineBean.getCity().equals(mMineBean.getProvince())?"":mMineBean.getCity())+mMineBean.getArea());
        mSavedProvince = mMineBean.getProvince();
        mSavedCity = mMineBean.getCity();
        mSavedArea = mMineBean.getArea();
        mTvUserId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditUserIdActivity.start(EditInfoActivity.this);
            }
        });
    }

    /**
     * Uses the cached province list when it has entries; otherwise it loads the list from assets
     * behind a loading dialog, and if that load yields null the dialog closes and no picker opens.
     */
    private void chooseCity(){
        ArrayList<Province> cityList = CityUtil.getInstance().getCityList();
        L.e("----->chooseCity---"+cityList);
        if (cityList == null||cityList.size()==0) {
            final Dialog loading = DialogUitl.loadingDialog(this);
            loading.show();
            CityUtil.getInstance().getCityListFromAssets(new CommonCallback<ArrayList<Province>>() {
                @Override
                public void callback(ArrayList<Province> list) {
                    loading.dismiss();
                    if (list != null) {
                        showChooseCityDialog(list);
                    }
                }
            });
        }else {
            showChooseCityDialog(cityList);
        }
    }

    /**
     * Last picker selection; these stay empty until the user picks once on this screen.
     */
    private String mChooseProvince;
    private String mChoosedCity;
    private String mChoosedDistrict;
    /**
     * Region values held as saved on the server, seeded from MineBean and advanced only after an
     * update returns code 0; updateCity compares against these.
     */
    private String mSavedProvince;
    private String mSavedCity;
    private String mSavedArea;

    /**
     * The picker opens on the last selection made here, or, for each level that is still empty, on
     * the value AppConfig holds, not on the saved profile region.
     */
    private void showChooseCityDialog(ArrayList<Province> list) {
        String province = mChooseProvince;
        String city = mChoosedCity;
        String district = mChoosedDistrict;
        DialogUitl.showCityChooseDialog(this, list, TextUtils.isEmpty(province) ? AppConfig.getInstance().getProvince() : province,
                TextUtils.isEmpty(city) ? AppConfig.getInstance().getCity() : city,
                TextUtils.isEmpty(district) ? AppConfig.getInstance().getDistrict() : district, new AddressPicker.OnAddressPickListener() {
                    @Override
                    public void onAddressPicked(Province province, City city, County county) {
                        mChooseProvince = province.getAreaName();
                        mChoosedCity = city.getAreaName();
                        mChoosedDistrict = county.getAreaName();
                        updateCity();
                    }
                });
    }

    /**
     * Only the parts that are non-empty and differ from the last saved values are sent.
     * For example, a change to the city alone sends {"city":"..."}.
     */
    private void updateCity() {
        JSONObject json=null;
        if (!TextUtils.isEmpty(mChooseProvince)&&!mChooseProvince.equals(mSavedProvince)) {
            json = new JSONObject();
            json.put("province", mChooseProvince);
        }
        if (!TextUtils.isEmpty(mChoosedCity)&&!mChoosedCity.equals(mSavedCity)) {
            if (json == null) {
                json = new JSONObject();
            }
            json.put("city", mChoosedCity);
        }
        if (!TextUtils.isEmpty(mChoosedDistrict)&&!mChoosedDistrict.equals(mSavedArea)) {
            if (json == null) {
                json = new JSONObject();
            }
            json.put("area", mChoosedDistrict);
        }
        // nothing changed, nothing to submit
        if (json == null) {
            return;
        }
        HttpUtil.updateFields(json.toJSONString(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // Saved values move forward only on success, so after a rejected update the
                    // next pick is diffed against the old state again; the label follows the same
                    // city-omission rule as initViewThis.
                    mSavedProvince = mChooseProvince;
                    mSavedCity = mChoosedCity;
                    mSavedArea = mChoosedDistrict;
                    mTvAddress.setText(mChooseProvince + (mChoosedCity.equals(mChooseProvince)?"":mChoosedCity) + mChoosedDistrict);
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }





    /**
     * Builds a bottom popup with cancel, camera and gallery options over a dimmed window; the
     * dismiss listener restores full opacity whichever way the popup closes, including an outside
     * touch.
     */
    private void showPopupWindow(View view) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.user_info_icon_popup, null);
        final PopupWindow popupWin = new PopupWindow(contentView);
        popupWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWin.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tvClear = ( TextView ) popupWin.getContentView().findViewById(R.id.user_info_pop_clear);
        TextView tvCarema = ( TextView ) popupWin.getContentView().findViewById(R.id.tv_userinfo_icon_carema);
        TextView tvGallery = ( TextView ) popupWin.getContentView().findViewById(R.id.tv_userinfo_icon_gallery);

        // A background drawable is set so the outside-touch setting can dismiss the popup.
        popupWin.setBackgroundDrawable(new BitmapDrawable());
        //点击外部popueWindow消失
        popupWin.setOutsideTouchable(true);
        popupWin.setFocusable(true);
        //加载动画
        popupWin.setAnimationStyle(R.style.take_photo_anim);
        //设置位置
        popupWin.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        //设置屏幕透明度
        backgroundAlpha(0.5f);
        //popueWindow消失屏幕变为不透明
        popupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);

            }
        });

        //清屏按钮
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWin.dismiss();
            }
        });
        //照相
        tvCarema.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWin.dismiss();
                // A new timestamp name per capture sends each shot to its own file;
                // onActivityResult rebuilds the same path from these two fields.
                photoSaveName = new Date().getTime() + ".png";
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri uri = Uri.fromFile(new File(photoSavePath, photoSaveName));
                // From API 24 a file URI handed to another app throws FileUriExposedException, so
                // a FileProvider content URI is used instead; its authority must match a provider
                // the app declares.
                if (Build.VERSION.SDK_INT > 23) {
                    uri = FileProvider.getUriForFile(EditInfoActivity.this, "com.ying.miniVideo", new File(photoSavePath, photoSaveName));
                }
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // Its branch in onActivityResult reads the written file and ignores the result
                // intent.
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
            }
        });
        //选择相册
        tvGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWin.dismiss();
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Its branch resolves the URI returned in the result intent to a file path.
                startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
            }
        });
    }


    /**
     * Opens a date picker set to today; a date later than now is rejected with a toast and nothing
     * is sent.
     */
    private void setBirthday() {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                // Calendar.set keeps the time of day taken when the picker opened, which is
                // slightly earlier than the new Date here, so today itself passes.
                if (calendar.getTime().getTime() > new Date().getTime()) {
                    ToastUtil.show(getString(R.string.please_input_right_date));
                    return;
                }
                // DatePicker months are zero-based like Calendar's, so a pick of (1990, 0, 5)
                // becomes 1990-01-05.
                mBirthdayVal = DateFormat.format("yyyy-MM-dd", calendar).toString();
                updateBirthday();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void updateBirthday() {
        // The body is built by concatenation, e.g. {"birthday":"1990-01-05"}; the formatted date
        // holds only digits and dashes.
        String json = "{\"birthday\":\"" + mBirthdayVal + "\"}";
        HttpUtil.updateFields(json, mCallback);
    }

    private String mBirthdayVal;
    /**
     * Birthday callback: on code 0 it shows the msg field of the JSON in info[0] and only then
     * updates the label, so a rejected date leaves the old text in place.
     */
    private HttpCallback mCallback = new HttpCallback() {
        @Override
        public void onSuccess(int code, String msg, String[] info) {
            if (code == 0) {
                JSONObject obj = JSON.parseObject(info[0]);
                ToastUtil.show(obj.getString("msg"));
                mTvBirthday.setText(mBirthdayVal);
            } else {
                ToastUtil.show(msg);
            }
        }
    };

    //设置屏幕透明度
    public void backgroundAlpha(float bgAlpha) {
        // Dims or restores the whole activity window; the popups pass 0.5 when shown and 1.0 on
        // dismiss.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Profile passed in through start; read once in initViewThis.
     */
    MineBean mMineBean;
    /**
     * Sex last accepted by the server, used to roll the label back when an update is rejected.
     */
    private String mSexVal;

    /**
     * 打开弹窗选择性别
     */
    private void showPopupWindowSex(View view) {
        // Reuses the avatar popup layout, relabelling its two option rows with the two sex values;
        // cancel, dimming and dismissal work as in showPopupWindow.
        View contentView = LayoutInflater.from(this).inflate(R.layout.user_info_icon_popup, null);
        final PopupWindow popupWin = new PopupWindow(contentView);
        popupWin.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWin.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tvClear = ( TextView ) popupWin.getContentView().findViewById(R.id.user_info_pop_clear);
        final TextView textViewCarema = ( TextView ) popupWin.getContentView().findViewById(R.id.tv_userinfo_icon_carema);
        final TextView textViewGallery = ( TextView ) popupWin.getContentView().findViewById(R.id.tv_userinfo_icon_gallery);
        textViewCarema.setText("男");
        textViewGallery.setText("女");

        popupWin.setBackgroundDrawable(new BitmapDrawable());
        //点击外部popueWindow消失
        popupWin.setOutsideTouchable(true);
        popupWin.setFocusable(true);
        //加载动画
        popupWin.setAnimationStyle(R.style.take_photo_anim);
        //设置位置
        popupWin.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        //设置屏幕透明度
        backgroundAlpha(0.5f);
        //popueWindow消失屏幕变为不透明
        popupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);

            }
        });

        //清屏按钮
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWin.dismiss();
            }
        });
        //男
        textViewCarema.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mTvSex is set before setTvSex because the request body is built from its text.
                // The label changes before the server replies and is rolled back if it is rejected.
                mTvSex.setText(textViewCarema.getText().toString());
                setTvSex();
                popupWin.dismiss();
            }
        });
        //女
        textViewGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the other option: label first, then the request, then close.
                mTvSex.setText(textViewGallery.getText().toString());
                setTvSex();
                popupWin.dismiss();
            }
        });
    }

    /**
     * 性别数据提交服务器
     */
    private void setTvSex() {
        // The label text is sent as it stands, so the server receives exactly the option text
        // shown in the popup.
        final String sex = mTvSex.getText().toString();
        String json = "{\"sex\":\"" + sex + "\"}";
        HttpUtil.updateFields(json, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // Stored only on success, so a later failure rolls back to the last accepted
                    // value rather than to an earlier optimistic label.
                    mSexVal = sex;
                    if (info != null && info.length > 0) {
                        JSON.parseObject(info[0]);
                    }
                } else {
                    ToastUtil.show(msg);
                    mTvSex.setText(mSexVal);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            Log.e("wjc","aaaaaaaaaaaaaaaaaaaaaaaaa");
            return;
        }

        // Each upload callback reads the field path when its reply arrives, and the avatar view
        // changes only on code 0.
        switch (requestCode) {
            case PHOTO_REQUEST_CAREMA://图库选择图片
                if (data == null) {
                    return;
                }
                // TCUtils.getPath turns the URI returned by the gallery into a file path for the
                // upload.
                path = TCUtils.getPath(this, data.getData());
                HttpUtil.updateAvatar(new File(path), new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        if (code == 0) {
                            ImgLoader.displayUser(path,mCircleImageView);
                        } else {
                            ToastUtil.show(msg);
                        }
                    }
                });

                break;
            case PHOTO_REQUEST_GALLERY://照相获取图片
                // 获取这个图片的地址
                path = photoSavePath + photoSaveName;
                // The image is the file the capture was told to write, rebuilt from photoSavePath
                // and photoSaveName.
                HttpUtil.updateAvatar(new File(path), new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        if (code == 0) {
                            ImgLoader.displayUser(path,mCircleImageView);
                        } else {
                            ToastUtil.show(msg);
                        }
                    }
                });
              break;
            // 22287 is the request code both EditNickNameActivity and EditUserIdActivity start
            // with; each returns a tag naming the field and the new value. The tag user_nicename
            // sets the nickname, account sets the ID label, and any other tag goes to the remake
            // label.
            case 22287:
                if (data.getStringExtra("tag").equals("user_nicename")){
                    mTvUserName.setText(data.getStringExtra("value"));
                }else if (data.getStringExtra("tag").equals("account"))
                {
                    mTvUserId.setText(data.getStringExtra("value"));
                }else {
                    mTvUserRemake.setText(data.getStringExtra("value"));
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
