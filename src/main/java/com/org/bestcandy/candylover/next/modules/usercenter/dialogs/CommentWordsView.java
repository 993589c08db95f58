/*
 * One row of a phrase list, a status icon beside a text label, inflated from view_commentwords
 * into this layout; CommonWordsDialog builds a row per saved phrase and swaps the icon through
 * getImageView to mark the selection.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.org.bestcandy.candylover.next.R;

public class CommentWordsView extends LinearLayout
{

    private ImageView iv_status;
    private TextView tv_desc;

    public CommentWordsView(Context context)
    {
        // Passes null attributes so rows built in code go through the same inflation as rows
        // declared in XML.
        this(context, null);
    }

    public CommentWordsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflate(context, R.layout.view_commentwords, this);
        initWidgets();
    }

    private void initWidgets()
    {
        iv_status = (ImageView) findViewById(R.id.iv_status);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
    }

    public void setText(String str)
    {
        tv_desc.setText(str);
    }

    public ImageView getImageView()
    {
        return iv_status;
    }
}
