/*
 * Binds the color answers to checkbox rows, each with a Glide-loaded swatch, and writes each
 * toggle back into that answer's status field, so the answers list carries the selection. The last
 * row is the "没有不喜欢" option, shown without an image. noLikeFlag links the two kinds of row:
 * toggling the last row sets it to 0, and the next toggle of any color row then clears the last
 * row's status, redraws, and sets it to 1. getCheckedPositions and getFirstCheckedId read the keys
 * of checkStates, not the answers.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.SelectColorBean;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ColorListAdapter extends BaseAdapter {
    public HashMap<Integer, Boolean> checkStates;
    /**
     * Static, so every instance shares one map; each constructor replaces it with a map from every
     * answer index to false.
     */
    private static HashMap<Integer, Boolean> checkedStates;
    public int[] checkedPositions;
    private Context context;
    private LayoutInflater inflater;
    List<SelectColorBean.DataBean.AnswersBean> answers;
    ColorViewHolder holder = null;
    private int[] selectedIds;
    private int maxCount;
    int lastPosition;
    boolean itemStatus;
    /**
     * Starts at 100, a value the listener never tests for, so color toggles leave the last row
     * alone until that row has been toggled once.
     */
    int noLikeFlag = 100;
    boolean lastStatus;
    private PrefsManager prefs;

    public ColorListAdapter(Context context, List<SelectColorBean.DataBean.AnswersBean> answers) {

        this.context = context;

        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);
        }
        this.answers = answers;
        checkedStates = new HashMap<Integer, Boolean>();
        checkStates = new HashMap<Integer, Boolean>();
        for (int i = 0; i < this.answers.size(); i++) {
            checkedStates.put(i, false);
        }
        prefs = PrefsManager.getInstance(this.context);

    }

    /**
     * Returns the key of the first entry in HashMap iteration order, which is not insertion order;
     * the map must be non-empty or next() throws NoSuchElementException.
     */
    public int getFirstCheckedId() {
        Map.Entry<Integer, Boolean> entry = checkStates.entrySet().iterator().next();
        int ids = entry.getKey();
        return ids;
    }

    /**
     * Copies the keys of checkStates into a new array sized to the map, also in HashMap iteration
     * order; values are ignored, so a key mapped to false is still included.
     */
    public int[] getCheckedPositions() {
        Iterator<Map.Entry<Integer, Boolean>> it = checkStates.entrySet().iterator();
        checkedPositions = new int[checkStates.size()];
        int i = 0;
        while (it.hasNext()) {
            Map.Entry<Integer, Boolean> entry = it.next();
            int ids = entry.getKey();
            checkedPositions[i] = ids;
            i++;
        }
        return checkedPositions;
    }

    @Override
    public int getCount() {
        return answers.size();
    }

    @Override
    public Object getItem(int position) {
        return answers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ColorViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_select_color_layout, null);
            holder.colorImage = (ImageView) convertView.findViewById(R.id.colors);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            convertView.setTag(holder);
        } else {
            holder = (ColorViewHolder) convertView.getTag();
        }

        // Removing the old listener first keeps setChecked below from firing a recycled view's
        // listener, which captured another position.
        holder.checkBox.setOnCheckedChangeListener(null);
        // The last position is always the "no dislike" row, whatever its id.
        if (position == answers.size() - 1) {
            holder.colorImage.setVisibility(View.GONE);
            holder.checkBox.setText("没有不喜欢");
            lastStatus = answers.get(position).isStatus();
            holder.checkBox.setChecked(lastStatus);
        } else {
            holder.colorImage.setVisibility(View.VISIBLE);
            SelectColorBean.DataBean.AnswersBean answersBean = answers.get(position);
            String url = answersBean.getImage();

            com.bumptech.glide.Glide.with(context).load(url).placeholder(R.drawable.default_square_four).dontAnimate().
                    into(holder.colorImage);
            String name = answersBean.getName();

            if (!TextUtils.isEmpty(name)) {
                holder.checkBox.setText(name);
            }
            itemStatus = answers.get(position).isStatus();
            holder.checkBox.setChecked(itemStatus);
        }

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils.log("position--" + position);

                // Example: with 5 answers, positions 0-3 are colors and 4 is the option; toggling
                // 4 sets the flag to 0, then toggling 2 clears position 4's status, redraws, and
                // sets the flag to 1.
                if (position < answers.size() - 1) {
                    itemStatus = isChecked;
                    answers.get(position).setStatus(itemStatus);

                    if (noLikeFlag == 0) {
                        answers.get(answers.size() - 1).setStatus(false);
                        notifyDataSetChanged();
                        noLikeFlag = 1;
                    }
                } else if (position == answers.size() - 1) {
                    answers.get(position).setStatus(isChecked);
                    noLikeFlag = 0;
                }
            }
        });
        return convertView;
    }

    class ColorViewHolder {
        ImageView colorImage;
        CheckBox checkBox;
    }

}
