/*
 * Shows one row per answer with an optional image and a checkbox that mirrors the answer's status.
 * setAnswers is the single entry point for data: it copies the answers, rebuilds selectedItems
 * from their status flags and refreshes, so selectedItems and the checkboxes agree after it runs.
 * Taps are only forwarded to the listener.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.SelectColorBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 偏好问答的多选格子：每个答案一张图和一个勾选框，勾选状态取自答案的 status
 */
public class ColorSelectAdapter extends RecyclerView.Adapter<ColorSelectAdapter.AnswerViewHolder> {
    /**
     * Positions of the answers whose status is true, in list order; rebuilt by setAnswers.
     */
    public final List<Integer> selectedItems = new ArrayList<>();
    private Context context;
    private List<SelectColorBean.DataBean.AnswersBean> answers;
    private ColorItemClickListener listener;

    public interface ColorItemClickListener {
        void onItemClick(View view, int position);
    }

    public ColorSelectAdapter(Context context, List<SelectColorBean.DataBean.AnswersBean> answers) {
        this.context = context;
        // Going through setAnswers means selectedItems is filled from the first answers instead of
        // being left empty.
        setAnswers(answers);
    }

    public void setAnswers(List<SelectColorBean.DataBean.AnswersBean> answers) {
        // The copy shields the rows from later edits to the caller's list; selectedItems is built
        // from the same contents.
        this.answers = new ArrayList<>(answers);
        selectedItems.clear();
        // Positions are collected in list order; for example, statuses false, true, false, true
        // give selectedItems [1, 3].
        for (int i = 0; i < answers.size(); i++) {
            if (answers.get(i).isStatus()) {
                selectedItems.add(i);
            }
        }
        notifyDataSetChanged();
    }

    public void setDataBean(SelectColorBean.DataBean dataBean) {
        setAnswers(dataBean.getAnswers());
    }

    /**
     * The first selected position; there must be one.
     */
    public int getSelectedPosition() {
        // With selectedItems [1, 3] this returns 1; with nothing selected, get(0) throws
        // IndexOutOfBoundsException.
        return selectedItems.get(0);
    }

    public int[] getSelectedPositions() {
        // Copies into a new array, so [1, 3] becomes {1, 3} and callers cannot change
        // selectedItems through it.
        int[] positions = new int[selectedItems.size()];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = selectedItems.get(i);
        }
        return positions;
    }

    public void setOnItemClickListener(ColorItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public AnswerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_color_layout, parent, false);
        return new AnswerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AnswerViewHolder holder, final int position) {
        SelectColorBean.DataBean.AnswersBean answer = answers.get(position);
        // An answer without an image, such as the appended "没有不喜欢", shows only its text.
        if (TextUtils.isEmpty(answer.getImage())) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(context).load(answer.getImage()).placeholder(R.drawable.default_square_four).dontAnimate().into(holder.image);
        }
        holder.checkBox.setText(answer.getName());
        // The check is set on every bind, so a recycled row never keeps another answer's state.
        holder.checkBox.setChecked(answer.isStatus());
        // The listener gets the index in answers; it changes the status and calls setAnswers.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // position is the one captured at this bind; setAnswers refreshes every row,
                    // so it stays current after a data change.
                    listener.onItemClick(view, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the adapter's copy, so it matches the list that onBindViewHolder indexes.
        return answers.size();
    }

    /**
     * Holds the image and checkbox, looked up once per row.
     */
    public static class AnswerViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        CheckBox checkBox;

        public AnswerViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.colors);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            // Taps on the box go to the row, so the answer's status decides the check.
            checkBox.setClickable(false);
        }
    }
}
