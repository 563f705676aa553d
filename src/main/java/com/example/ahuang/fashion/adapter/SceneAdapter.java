/*
 * Shows scene thumbnails in a RecyclerView, using a bean's choice image when it is focused and its
 * normal image otherwise. Taps go to the listener given through setOnItemClickListener, together
 * with the holder's current layout position, so a caller can change focus flags in the beans and
 * refresh. The scene list is held by reference, so clear also empties the caller's list.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.CustomBackgroundBean;

import java.util.List;

public class SceneAdapter extends RecyclerView.Adapter<SceneAdapter.SceneViewHolder>{
    private Context context;
    private List<CustomBackgroundBean.DataBean.SceneBean> scenes;
    private LayoutInflater inflater;
    private int[] states;

    int position;
    private OnItemClickListener listener;

    /**
     * The position argument is not used; every row is redrawn.
     */
    public void refresh(int position){
        notifyDataSetChanged();
    }
    public void  clear(){
        scenes.clear();
        notifyDataSetChanged();
    }

    /**
     * Writes state into the caller's array, which is also kept in states, then redraws all rows.
     */
    public void updateState(int[] states, int index, int state) {
        this.states = states;
        states[index] = state;
        notifyDataSetChanged();
    }

    public SceneAdapter(Context context, List<CustomBackgroundBean.DataBean.SceneBean> scenes) {
        this.context = context;
        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);
        }
        this.scenes = scenes;
    }

    public void setScenes(List<CustomBackgroundBean.DataBean.SceneBean> scenes) {
        this.scenes = scenes;
        notifyDataSetChanged();
    }

    @Override
    public SceneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.custom_bg_scene_item, parent, false);
        SceneViewHolder viewHolder = new SceneViewHolder(view);
        viewHolder.imageView = (ImageView) view.findViewById(R.id.custom_bg_scene_item_iv);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SceneViewHolder holder, int position) {
        String url = null;
        // Focused scenes show their choice URL and the others their image URL; the bean decides,
        // and the adapter keeps no focus of its own.
        if (scenes.get(position).isFocusOn()) {
            url = scenes.get(position).getChoice();
        } else {
            url = scenes.get(position).getImage();
        }
        final SceneViewHolder viewHolder=holder;
        Glide.with(context).load(url).placeholder(R.drawable.default_square_four).into(holder.imageView);
        // The listener is attached only at bind time, so a listener set after rows are bound
        // reaches them only once they rebind.
        if (listener != null) {
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the layout position when the tap happens rather than the bound
                    // position, so it stays correct after items shift.
                    listener.onItemClick(viewHolder.imageView, viewHolder.getLayoutPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return scenes == null ? 0 : scenes.size();
    }

    public class SceneViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public SceneViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener{
        public void onItemClick(View imageview,int postion);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener=listener;
    }
}
