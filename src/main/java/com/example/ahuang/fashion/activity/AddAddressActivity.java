/*
 * Lets the user enter a new shipping address or edit an existing one, then sends it to the shop's
 * receiver API. onCreate binds the views, then initData reads the "from" extra; "edit" fills the
 * fields from the intent and keeps the address id and area id. Tapping the area row loads a
 * province, city and county tree from an asset on a background task the first time, then opens
 * AreaPickerDialog, whose selection sets areaId. The right title button runs validateInput, which
 * refreshes the shared request fields, and then submitAddress builds a GET URL from them. The
 * HttpUtils callbacks report back to the handler by message code, which dismisses the progress
 * dialog and either closes the screen or shows a toast.
 */
package com.example.ahuang.fashion.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.AddEditAddressBean;
import com.example.ahuang.fashion.bean.City;
import com.example.ahuang.fashion.bean.County;
import com.example.ahuang.fashion.bean.Province;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.wheel.AreaPickerDialog;
import com.example.ahuang.fashion.wheel.LoadingDialogs;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
    private TextView leftTitleView;
    private TextView titleView;
    private TextView titleRightView;

    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText postcodeEdit;
    private TextView provinceView;
    private EditText detailEdit;
    private LinearLayout defaultLayout;
    private CheckBox defaultCheckBox;
    private String from;
    private String userId;
    /**
     * Request parameters shared by validateInput and submitAddress. validateInput rewrites
     * consignee, phone, address, zipCode and isDefault on each submit. areaId is set only by the
     * edit intent or the area picker, so it stays empty until one of them sets it.
     */
    private String addressId = "";
    private String areaId = "";
    private String consignee = "";
    private String isDefault = "";
    private String address = "";
    private String zipCode = "";
    private String phone = "";
    /**
     * Filled once by AreaLoadTask.doInBackground and then reused; a non-empty list makes later
     * taps skip reloading the asset.
     */
    private List<Province> provinces = new ArrayList<>();
    private AddEditAddressBean addressBean;
    private AddEditAddressBean.DataBean addressData;

    private Toast toast;
    private ProgressDialog progressDialog;
    private String token = "";
    private PrefsManager prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        initViews();
        initData();

    }

    private void initViews() {
        prefs = PrefsManager.getInstance(this);
        leftTitleView = (TextView) findViewById(R.id.left_title);
        leftTitleView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleRightView = (TextView) findViewById(R.id.title_right);
        titleRightView.setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.name);
        phoneEdit = (EditText) findViewById(R.id.phone);
        postcodeEdit = (EditText) findViewById(R.id.postcode);
        provinceView = (TextView) findViewById(R.id.province);
        provinceView.setOnClickListener(this);
        detailEdit = (EditText) findViewById(R.id.detail);
        defaultLayout = (LinearLayout) findViewById(R.id.ll_default);
        defaultCheckBox = (CheckBox) findViewById(R.id.check_default);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍候...");
        progressDialog.setCancelable(false);

    }

    private void initData() {
        userId = AppUtils.getUserId(this);
        token = prefs.getString2("token");
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        // The caller must supply a "from" extra, because a switch on a null String throws
        // NullPointerException. Any value other than "edit" leaves every field blank.
        switch (from) {
            case "edit":
                addressId = intent.getStringExtra("id");
                areaId = intent.getStringExtra("area_id");
                String name = intent.getStringExtra("name");
                nameEdit.setText(name);
                // Puts the cursor at the end of the pre-filled name instead of at its start.
                nameEdit.setSelection(nameEdit.getText().length());
                String phone = intent.getStringExtra("phone");
                phoneEdit.setText(phone);
                String zipcode = intent.getStringExtra("zipcode");
                postcodeEdit.setText(zipcode);
                String province = intent.getStringExtra("area");
                provinceView.setText(province);
                provinceView.setTextColor(getResources().getColor(R.color.black));
                String address = intent.getStringExtra("address");
                detailEdit.setText(address);
                // A missing "default" extra reads as false, so the box stays unchecked unless the
                // caller passes true.
                boolean isDefault = intent.getBooleanExtra("default", false);
                if (isDefault) {
                    defaultCheckBox.setChecked(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.province:
                // The area file is parsed only on the first tap; once provinces holds entries, the
                // picker opens straight away.
                if (provinces.size() > 0) {
                    showAreaPicker();
                } else {
                    new AreaLoadTask(this).execute(0);
                }
                break;
            case R.id.title_right:
                if (validateInput()) {
                    // The dialog is not cancelable, and every handler branch (2 to 5) dismisses
                    // it, so each submit must end in one of those messages.
                    progressDialog.show();
                    submitAddress();
                }
                break;
            case R.id.left_title:
                finish();
                break;
            default:
                break;
        }
    }

    private boolean validateInput() {
        // Reads every field into the shared strings before checking any of them, so submitAddress
        // always sees the latest input once this returns true.
        boolean result = false;
        consignee = nameEdit.getText().toString().trim();
        try {
            // Percent-encodes the name because it is pasted into a query string; "A&B" becomes
            // "A%26B" and no longer splits into a new parameter. An empty name stays empty after
            // encoding, so the empty check below still works.
            consignee = URLEncoder.encode(consignee, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        phone = phoneEdit.getText().toString().trim();
        address = detailEdit.getText().toString().trim();
        try {
            address = URLEncoder.encode(address, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        zipCode = postcodeEdit.getText().toString().trim();
        // The server takes the default flag as the string "1" or "0".
        if (defaultCheckBox.isChecked()) {
            isDefault = "1";
        } else {
            isDefault = "0";
        }
        // Completeness is checked first, then the phone format, and only input that passes both
        // returns true. areaId is empty when no area has been picked on a new address, which fails
        // this check.
        if (TextUtils.isEmpty(consignee) || TextUtils.isEmpty(phone)
                || TextUtils.isEmpty(areaId) || TextUtils.isEmpty(address)) {
            AppUtils.showToast(this, "收货信息不完整");
        } else if (!AppUtils.isValidPhone(phone)) {
            AppUtils.showToast(this, "手机号格式不正确");
        } else {
            result = true;
        }
        return result;
    }

    private void submitAddress() {
        String url = "";
        // "edit" sends the existing id to the update endpoint; "new" calls the add endpoint
        // without an id. Any other value leaves url empty.
        switch (from) {
            case "edit":
                url = "https://shop.example/api/v5/member/receiver/update.jhtml?"
                        + "id=" + addressId
                        + "&token=" + token
                        + "&areaId=" + areaId
                        + "&consignee=" + consignee
                        + "&isDefault=" + isDefault
                        + "&address=" + address
                        + "&zipCode=" + zipCode
                        + "&phone=" + phone;
                break;
            case "new":
                url = "https://shop.example/api/v5/member/receiver/add.jhtml?"
                        + "areaId=" + areaId
                        + "&token=" + token
                        + "&consignee=" + consignee
                        + "&isDefault=" + isDefault
                        + "&address=" + address
                        + "&zipCode=" + zipCode
                        + "&phone=" + phone;
                break;
            default:
                break;
        }
        HttpUtils http = HttpUtils.getInstance(this);
        http.request(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    Gson gson = new Gson();
                    // A body that Gson cannot parse, or that has no data and so makes getData
                    // throw, lands in the catch and reports message 3.
                    addressBean = gson.fromJson(body, AddEditAddressBean.class);
                    addressData = addressBean.getData();
                    // The handler was created on the main thread together with the activity, so
                    // its messages run there, where dialogs and toasts can be used.
                    handler.sendEmptyMessage(2);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailure(String error) {
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onError(String error) {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = error;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Message codes: 2 is success and closes the screen, 3 is an unparseable response, 4 is an
     * HTTP failure, and 5 is an error whose text travels in msg.obj and is shown as-is.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    progressDialog.dismiss();
                    // Closing returns to the previous screen; AddressManageActivity reloads its
                    // list in onRestart, so the saved address shows up there.
                    finish();
                    break;
                case 3:
                    progressDialog.dismiss();
                    AppUtils.showToast(AddAddressActivity.this, "数据异常");
                    break;
                case 4:
                    progressDialog.dismiss();
                    AppUtils.showToast(AddAddressActivity.this, "网络异常");
                    break;
                case 5:
                    progressDialog.dismiss();
                    AppUtils.showToast(AddAddressActivity.this, (String) msg.obj);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds a short toast centered on screen and shows it.
     */
    private void showToast(String text) {
        toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        // A text toast has no view of its own from Android 11 on; only one that has gets the
        // background.
        View layout = toast.getView();
        if (layout != null) {
            layout.setBackgroundResource(R.drawable.shape_toast_background);
            toast.setView(layout);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Shows a loading dialog, parses the area asset into provinces off the main thread, and on the
     * main thread opens the picker if anything was loaded.
     */
    private class AreaLoadTask extends AsyncTask<Integer, Void, Boolean> {

        Context context;
        Dialog loadingDialog;

        public AreaLoadTask(Context context) {
            this.context = context;
            loadingDialog = LoadingDialogs.create(context, "请稍等...", true, 0);
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread after doInBackground, so it can dismiss the dialog and open
            // the picker.
            onAreasLoaded(result);
        }

        protected void onAreasLoaded(Boolean result) {
            loadingDialog.dismiss();
            // Checks the list and not the result flag, so if parsing failed after some provinces
            // were added, the picker still opens with those.
            if (provinces.size() > 0) {
                showAreaPicker();
            } else {
                AppUtils.showToast(context, "数据初始化失败");
            }
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            InputStream inputStream = null;
            try {
                // Reads the whole asset into a byte buffer in 1024-byte chunks before building any
                // text.
                inputStream = getAssets().open("area.txt");
                //字节数组用来接受，每次接受1024个字节
                byte[] bytes = new byte[1024];
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                int len;
                while ((len = inputStream.read(bytes, 0, 1024)) != -1) {
                    buffer.write(bytes, 0, len);
                }
                // 全部读完后再解码，避免多字节字符被拆开
                String s = new String(buffer.toByteArray());
                // Expected shape: an "areaTree" array of provinces, each with id, addRess, pid and
                // a "child" array of cities, and each city has the same keys plus its own "child"
                // array of counties. A missing key throws and ends the task with false.
                JSONObject jsonObject = new JSONObject(s);
                JSONArray jsonArray = jsonObject.getJSONArray("areaTree");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Province province = new Province();
                    JSONObject provinceObj = jsonArray.getJSONObject(i);
                    int provinceId = provinceObj.getInt("id");
                    String provinceAr = provinceObj.getString("addRess");
                    int provincePid = provinceObj.getInt("pid");
                    province.setId(provinceId);
                    province.setAddRess(provinceAr);
                    province.setPid(provincePid);
                    List<City> child = new ArrayList<>();
                    JSONArray jsonCity = provinceObj.getJSONArray("child");
                    for (int x = 0; x < jsonCity.length(); x++) {
                        City city = new City();
                        JSONObject cityObj = jsonCity.getJSONObject(x);
                        int cityId = cityObj.getInt("id");
                        String cityAr = cityObj.getString("addRess");
                        int cityPid = cityObj.getInt("pid");
                        city.setId(cityId);
                        city.setAddRess(cityAr);
                        city.setPid(cityPid);
                        JSONArray jsonCounty = cityObj.getJSONArray("child");
                        List<County> countyList = new ArrayList<>();
                        // A city with an empty county array never gets setChild called; the picker
                        // callback allows a null county.
                        if (jsonCounty.length() > 0) {
                            for (int y = 0; y < jsonCounty.length(); y++) {
                                County county = new County();
                                JSONObject countyObj = jsonCounty.getJSONObject(y);
                                int countyId = countyObj.getInt("id");
                                String countyAr = countyObj.getString("addRess");
                                int countyPid = countyObj.getInt("pid");
                                county.setId(countyId);
                                county.setAddRess(countyAr);
                                county.setPid(countyPid);
                                countyList.add(county);
                            }
                            city.setChild(countyList);
                        }
                        child.add(city);
                        // Sets the same list each time it grows, so after the loop the province
                        // holds every city.
                        province.setChild(child);
                    }
                    provinces.add(province);
                }
                for (int i = 0; i < provinces.size(); i++) {
                    System.out.println(provinces.get(i).getAddRess());
                    System.out.println(provinces.get(1).getChild().get(i).getAddRess());
                }
            } catch (Exception e) {
                // Any exception, from I/O or from a missing JSON key, reports false; provinces
                // keeps whatever was added before the failure.
                return false;
            } finally {
                //最后要在finally中关闭资源
                if (inputStream != null) {
                    try {
                        // A failed close is ignored, so it cannot turn a good parse into a
                        // failure.
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
            return true;
        }
    }

    /**
     * Opens the picker over the loaded tree. The listener joins the non-null province, city and
     * county names into one label and stores the chosen area id for the request. For example,
     * province "A", city "B" and no county give the label "AB".
     */
    private void showAreaPicker() {
        AreaPickerDialog pickDlg = new AreaPickerDialog(this,
                provinces,
                null,
                null,
                null,
                new AreaPickerDialog.OnAreaSelectedListener() {
                    @Override
                    public void onAreaSelected(Province province, City city, County county, int selectedAreaId) {
                        String areaStr = "";
                        // A null name adds nothing, so the label never contains the text "null".
                        if (province.getAddRess() == null) {
                            areaStr = "" + areaStr;
                        } else {
                            areaStr = "" + province.getAddRess();
                        }
                        if (city.getAddRess() == null) {
                            areaStr = "" + areaStr;
                        } else {
                            areaStr += city.getAddRess();
                        }
                        if (county != null) {
                            if (county.getAddRess() == null) {
                                areaStr = "" + areaStr;
                            } else {
                                areaStr += county.getAddRess();
                            }
                        }
                        // Stored as a string because validateInput and the URL use it as text;
                        // once set, it is never empty, so the completeness check passes for the
                        // area.
                        AddAddressActivity.this.areaId = "" + selectedAreaId;
                        provinceView.setText(areaStr);
                        provinceView.setTextColor(getResources().getColor(R.color.black));
                    }
                });
        pickDlg.show();
    }
}
