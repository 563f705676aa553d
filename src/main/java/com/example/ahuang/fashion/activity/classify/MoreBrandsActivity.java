/*
 * Shows a full list of brands grouped by category, with a side letter index and a floating group
 * header over the list. onCreate tints the status bar, binds the views, reads the token and app
 * version, then fetches the list. The network callback flattens every category's brands into one
 * list, records where each category starts in positionMap and categories, and hands the list to
 * the handler, which fills the adapter and the letter index. Picking a letter jumps to that start,
 * and scrolling moves the header so the next group's first row pushes it up.
 */
package com.example.ahuang.fashion.activity.classify;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.adapter.BrandListAdapter;
import com.example.ahuang.fashion.bean.MoreBrandsBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.DensityUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.MyLetterView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoreBrandsActivity extends Activity implements View.OnClickListener, MyLetterView.MyLetterListener {

    /**
     * Both are read in initData and appended to the request URL, so initData must run before
     * loadBrands.
     */
    private String token = "";
    private String appVersion = "";
    private PrefsManager prefs;

    private TextView letterTextView;
    private ListView listView;
    private BrandListAdapter brandAdapter;
    private MyLetterView letterView;

    /**
     * Maps each category name to the list position of its first brand in the flattened list;
     * loadBrands fills it and onLetterChanged reads it.
     */
    private HashMap<String, Integer> positionMap;

    /**
     * Category names in response order, handed to the letter view as its letters once loading
     * succeeds.
     */
    private List<String> categories;

    /**
     * Network results are applied here, on the main thread where the activity creates this
     * handler. what 0 carries the flattened brand list in obj; 3 and 4 only show a toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0: {
                    // The adapter gets the list before the letter view gets the categories that
                    // the same callback filled in.
                    brandAdapter.setBrands((List) msg.obj);
                    letterView.setLetters(categories);
                    break;
                }
                case 3: {
                    AppUtils.showToast(MoreBrandsActivity.this, "数据异常");
                    break;
                }
                case 4: {
                    AppUtils.showToast(MoreBrandsActivity.this, "网络异常");
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView; the extra bar view is attached to the decor view, not to the
        // content layout.
        initStatusBar();
        setContentView(R.layout.activity_more_bands);
        // Order matters: loadBrands uses token, appVersion, positionMap and categories set in
        // initData, and the handler uses the adapter and letter view set in initViews.
        initViews();
        initData();
        loadBrands();
    }

    /**
     * 初始化状态栏
     */
    protected void initStatusBar() {
        applyStatusBarColor(0);
    }

    /**
     * 设置状态栏颜色
     */
    protected void applyStatusBarColor(int resid) {
        // resid 0 selects getDefaultColorRes(); any other value is used as a color resource id. On
        // API 19 and 20 the status bar is made translucent and a 25dp colored View is added to the
        // decor view behind it. On API 21 and later both blocks run: the second clears the
        // translucent flag and colors the real status bar, while the added view stays in place.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View statusBarView = new View(this);
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(this, 25));
            if (resid == 0) {
                statusBarView.setBackgroundColor(getResources().getColor(getDefaultColorRes()));
            } else {
                statusBarView.setBackgroundColor(getResources().getColor(resid));
            }
            ViewGroup contentView = ((ViewGroup) getWindow().getDecorView());
            statusBarView.setLayoutParams(llParams);
            contentView.addView(statusBarView);
            // Only logs each decor child; it has no effect on layout.
            for (int i = 0; i < contentView.getChildCount(); i++) {
                Log.i("hxs", contentView.getChildAt(i).toString());
            }
        }

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);


            // Lets content draw under the status bar while keeping the insets stable.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            // setStatusBarColor only takes effect with this flag set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (resid == 0) {
                window.setStatusBarColor(getResources().getColor(getDefaultColorRes()));
            } else {
                window.setStatusBarColor(getResources().getColor(resid));
            }
        }

    }

    /**
     * Converts dp to pixels, rounding to nearest by adding 0.5 before truncation: 25dp at density
     * 2.0 gives 50.5, which truncates to 50.
     */
    protected int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Subclasses can override this to change the color used when resid is 0.
     */
    protected int getDefaultColorRes() {
        return R.color.main_color;
    }

    private void initData() {
        // The stored token read here is later sent in the brand list URL.
        prefs = PrefsManager.getInstance(this);
        token = prefs.getString2("token");
        appVersion = AppUtils.getAppVersion(this);
        positionMap = new HashMap<>();
        categories = new ArrayList<>();
    }

    private void initViews() {
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.more_brands_main_rl);
        letterTextView = (TextView) findViewById(R.id.more_brands_letter_tv);
        Button cancelBtn = (Button) findViewById(R.id.more_brands_cancel_btn);
        listView = (ListView) findViewById(R.id.more_brands_lv);
        letterView = (MyLetterView) findViewById(R.id.more_brands_letter_view);

        brandAdapter = new BrandListAdapter(this);
        listView.setAdapter(brandAdapter);

        cancelBtn.setOnClickListener(this);
        letterView.setMyLetterListener(this);

        // Alpha 200 of 255 makes the main layout's background partly see-through; this needs the
        // layout to have a background drawable, or getBackground returns null.
        rl.getBackground().setAlpha(200);

        // Keeps the floating letterTextView in step with the list. Its text is the initial of the
        // top visible row, and its Y is 40dp unless the next group's first row is pushing it up.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                String str = brandAdapter.getInitialAt(firstVisibleItem);
                letterTextView.setText(str);

                // 下一组的首项到达顶部时，把悬浮的字母标题顶上去
                View tmpView = getViewAt(firstVisibleItem + 1, listView);
                // Skipped while the first row is at the top, so the header keeps its current
                // position there.
                if (tmpView != null && firstVisibleItem > 0) {

                    if (brandAdapter.isFirstOfGroup(firstVisibleItem + 1)) {
                        // Example at density 3 (40dp is 120px): a header 60px tall and the next
                        // group's row at y=30 give 30-60=-30, so the header moves to -30+120=90px.
                        // Once the row is lower than the header's height, the header returns to
                        // 120px.
                        if (tmpView.getY() - letterTextView.getHeight() <= 0) {
                            letterTextView.setY(tmpView.getY() - letterTextView.getHeight() + DensityUtils.dp2px(MoreBrandsActivity.this, 40));
                        } else {
                            letterTextView.setY(DensityUtils.dp2px(MoreBrandsActivity.this, 40));
                        }
                    } else {
                        letterTextView.setY(DensityUtils.dp2px(MoreBrandsActivity.this, 40));
                    }
                }
            }
        });

    }

    /**
     * Returns the on-screen row for an adapter position between the first and last visible
     * positions. For example, first visible 5 with 8 children covers 5..12, and position 6 gives
     * child 1. Otherwise it asks the adapter for a fresh view with no parent, whose Y does not
     * reflect a place on screen.
     */
    public View getViewAt(int position, ListView listView) {
        int firstPosition = listView.getFirstVisiblePosition();
        int wantChild = position - firstPosition;
        int lastPosition = firstPosition + listView.getChildCount() - 1;

        boolean flag = position >= firstPosition && position <= lastPosition;

        if (flag) {
            return listView.getChildAt(wantChild);
        } else {
            return listView.getAdapter().getView(position, null, listView);
        }

    }

    private void loadBrands() {
        // The token is sent as a query parameter; the log line below masks it with asterisks.
        String url = "https://api.example/api/v5/brand/list.jhtml?appVersion=" + appVersion + "&token=" + token;
        LogUtils.d("more brands : " + url.replace("&token=" + token, "&token=***"));

        HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {

                try {
                    Gson gson = new Gson();
                    MoreBrandsBean brandsBean = gson.fromJson(response, MoreBrandsBean.class);

                    // A raw List, because each category's items are added as they are; the adapter
                    // receives it unchecked.
                    List tmp = new ArrayList<>();

                    // Flattens the categories in order; each category's start is the list size
                    // before its items are added. For example, A with 3 brands and B with 2 give
                    // A->0, B->3 and a list of 5. A repeated category name keeps only its last
                    // start in positionMap but appears twice in categories.
                    for (int i = 0; i < brandsBean.getData().size(); i++) {
                        positionMap.put(brandsBean.getData().get(i).getCategory(), tmp.size());
                        categories.add(brandsBean.getData().get(i).getCategory());
                        tmp.addAll(brandsBean.getData().get(i).getCategory_data());
                    }

                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = tmp;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailure(String error) {
                // onFailure maps to code 4 and onError to code 3, so the two kinds of failure show
                // different toasts.
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onError(String error) {
                handler.sendEmptyMessage(3);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.more_brands_cancel_btn: {
                finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onLetterChanged(String v) {
        LogUtils.d("letter : " + v);
        // Only letters that came back as categories cause a jump; others are ignored. setSelection
        // scrolls so that category's first brand becomes the top row.
        if (listView != null
                && positionMap.containsKey(v)) {
            LogUtils.d("position" + String.valueOf(positionMap.get(v)));
            listView.setSelection(positionMap.get(v));
        }
    }
}
