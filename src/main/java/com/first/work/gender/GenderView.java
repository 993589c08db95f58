/*
 * Shows a bottom-anchored, full-width dialog with a single-choice list of strings above a divider
 * and a cancel row. Callers supply the strings with setOptions, which swaps the adapter's list and
 * refreshes the rows. Tapping a row passes its string and position to the registered listener,
 * then dismisses; the cancel row only dismisses. The ListView drives the checked state of each
 * SelectedLinear row, which recolours its text when highlighting is on. Both setDefault overloads
 * search the adapter's current list, so they find nothing until setOptions has run.
 */
package com.first.work.gender;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.first.work.screen.utils.ScreenUtils;

import java.util.ArrayList;

public class GenderView extends Dialog {
    public static final String tag = GenderView.class.getSimpleName();
    private ListView options;
    private OptionsAdapter adapter;
    private LinearLayout root;
    private TextView cancel;
    private itemSelectedListener listener;
    /**
     * Read by every row each time its checked state changes; switching it off does not recolour
     * rows that are already blue.
     */
    private boolean isNeedHeightLighted = true;

    public GenderView(Context context) {
        super(context);
        getWindow().setGravity(Gravity.BOTTOM);
        // A ColorDrawable built without a colour is transparent, so only the views in root paint
        // the dialog.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        // Window features must be requested before any content is set, which is why this runs
        // before init calls setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        init(context);

    }

    private void init(Context context) {
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(0, 0, 0, 0);
        options = new ListView(context);
        // Single choice mode makes the ListView call setChecked on Checkable rows, so the tapped
        // or default row turns blue and the previous one reverts.
        options.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new OptionsAdapter(context);

        options.setAdapter(adapter);
        GradientDrawable options_drawable = new GradientDrawable();
        options_drawable.setShape(GradientDrawable.RECTANGLE);
        options_drawable.setCornerRadius(0);
        options_drawable.setColor(Color.parseColor("#f2f2f2"));
        options.setBackgroundDrawable(options_drawable);
        root.addView(options, 0);

        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#ffffff"));
        LinearLayout.LayoutParams divider_params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.toDip(10));
        root.addView(divider, 1, divider_params);

        cancel = new TextView(context);
        cancel.setTextColor(Color.parseColor("#049ff1"));
        cancel.setTextSize(14f);
        cancel.setGravity(Gravity.CENTER);
        cancel.setText("取消");
        GradientDrawable cancel_drawable = new GradientDrawable();
        cancel_drawable.setShape(GradientDrawable.RECTANGLE);
        cancel_drawable.setCornerRadius(ScreenUtils.toDip(0));
        cancel_drawable.setColor(Color.parseColor("#f2f2f2"));
        cancel.setBackgroundDrawable(cancel_drawable);
        cancel.setPadding(0, ScreenUtils.toDip(10), 0, ScreenUtils.toDip(10));
        LinearLayout.LayoutParams cancel_params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        root.addView(cancel, 2, cancel_params);
        setContentView(root);
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        // Must follow setContentView; the width is the screen width in pixels, which makes the
        // dialog span edge to edge.
        attr.width = context.getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(attr);

        //设置监听
        options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The string is read from datas rather than getItem, because getItem returns only
                // the position.
                String str = adapter.datas.get(position);
                if (listener != null) {
                    listener.onItemSelected(str, position);
                }
                // The listener is called before dismiss, so it runs while the dialog is still
                // showing.
                dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOptions(ArrayList<String> options) {

        // Keeps the caller's list reference, so later edits to that list appear only after another
        // notifyDataSetChanged.
        adapter.datas = options;
        adapter.notifyDataSetChanged();
    }

    public void setIsNeedHeightLighted(boolean isNeedHeightlighted) {
        this.isNeedHeightLighted = isNeedHeightlighted;
    }

    public void setDefault(final String opStr) {
        if (adapter.datas != null) {
            // indexOf matches with equals and returns the first match; for example, in
            // ["a","b","a"] the string "a" checks row 0.
            final int index = adapter.datas.indexOf(opStr);
            if (index != -1) {
                // The check is queued on the ListView instead of applied at once, so it runs on
                // the UI thread after the calls already waiting in the queue.
                options.post(new Runnable() {
                    @Override
                    public void run() {
                        options.setItemChecked(index, true);
                    }
                });
            }
        }
    }

    public void setDefault(final int position) {
        // getCount is 0 until options are set, so every position is rejected before setOptions;
        // with three options only 0 to 2 pass.
        if (position >= 0 && position < adapter.getCount()) {
            options.post(new Runnable() {
                @Override
                public void run() {
                    options.setItemChecked(position, true);
                }
            });

        }
    }

    public void setItemSelectedListener(itemSelectedListener listener) {
        this.listener = listener;
    }

    public interface itemSelectedListener {

        void onItemSelected(String option, int position);
    }

    private class OptionsAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<String> datas;

        public OptionsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows, so the dialog can be built and shown before any options
            // exist.
            return datas != null ? datas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused when the list scrolls; this adapter only ever creates
            // SelectedLinear, so the cast below holds.
            if (convertView == null) {
                convertView = new SelectedLinear(context);
            }
            SelectedLinear convert = (SelectedLinear) convertView;
            convert.setText(datas.get(position));
            return convertView;
        }
    }

    /**
     * Row view that implements Checkable so the ListView's choice mode can mark it; it colours its
     * text based on that state.
     */
    private class SelectedLinear extends LinearLayout implements Checkable {
        private boolean isChecked;
        private TextView content;

        public SelectedLinear(Context context) {
            super(context);
            init(context);
        }

        private void init(Context context) {
            content = new TextView(context);
            content.setPadding(0, ScreenUtils.toDip(10), 0, ScreenUtils.toDip(10));
            content.setGravity(Gravity.CENTER);
            content.setTextSize(14f);
            content.setTextColor(Color.parseColor("#959595"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            addView(content, params);
        }

        public void setText(String text) {
            content.setText(text);
        }

        @Override
        public void setChecked(boolean checked) {
            this.isChecked = checked;
            onCheckChanged(checked);
        }

        @Override
        public boolean isChecked() {
            return isChecked;
        }

        /**
         * With highlighting off, the state is still stored but the text keeps the grey colour set
         * in init.
         */
        protected void onCheckChanged(boolean checked) {
            if (isNeedHeightLighted) {
                if (checked) {
                    content.setTextColor(Color.parseColor("#049ff1"));
                } else {
                    content.setTextColor(Color.parseColor("#959595"));
                }
            }
        }

        @Override
        public void toggle() {
            // Flips the stored state and applies the same recolouring as setChecked.
            this.isChecked = !isChecked;
            onCheckChanged(isChecked);
        }
    }
}
