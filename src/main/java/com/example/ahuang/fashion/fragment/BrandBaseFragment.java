/*
 * Base for the pages of a brand screen: when attached, it takes the host activity as the header so
 * that subclasses can push the brand's name, fan and follow counts and image into it.
 */
package com.example.ahuang.fashion.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * 品牌详情页各分页的基类，headerView 是宿主 activity 的品牌头部
 */
public class BrandBaseFragment extends Fragment {
    /**
     * Set when the fragment is attached to an activity that implements BrandBaseListener, and
     * null otherwise.
     */
    protected BrandBaseListener headerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This class never clears the field on detach, and subclasses must check it for null
        // before use.
        if (context instanceof BrandBaseListener) {
            headerView = (BrandBaseListener) context;
        }
    }

    /**
     * 品牌头部：名称、粉丝数、关注数与背景图
     */
    public interface BrandBaseListener {
        void setName(String brandName);

        void setFansCount(String fansCount);

        void setSubscribeCount(String subscribeCount);

        void setBrandImage(String brandImage);
    }
}
