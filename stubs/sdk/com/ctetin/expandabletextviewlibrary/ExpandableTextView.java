// Stand-in for ExpandableTextView 0.1 (com.ctetin.expandabletextviewlibrary), not served: only what the app calls.
package com.ctetin.expandabletextviewlibrary;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text that shows at most 4 lines, ending in "展开" when it is longer; tapping that shows the
 * whole text with "收起", which folds it again.
 */
public class ExpandableTextView extends TextView {
    private static final int MAX_LINES = 4;
    private static final String EXPAND = "展开", FOLD = "收起";
    private String mContent = "";
    private boolean mExpanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    /**
     * Only TextView reads the layout attributes here; the library reads its own too, such as the
     * line limit and the expand and fold texts, which this stub fixes at 4, 展开 and 收起.
     */
    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    public void setContent(String content) {
        // Links and @ mentions in the content stay plain text here, where the library turns them
        // into clickable spans.
        mContent = content == null ? "" : content;
        mExpanded = false;
        render();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) post(new Runnable() {
            @Override
            public void run() {
                render();
            }
        });
    }

    private void render() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            setText(mContent);
            return;
        }
        TextPaint paint = getPaint();
        StaticLayout layout = new StaticLayout(mContent, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        if (layout.getLineCount() <= MAX_LINES) {
            setText(mContent);
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (mExpanded) {
            text.append(mContent).append(' ');
        } else {
            // Cut the last visible line so that "... 展开" still fits on it.
            int end = layout.getLineEnd(MAX_LINES - 1);
            float room = width - paint.measureText("... " + EXPAND);
            int start = layout.getLineStart(MAX_LINES - 1);
            int cut = start + paint.breakText(mContent, start, end, true, Math.max(0, room), null);
            while (cut > start && (mContent.charAt(cut - 1) == '\n')) cut--;
            text.append(mContent, 0, cut).append("... ");
        }
        int from = text.length();
        text.append(mExpanded ? FOLD : EXPAND);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mExpanded = !mExpanded;
                render();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(0xff4c7cf5);
                ds.setUnderlineText(false);
            }
        }, from, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(text);
    }
}
