// Stand-in for FlowLayout 1.0 (com.zhy.view.flowlayout), not served: only what the app calls.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.Set;
import java.util.TreeSet;

/**
 * A FlowLayout of tags from a TagAdapter. Each tag view is wrapped in a checkable frame whose
 * checked state the tag view shares (so its state_checked backgrounds follow). A tap goes to the
 * OnTagClickListener first; unless it returns true, the tag's selection toggles.
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter mTagAdapter;
    private OnTagClickListener mOnTagClickListener;
    private final Set<Integer> mSelectedView = new TreeSet<>();

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    /** The positions of the selected tags, in order. */
    public Set<Integer> getSelectedList() {
        return new TreeSet<>(mSelectedView);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        mSelectedView.clear();
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            final TagView frame = new TagView(getContext());
            MarginLayoutParams lp = tagView.getLayoutParams() instanceof MarginLayoutParams
                    ? new MarginLayoutParams((MarginLayoutParams) tagView.getLayoutParams())
                    : new MarginLayoutParams(tagView.getLayoutParams() == null ? generateDefaultLayoutParams() : tagView.getLayoutParams());
            tagView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            tagView.setDuplicateParentStateEnabled(true);
            frame.addView(tagView);
            addView(frame, lp);
            final int position = i;
            frame.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here a listener that returns true stops the selection from toggling. In the
                    // FlowLayout library a tap selects or deselects the tag before the listener is
                    // called, so its return value does not undo the selection.
                    if (mOnTagClickListener != null && mOnTagClickListener.onTagClick(frame, position, TagFlowLayout.this)) return;
                    toggle(frame, position);
                }
            });
        }
    }

    private void toggle(TagView frame, int position) {
        boolean select = !frame.isChecked();
        frame.setChecked(select);
        if (select) {
            mSelectedView.add(position);
            mTagAdapter.onSelected(position, frame.getChildAt(0));
        } else {
            mSelectedView.remove(position);
            mTagAdapter.unSelected(position, frame.getChildAt(0));
        }
    }

    private static class TagView extends FrameLayout implements Checkable {
        private static final int[] CHECKED = {android.R.attr.state_checked};
        private boolean mChecked;

        TagView(Context context) {
            super(context);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            int[] states = super.onCreateDrawableState(extraSpace + 1);
            if (mChecked) mergeDrawableStates(states, CHECKED);
            return states;
        }

        @Override
        public void setChecked(boolean checked) {
            if (mChecked != checked) {
                mChecked = checked;
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return mChecked;
        }

        @Override
        public void toggle() {
            setChecked(!mChecked);
        }
    }
}
