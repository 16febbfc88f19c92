// Stand-in for AndroidPicker 1.5 (cn.qqtheme.framework), not served: only what the app calls.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

/**
 * A dialog of three linked wheels (province, city, county) over the given list; turning a wheel
 * refills the ones after it. 确定 hands the chosen three to the OnAddressPickListener (the county
 * is null when the city has none).
 */
public class AddressPicker {
    private final Activity mActivity;
    private final List<Province> mProvinces;
    private String mProvince, mCity, mCounty;
    private OnAddressPickListener mListener;
    private NumberPicker mProvinceWheel, mCityWheel, mCountyWheel;

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        mActivity = activity;
        mProvinces = provinces;
    }

    /** The names to start on; unknown names start on the first entry. */
    public void setSelectedItem(String province, String city, String county) {
        mProvince = province;
        mCity = city;
        mCounty = county;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        mListener = listener;
    }

    public void show() {
        if (mProvinces == null || mProvinces.isEmpty()) return;
        LinearLayout row = new LinearLayout(mActivity);
        mProvinceWheel = wheel(row);
        mCityWheel = wheel(row);
        mCountyWheel = wheel(row);
        fill(mProvinceWheel, mProvinces, mProvince);
        fillCities(mCity, mCounty);
        mProvinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCities(null, null);
            }
        });
        mCityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCounties(null);
            }
        });
        // This stub shows the choice as a plain AlertDialog of three NumberPicker wheels with 取消
        // and 确定 buttons. AndroidPicker instead shows its own wheel views in a popup at the bottom
        // of the screen.
        new AlertDialog.Builder(mActivity)
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener == null) return;
                        Province province = mProvinces.get(mProvinceWheel.getValue());
                        City city = province.getCities().isEmpty() ? null : province.getCities().get(mCityWheel.getValue());
                        County county = city == null || city.getCounties().isEmpty() ? null : city.getCounties().get(mCountyWheel.getValue());
                        mListener.onAddressPicked(province, city, county);
                    }
                })
                .show();
    }

    private NumberPicker wheel(LinearLayout row) {
        NumberPicker picker = new NumberPicker(mActivity);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        row.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void fillCities(String city, String county) {
        fill(mCityWheel, mProvinces.get(mProvinceWheel.getValue()).getCities(), city);
        fillCounties(county);
    }

    private void fillCounties(String county) {
        List<City> cities = mProvinces.get(mProvinceWheel.getValue()).getCities();
        fill(mCountyWheel, cities.isEmpty() ? new ArrayList<County>() : cities.get(mCityWheel.getValue()).getCounties(), county);
    }

    private static void fill(NumberPicker picker, List<? extends Area> areas, String selected) {
        String[] names = new String[Math.max(1, areas.size())];
        names[0] = "";
        int index = 0;
        for (int i = 0; i < areas.size(); i++) {
            names[i] = areas.get(i).getAreaName();
            if (names[i] != null && names[i].equals(selected)) index = i;
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(index);
    }
}
