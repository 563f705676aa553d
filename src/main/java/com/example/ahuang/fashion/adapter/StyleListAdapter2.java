/*
 * Reuses ColorSelectAdapter for style answers, adding a public selected alias and a setter for a
 * listener type with no methods of its own.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;

import com.example.ahuang.fashion.bean.SelectColorBean;

import java.util.List;

/**
 * 偏好问答中风格的多选格子，与颜色的相同
 */
public class StyleListAdapter2 extends ColorSelectAdapter {
    /**
     * The same list as selectedItems.
     */
    public final List<Integer> selected = selectedItems;

    public interface OnStyleItemClickListener extends ColorItemClickListener {
    }

    public StyleListAdapter2(Context context, List<SelectColorBean.DataBean.AnswersBean> answers) {
        super(context, answers);
    }

    /**
     * The listener goes through the base setter, so it replaces any listener set there.
     */
    public void setOnStyleItemClickListener(OnStyleItemClickListener listener) {
        setOnItemClickListener(listener);
    }
}
