/*
 * Reuses ColorSelectAdapter unchanged for pattern answers, adding only a constructor and a
 * listener interface that declares nothing beyond ColorItemClickListener.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;

import com.example.ahuang.fashion.bean.SelectColorBean;

import java.util.List;

/**
 * 偏好问答中图案的多选格子，与颜色的相同
 */
public class PatternSelectAdapter extends ColorSelectAdapter {

    public interface PatternItemClickListener extends ColorItemClickListener {
    }

    public PatternSelectAdapter(Context context, List<SelectColorBean.DataBean.AnswersBean> answers) {
        super(context, answers);
    }
}
