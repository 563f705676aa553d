/*
 * Builds an editing canvas of StickerView children stacked in a RelativeLayout, with the stickers
 * list kept in the same order as the canvas children, so later entries draw on top. initViews
 * wires every tool button to onClick and seeds one sticker. addSticker is the one place stickers
 * get created or re-attached, given a selection listener and appended to both canvas and list.
 * Selection callbacks swap between the sticker tool bar and the history tool bar and record
 * selectedIndex and selectedView, which the raise action reads when it rebuilds the canvas in list
 * order.
 */
package com.example.ahuang.fashion.activity.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.view.StickerView;

import java.util.ArrayList;

/**
 * 创建形象
 */

public class CreateActivity extends Activity implements View.OnClickListener {


    private RelativeLayout canvasLayout;
    private LinearLayout toolLayout;
    private LinearLayout upLayout;
    private LinearLayout downLayout;
    private RelativeLayout historyToolLayout;

    /**
     * Mirrors the children of canvasLayout in the same order; index 0 is the bottom-most sticker.
     */
    private ArrayList<View> stickers;
    /**
     * Counter handed to each newly built StickerView; reset to -1 before a rebuild so it ends at
     * size minus one.
     */
    private int stickerIndex;
    private boolean customMode;
    /**
     * Index reported by the sticker's onSelected callback, or -1 after a deselection.
     */
    private int selectedIndex;
    /**
     * The selected sticker view; null while no sticker is selected.
     */
    private View selectedView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_on_line_view);
        initViews();
    }

    private void initViews() {
        LinearLayout customBgLayout = (LinearLayout) this.findViewById(R.id.create_online_custom_bg_ll);
        TextView publishView = (TextView) this.findViewById(R.id.create_online_publish_tv);

        canvasLayout = (RelativeLayout) this.findViewById(R.id.custom_bg_main_rl);

        toolLayout = (LinearLayout) this.findViewById(R.id.create_online_tool_ll);
        LinearLayout deleteLayout = (LinearLayout) this.findViewById(R.id.delete_ll);
        LinearLayout overLayout = (LinearLayout) this.findViewById(R.id.over_ll);
        LinearLayout copyLayout = (LinearLayout) this.findViewById(R.id.copy_ll);
        LinearLayout cutLayout = (LinearLayout) this.findViewById(R.id.cut_ll);
        upLayout = (LinearLayout) this.findViewById(R.id.up_ll);
        downLayout = (LinearLayout) this.findViewById(R.id.down_ll);

        historyToolLayout = (RelativeLayout) this.findViewById(R.id.create_online_history_tool_rl);
        Button preButton = (Button) this.findViewById(R.id.pre_btn);
        Button nextButton = (Button) this.findViewById(R.id.next_btn);
        Button fullScreenButton = (Button) this.findViewById(R.id.full_screen_btn);

        deleteLayout.setOnClickListener(this);
        overLayout.setOnClickListener(this);
        copyLayout.setOnClickListener(this);
        cutLayout.setOnClickListener(this);
        upLayout.setOnClickListener(this);
        downLayout.setOnClickListener(this);

        customBgLayout.setOnClickListener(this);
        publishView.setOnClickListener(this);

        preButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);

        // Initial tool states: cut and down start disabled, up starts enabled.
        cutLayout.setEnabled(false);
        upLayout.setEnabled(true);
        downLayout.setEnabled(false);

        stickers = new ArrayList<>();
        // Starting at -1 makes the first addSticker call number its sticker 0; customMode false
        // gives it the non-custom drawable.
        stickerIndex = -1;
        customMode = false;
        addSticker(null, customMode);
    }

    // the main method to add the sticker view to ui
    private void addSticker(StickerView new_sticker, boolean custom) {
        // Incremented for reused stickers too, so during a rebuild the counter still tracks how
        // many stickers have been added.
        stickerIndex++;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        final StickerView stickerView;
        if (new_sticker == null) {
            stickerView = new StickerView(this, stickerIndex, custom);
        } else {
            stickerView = new_sticker;
            // A View can have only one parent and addView throws IllegalStateException otherwise,
            // so a reused sticker is detached first.
            if (stickerView.getParent() != null) {
                ((ViewGroup) stickerView.getParent()).removeView(stickerView);
            }
        }

        // The custom flag only chooses which drawable a new sticker shows; reused ones keep theirs.
        if (new_sticker == null && custom) {
            stickerView.setImageResource(R.drawable.chuangjianzhuti);
        } else if (new_sticker == null) {
            stickerView.setImageResource(R.drawable.alipay);
        }

        // stickerView is final and captured, so each callback knows which sticker fired it.
        stickerView.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onSelected(int index) {
                selectedIndex = index;
                selectedView = stickerView;
                historyToolLayout.setVisibility(View.GONE);
                toolLayout.setVisibility(View.VISIBLE);
                // Raising is allowed only when the selected sticker reported index 0.
                if (selectedIndex == 0) {
                    upLayout.setEnabled(true);
                } else {
                    upLayout.setEnabled(false);
                }
                // Every other sticker is set inactive so only the one just selected stays active.
                for (int i = 0; i < stickers.size(); i++) {
                    if (stickers.get(i) != stickerView) {
                        StickerView stickerView1 = (StickerView) stickers.get(i);
                        stickerView1.setActive(false);
                    }
                }
            }

            @Override
            public void onDeselected() {
                selectedIndex = -1;
                selectedView = null;
                // deselect is called on every sticker, including the one that fired the callback.
                for (int i = 0; i < stickers.size(); i++) {
                    StickerView stickerView1 = (StickerView) stickers.get(i);
                    stickerView1.deselect();
                }
                historyToolLayout.setVisibility(View.VISIBLE);
                toolLayout.setVisibility(View.GONE);
            }
        });
        // addView appends, so the newest sticker draws above the rest; appending to the list keeps
        // both orders equal.
        canvasLayout.addView(stickerView, lp);
        stickers.add(stickerView);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touches reaching the activity unconsumed; stickers handle their
        // own.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_online_custom_bg_ll:
                Intent intent = new Intent();
                intent.setClass(this, CustomBackgroundActivity.class);
                startActivity(intent);
                break;
            case R.id.delete_ll:
                // The loop leaves the first sticker in stickerToDelete, or null when the list is
                // empty.
                View stickerToDelete = null;
                for (int i = 0; i < stickers.size(); i++) {
                    stickerToDelete = stickers.get(0);

                }
                stickers.remove(stickerToDelete);
                canvasLayout.removeView(stickerToDelete);
                break;
            case R.id.over_ll:
                // Like delete, the loop settles on the first sticker; the null check skips the
                // flip when there are none.
                View stickerToFlip = null;
                for (int i = 0; i < stickers.size(); i++) {
                    stickerToFlip = stickers.get(0);
                }
                if (stickerToFlip != null) {
                    StickerView stickerView = (StickerView) stickerToFlip;
                    stickerView.flipHorizontal();
                }
                break;
            case R.id.copy_ll:
                // All existing stickers go inactive before a fresh sticker, built with the custom
                // flag and its drawable, is added on top.
                for (int i = 0; i < stickers.size(); i++) {
                    StickerView stickerView = (StickerView) stickers.get(i);
                    stickerView.setActive(false);
                }
                addSticker(null, true);
                break;
            case R.id.up_ll:
                // Moving the selected sticker to the end puts it on top: with [A, B, C] and A
                // selected the list becomes [B, C, A].
                View raisedView = selectedView;
                stickers.remove(raisedView);
                stickers.add(raisedView);
                canvasLayout.removeAllViews();
                // All views are removed and the counter reset because addSticker re-adds each
                // sticker to the canvas in list order.
                stickerIndex = -1;
                // The list is rebuilt from a copy because each addSticker call appends to
                // stickers. Re-added stickers keep their own image.
                ArrayList<View> ordered = new ArrayList<>(stickers);
                stickers.clear();
                int len = ordered.size();
                for (int i = 0; i < len; i++) {
                    addSticker((StickerView) ordered.get(i), false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Calls recycle on each sticker in list order.
     */
    private void hideStickerBorders() {
        for (View sticker : stickers) {
            StickerView stickerView = (StickerView) sticker;
            stickerView.recycle();
        }
    }








}
