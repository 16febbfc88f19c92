/*
 * Holds the parsed withdrawal data: a money string and a list of options, each with an id, a
 * display name, an amount and two active fields. Gson fills fields by their names by default, so
 * names such as cash_name must match the JSON keys. The outer class can also travel through a
 * Parcel, writing money and then the list and reading them back in that same order.
 */
package com.tm.live.ui.mine.wallet.withdraw;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WithdrawMoneyBean implements Parcelable {

    private String money;
    private List<RuleListsBean> ruleLists;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public List<RuleListsBean> getRuleLists() {
        return ruleLists;
    }

    public void setRuleLists(List<RuleListsBean> ruleLists) {
        this.ruleLists = ruleLists;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.money);
        // writeList stores each option through its Serializable form; the Parcel constructor must
        // read money first and the list second to match.
        dest.writeList(this.ruleLists);
    }

    public WithdrawMoneyBean() {
    }

    protected WithdrawMoneyBean(Parcel in) {
        this.money = in.readString();
        this.ruleLists = new ArrayList<RuleListsBean>();
        // Reads into a fresh list using RuleListsBean's class loader so the stored options can be
        // rebuilt.
        in.readList(this.ruleLists, RuleListsBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<WithdrawMoneyBean> CREATOR = new Parcelable.Creator<WithdrawMoneyBean>() {
        @Override
        public WithdrawMoneyBean createFromParcel(Parcel source) {
            return new WithdrawMoneyBean(source);
        }

        @Override
        public WithdrawMoneyBean[] newArray(int size) {
            return new WithdrawMoneyBean[size];
        }
    };

    public static class RuleListsBean implements Serializable {

        /**
         * The activity sends id to request a withdrawal; cash_name is the text shown on each
         * option's CheckBox.
         */
        private String id;
        private String cash_name;
        private String cash_money;
        private String is_active;
        private String active_name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCash_name() {
            return cash_name;
        }

        public void setCash_name(String cash_name) {
            this.cash_name = cash_name;
        }

        public String getCash_money() {
            return cash_money;
        }

        public void setCash_money(String cash_money) {
            this.cash_money = cash_money;
        }

        public String getIs_active() {
            return is_active;
        }

        public void setIs_active(String is_active) {
            this.is_active = is_active;
        }

        public String getActive_name() {
            return active_name;
        }

        public void setActive_name(String active_name) {
            this.active_name = active_name;
        }
    }
}
