/*
 * Runs the LiveBottomFragment setup, reads the arguments bundle, which must be set, and supplies
 * fragment_bottom_anchor as its layout.
 */
package com.tm.live.fragment;

import android.os.Bundle;

import com.tm.live.R;

public class LiveAnchorBottomFragment extends LiveBottomFragment{
	@Override
	protected void main() {
		super.main();
		Bundle bundle = getArguments ();
		if (bundle.getInt("type") != 6){
			bundle.getInt("type");
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_bottom_anchor;
	}
}
