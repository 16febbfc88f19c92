/*
 * RecyclerView adapter for the invite list. It keeps the context and list passed in, and builds
 * each row by inflating item_invite_list into a plain ViewHolder. getItemCount returns 0, so the
 * RecyclerView requests no rows whatever the list holds.
 */
package com.tm.live.ui.mine.invite;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tm.live.R;

import java.util.ArrayList;

public class InviteListAdapter extends RecyclerView.Adapter<InviteListAdapter.InviteListViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private ArrayList<String> mDatas;

    public InviteListAdapter(Context mContext, ArrayList<String> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public InviteListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView attach the row itself, while the
        // parent still supplies the layout params.
        return new InviteListViewHolder(
                mLayoutInflater.inflate(R.layout.item_invite_list, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(InviteListViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public class InviteListViewHolder extends RecyclerView.ViewHolder {
        public InviteListViewHolder(View itemView) {
            super(itemView);
        }
    }
}
