/*
 * Shows the color answers as one grid row: getCount is fixed at 1, so getView builds a single cell
 * whose GridView gets a ColorListAdapter over the same answers list. Before that adapter is made,
 * getView appends a "没有不喜欢" answer to the end of the shared list, and the inner adapter treats
 * that last entry as its special row.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.SelectColorBean;

import java.util.List;

public class ColorGridAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Shared with the caller and with each ColorListAdapter made in getView; getView appends to
     * it, so the caller's list gains the extra entry too.
     */
    List<SelectColorBean.DataBean.AnswersBean> answers;
    private ColorListAdapter colorAdapter;
    /**
     * Remembers the appended entry; while the list still contains it, later getView calls skip
     * appending, so redraws do not add it again.
     */
    private SelectColorBean.DataBean.AnswersBean noDislikeAnswer;

    public ColorGridAdapter(Context context, List<SelectColorBean.DataBean.AnswersBean> answers) {

        this.context = context;

        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);
        }
        this.answers = answers;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // With a count of 1, only position 0 is requested.
        return answers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder = null;
        if (convertView == null) {
            holder = new GridViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_select_color_grid_layout, null);
            holder.colorGrid = (GridView) convertView.findViewById(R.id.color_grid);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();

        }
        //添加“没有不喜欢”选项
        if (noDislikeAnswer == null || !answers.contains(noDislikeAnswer)) {
        SelectColorBean.DataBean.AnswersBean answersBean=new SelectColorBean.DataBean.AnswersBean();
        // Id -10 with status false adds the option unchecked; it must go last because
        // ColorListAdapter treats the final position as this option.
        answersBean.setId(-10);
        answersBean.setStatus(false);
        answersBean.setName("没有不喜欢");
        answers.add(answersBean);
        noDislikeAnswer = answersBean;
        }


        // A new inner adapter is made on every getView, so its rows are drawn from the answers'
        // current status fields.
        colorAdapter = new ColorListAdapter(context, answers);
        holder.colorGrid.setAdapter(colorAdapter);

        return convertView;
    }

    class GridViewHolder {
        GridView colorGrid;
    }
}
