/*
 * Runs a user profile screen: a header with avatar, background image, following and fan counts and
 * a follow button, over a two-page pager of fragments for the user's published and dianzan items.
 * onCreate resolves the profile id and name, builds views, tab sizes and fragments, then
 * loadUserInfo fetches the header with Volley and posts message 1 to the handler to set the follow
 * button and tab counts. On the user's own profile, tapping the avatar or background opens a
 * camera/album dialog; the result goes through onActivityResult and compressAndUpload to
 * UploadThread, whose reply comes back as message 9 and reaches applyUserInfo. The header layout's
 * tag is shared state across these steps: null means background, any tag means avatar. The follow
 * button runs FollowThread off the main thread, which also reports through message 1.
 */
package com.example.ahuang.fashion.activity;

import android.app.Dialog;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.constants.ApiUrls;
import com.example.ahuang.fashion.activity.person.FollowingActivity;
import com.example.ahuang.fashion.bean.FollowResponseBean;
import com.example.ahuang.fashion.bean.PersonalHeaderBean;
import com.example.ahuang.fashion.bean.UserInfoBean;
import com.example.ahuang.fashion.fragment.PersonalDianzanFragment;
import com.example.ahuang.fashion.fragment.PersonalPublishFragment;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.DensityUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.CircleCropTransformation;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * Acts as its own page-change and click listener, so every clickable header view and tab goes
 * through onClick, and pager scrolling drives the tab indicator.
 */
public class PersonalActivityOld extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Matched in onActivityResult; like PICK_PHOTO_REQUEST_CODE it lies outside 0..3, so a null
     * result intent does not cause an early return for it.
     */
    protected static final int CAMERA_REQUEST_CODE = 13;
    private static final int PICK_PHOTO_REQUEST_CODE = 14;
    /**
     * Subfolder of the app's external Pictures directory where getPictureFile places the capture
     * and resized files.
     */
    public final String folderName = "fashion";

    /**
     * Indexed by page position in onPageSelected, so its order (publish, then dianzan) must match
     * the order of the fragments list.
     */
    ArrayList<TextView> tabViews = new ArrayList<>();
    private String profileId;
    /**
     * The camera writes to this name, and onActivityResult resolves the same name again to read
     * the photo back, so each capture overwrites the last.
     */
    public String captureFileName = "photo.jpg";
    /**
     * Receives the scaled JPEG bytes before upload; also overwritten on every upload.
     */
    public String resizedFileName = "photo_resize.jpg";
    private TextView publishTab;
    private TextView dianzanTab;
    /**
     * Set only when a loadUserInfo reply has state 0.
     */
    private PersonalHeaderBean.DataBean headerData;
    private RequestQueue requestQueue;
    /**
     * Stays null until the first loadUserInfo reply arrives; handler case 1 checks it before
     * writing tab counts, since FollowThread can also send that message.
     */
    private PersonalHeaderBean headerBean;

    private HorizontalScrollView tabScrollView;
    private ViewPager viewPager;
    private ImageView tabLine;
    private LinearLayout.LayoutParams lineLayoutParams;
    /**
     * Width in pixels of each tab and of the indicator line; onPageScrolled multiplies page
     * position by it.
     */
    private int halfScreenWidth;
    private List<Fragment> fragments;
    private Fragment publishFragment;
    private Fragment dianzanFragment;
    private String userName;
    private LinearLayout withdrawLayout;
    private TextView subscribeNumText;
    private TextView fansNumText;
    private Button attentionButton;
    private PrefsManager sessionStore;
    private String appVersion;
    private String token;
    /**
     * Besides setting the header height, its tag records whether the pending image change is for
     * the avatar (tag set) or the background (null).
     */
    private LinearLayout headerLayout;
    private String loggedInUserId;
    private ImageView backgroundImage;
    private LinearLayout attentionLayout;
    private LinearLayout fansLayout;
    /**
     * Passed to FollowThread as its action value; it starts at 0.
     */
    private int followStatus;
    private TextView titleText;
    private ImageView avatarImage;
    private TextView nameText;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity, the
     * main thread, so the worker threads post here and views are touched only on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // What 1 comes from loadUserInfo and FollowThread, what 9 from UploadThread; any other
            // value is ignored.
            switch (msg.what) {
                case 1: // follow state
                    // obj carries a Boolean follow state; true shows the gray followed style,
                    // false the login-button style with the follow label.
                    boolean subscribeStatus = (boolean) msg.obj;
                    if (subscribeStatus) {
                        attentionButton.setBackgroundResource(R.drawable.shape_dark_gray_oval);
                        attentionButton.setText("已关注");
                    } else {
                        attentionButton.setBackgroundResource(R.drawable.shape_login_button);
                        attentionButton.setText(" + 关注");
                    }
                    // arg1 holds the fan count; after a follow call it is the count returned by
                    // the server, replacing the one shown.
                    int fansCount = msg.arg1;
                    fansNumText.setText(String.valueOf(fansCount));

                    if (headerBean != null) {
                        publishTab.setText("发布 " + headerBean.getData().getReleaseCount());
                        dianzanTab.setText("点赞 " + headerBean.getData().getThumbupCount());
                    }

                    break;
                case 9: // get user info
                    // Type is taken from the header tag at delivery time: null gives 0
                    // (background) and any tag gives 1 (avatar), the same coding applyUserInfo
                    // expects.
                    int type = headerLayout.getTag() == null ? 0 : 1;
                    applyUserInfo(type, (String) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);

        // Order matters: initViews fills tabViews and profileId, which initTabLine and
        // initFragments then read.
        initViews();
        initTabLine();
        initFragments();

        // 为viewPager设置适配器
        viewPager.setAdapter(new PersonalPagerAdapter(getSupportFragmentManager()));
        // 设置默认页为0
        viewPager.setCurrentItem(0);

        // Runs last because its reply writes into the views created above.
        loadUserInfo();
    }

    /**
     * Takes the profile id and name from the "id" and "user_name" extras, otherwise from the last
     * two path segments of the intent data; any other case leaves both empty. It then binds views
     * and listeners, reads the session, and picks the header layout by comparing profileId with
     * the logged-in user id.
     */
    private void initViews() {
        Intent intent = getIntent();
        LogUtils.d("Uri : " + intent.getData());
        if (intent.hasExtra("id")) {
            profileId = intent.getStringExtra("id");
            userName = intent.getStringExtra("user_name");
        } else {
            // the last path segment is the user name, the one before it the user id
            if (intent.getData() != null) {
                try {
                    // For data ending in .../42/alice, the first cut gives userName alice and
                    // leaves .../42, whose last segment makes profileId 42. With a single slash,
                    // as in x/alice, lastIndexOf returns -1 on the second cut and profileId
                    // becomes x.
                    String str = intent.getData().toString();
                    if (str.contains("/")) {
                        userName = str.substring(str.lastIndexOf("/") + 1);
                        str = str.substring(0, str.lastIndexOf("/"));
                        LogUtils.d("str : " + str);
                        profileId = str.substring(str.lastIndexOf("/") + 1);
                    } else {
                        profileId = "";
                        userName = "";
                    }
                } catch (Exception e) {
                    profileId = "";
                    userName = "";
                    e.printStackTrace();
                }
            } else {
                profileId = "";
                userName = "";
            }
        }
        LogUtils.d("id : " + profileId);
        LogUtils.d("name : " + userName);

        // This queue serves only loadUserInfo; the other requests use OkHttp on their own threads.
        requestQueue = Volley.newRequestQueue(this);
        withdrawLayout = (LinearLayout) findViewById(R.id.ll_withdraw);
        withdrawLayout.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(userName);

        avatarImage = (ImageView) findViewById(R.id.personal_avater);
        nameText = (TextView) findViewById(R.id.personal_name);
        nameText.setText(userName);
        attentionLayout = (LinearLayout) findViewById(R.id.ll_attention);
        attentionLayout.setOnClickListener(this);
        subscribeNumText = (TextView) findViewById(R.id.subscribe_num);
        fansLayout = (LinearLayout) findViewById(R.id.ll_fans);
        fansLayout.setOnClickListener(this);
        fansNumText = (TextView) findViewById(R.id.fans_num);
        attentionButton = (Button) findViewById(R.id.personal_attention);
        attentionButton.setOnClickListener(this);

        publishTab = (TextView) findViewById(R.id.per_publish);
        // Page 0 is the default, so the publish tab starts highlighted.
        publishTab.setTextColor(getResources().getColor(R.color.master_color));
        publishTab.setOnClickListener(this);
        dianzanTab = (TextView) findViewById(R.id.per_dianzan);
        dianzanTab.setTextColor(getResources().getColor(R.color.black));
        dianzanTab.setOnClickListener(this);

        tabScrollView = (HorizontalScrollView) findViewById(R.id.personal_horizonScrollView);
        viewPager = (ViewPager) findViewById(R.id.personal_viewPager);
        viewPager.setOnPageChangeListener(this);

        tabViews.add(publishTab);
        tabViews.add(dianzanTab);

        publishTab.setOnClickListener(this);
        dianzanTab.setOnClickListener(this);
        attentionButton.setOnClickListener(this);

        sessionStore = PrefsManager.getInstance(this);
        appVersion = AppUtils.getVersionName(this);
        // Read once for loadUserInfo and uploads; the follow click reads it again so a login made
        // after start is picked up.
        token = sessionStore.getString("token");

        // ---------- change background image in personalIndex
        LinearLayout attentionLayout = (LinearLayout) findViewById(R.id.ll_attention);
        LinearLayout fansLayout = (LinearLayout) findViewById(R.id.ll_fans);
        backgroundImage = (ImageView) findViewById(R.id.personal_background_iv);

        attentionLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);

        headerLayout = (LinearLayout) findViewById(R.id.header_layout_ll);

        // On the user's own profile, the header is 150dp, the follow button is hidden and avatar
        // and background become clickable; on any other profile the header is 180dp and the follow
        // button shows. An empty profileId never equals a stored id that is non-empty.
        loggedInUserId = sessionStore.getString("userId");
        if (profileId.equals(loggedInUserId)) {
            headerLayout.setLayoutParams(new RelativeLayout.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, DensityUtils.dp2px(this, 150.0F)));
            attentionButton.setVisibility(View.GONE);
            avatarImage.setOnClickListener(this);
            backgroundImage.setOnClickListener(this);
        } else {
            headerLayout.setLayoutParams(new RelativeLayout.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, DensityUtils.dp2px(this, 180.0F)));
            attentionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Splits the screen width between the two tabs; a 1080px wide display gives 540px for each tab
     * and for the indicator line.
     */
    private void initTabLine() {
        // ---------- tabLine 初始化
        tabLine = (ImageView) findViewById(R.id.per_line);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        halfScreenWidth = displayMetrics.widthPixels / 2;
        lineLayoutParams = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
        lineLayoutParams.width = halfScreenWidth;
        tabLine.setLayoutParams(lineLayoutParams);

        // Relies on initViews having already added both tabs.
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setWidth(halfScreenWidth);
        }
    }

    /**
     * Index 0 is the publish fragment and index 1 the dianzan fragment, matching tabViews and the
     * page numbers used in onClick; both get the profile id resolved in initViews.
     */
    public void initFragments() {
        fragments = new ArrayList<>();

        publishFragment = new PersonalPublishFragment(this, profileId);
        fragments.add(publishFragment);

        dianzanFragment = new PersonalDianzanFragment(this, profileId);
        fragments.add(dianzanFragment);
    }

    /**
     * Builds a GET URL with the encoded profile id plus appVersion and token appended as they are.
     * Volley delivers the listener on the main thread; on state 0 it loads avatar and background,
     * writes the subscribe and fan counts and posts message 1 for the button and tab labels.
     */
    private void loadUserInfo() {
        String url = "https://shop.example/api/v5/user/userIndex.jhtml?id=" + Uri.encode(profileId) + "&appVersion=" + appVersion + "&token=" + token;
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.d("personal : " + response.toString());
                Gson gson = new Gson();
                headerBean = gson.fromJson(response.toString(), PersonalHeaderBean.class);
                // A state other than 0 leaves the header as initViews set it, with the name from
                // the intent.
                if (headerBean.getState() == 0) {
                    headerData = headerBean.getData();
                    final String headerUrl = headerData.getAvatar();
                    Glide.with(PersonalActivityOld.this)
                            .load(headerUrl)
                            .placeholder(R.drawable.default_square_four)
                            .transform(new CircleCropTransformation(PersonalActivityOld.this))
                            .into(avatarImage);

                    // An empty background value keeps whatever image the layout supplies.
                    if (!TextUtils.isEmpty(headerData.getAttributeValue1())) {
                        Glide.with(PersonalActivityOld.this)
                                .load(headerData.getAttributeValue1())
                                .placeholder(R.drawable.default_square_four)
                                .into(backgroundImage);
                    }

                    int subs = headerData.getSubscribeCount();
                    subscribeNumText.setText("" + subs);
                    int fans = headerData.getFansCount();
                    fansNumText.setText("" + fans);

                    // Though already on the main thread, this goes through the handler so the
                    // follow button and tab labels share code with FollowThread's reply; it runs
                    // on a later pass of the message loop.
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = headerBean.getData().getFansCount();
                    message.obj = headerBean.getData().isIsSubscribe();
                    handler.sendMessage(message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged; the header keeps its initial values.
                LogUtils.d("personal : " + error.getMessage());
            }
        });
        requestQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        // Cleared on every click so an earlier avatar choice cannot carry over; the avatar case
        // sets it again just below.
        headerLayout.setTag(null);

        switch (v.getId()) {
            case R.id.ll_withdraw: // 返回按钮
                finish();
                break;
            case R.id.ll_attention: // 关注
                Intent intent1 = new Intent();
                intent1.setClass(PersonalActivityOld.this, FollowingActivity.class);
                intent1.putExtra(FollowingActivity.EXTRA_USER_ID, profileId);
                intent1.putExtra(FollowingActivity.EXTRA_TYPE, FollowingActivity.VALUE_FOLLOWING);
                startActivity(intent1);
                break;
            case R.id.ll_fans: // 粉丝
                Intent intent2 = new Intent();
                intent2.setClass(PersonalActivityOld.this, FollowingActivity.class);
                intent2.putExtra(FollowingActivity.EXTRA_USER_ID, profileId);
                intent2.putExtra(FollowingActivity.EXTRA_TYPE, FollowingActivity.VALUE_FOLLOWER);
                startActivity(intent2);
                break;
            // Has no break, so it falls through into the background case and shares its dialog;
            // the tag set here is what makes the dialog title and later upload target the avatar.
            case R.id.personal_avater:
                headerLayout.setTag("1");
            case R.id.personal_background_iv:
                final Dialog dialog = new Dialog(PersonalActivityOld.this, R.style.CustomDialogTheme);

                View dialogView = LayoutInflater.from(PersonalActivityOld.this).inflate(R.layout.dialog_change_avater, null);
                TextView title = (TextView) dialogView.findViewById(R.id.title);
                TextView photograph = (TextView) dialogView.findViewById(R.id.photograph);
                TextView album = (TextView) dialogView.findViewById(R.id.album);
                TextView cancle = (TextView) dialogView.findViewById(R.id.cancle);

                if (headerLayout.getTag() == null) {
                    title.setText("修改背景");
                } else {
                    title.setText("修改头像");
                }

                photograph.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The camera app writes the full photo to the file given in EXTRA_OUTPUT,
                        // and the activity later reads it from the same path instead of from the
                        // result intent.
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File file = getPictureFile(captureFileName);
                        Uri uri = Uri.fromFile(file);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        // If no app handles the intent, nothing starts and the tap has no visible
                        // effect.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            PersonalActivityOld.this.startActivityForResult(intent, CAMERA_REQUEST_CODE);
                        }
                    }
                });
                album.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            PersonalActivityOld.this.startActivityForResult(intent, PICK_PHOTO_REQUEST_CODE);
                        }
                    }
                });
                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.setContentView(dialogView);

                dialog.setCanceledOnTouchOutside(true);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = window.getAttributes();
                // With bottom gravity, y is the offset from the bottom edge, lifting the dialog 20
                // pixels.
                lp.y = 20;
                window.setAttributes(lp);
                dialog.show();

                // Back or a touch outside cancels and clears the tag; choosing camera or album
                // calls dismiss, which does not fire this listener, so the avatar tag survives
                // until the result arrives.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        headerLayout.setTag(null);
                    }
                });
                break;
            case R.id.personal_attention: // 关注
                // Re-read here because the user may have logged in since onCreate; a null or empty
                // token opens LoginActivity instead of sending a request.
                token = sessionStore.getString("token");

                if (token == null || token.equals("")) {
                    Intent login = new Intent();
                    login.setClass(PersonalActivityOld.this, LoginActivity.class);
                    startActivity(login);
                } else {
                    new FollowThread(profileId, followStatus).start();
                }

                break;
            case R.id.per_publish:
                // The click sets its own colors after switching the page; onPageSelected recolors
                // the tabs when the page changes by swiping.
                viewPager.setCurrentItem(0);

                publishTab.setTextColor(getResources().getColor(R.color.master_color));
                dianzanTab.setTextColor(getResources().getColor(R.color.texts_color));
                break;
            case R.id.per_dianzan:
                viewPager.setCurrentItem(1);

                publishTab.setTextColor(getResources().getColor(R.color.texts_color));
                dianzanTab.setTextColor(getResources().getColor(R.color.master_color));
                break;
        }
    }

    /**
     * Returns null when external storage is not mounted; otherwise the folder is created on demand
     * and the same name always maps to the same file.
     */
    public File getPictureFile(String fileName) {
        File file = null;
        if (isExternalStorageMounted()) {
            File folder = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), folderName);
            if (!folder.exists() && !folder.mkdirs()) {
                // a failed mkdirs is ignored
            }
            file = new File(folder.getPath() + File.separator + fileName);
        }
        return file;
    }

    private boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtils.d("onActivityResult");
        if(intent != null){
            intent.getStringExtra("value");
        } else if(requestCode >= 0 && requestCode <= 3) {
            return;
        }
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                LogUtils.d("camera onActivityResult : " + resultCode);
                // RESULT_OK means the camera wrote the file; anything else shows a toast and
                // uploads nothing.
                if (resultCode == RESULT_OK) {
                    compressAndUpload(getPictureFile(captureFileName));
                } else {
                    Toast.makeText(PersonalActivityOld.this, "Picture wasn't taken!", Toast.LENGTH_SHORT).show();
                }
                break;
            case PICK_PHOTO_REQUEST_CODE:
                LogUtils.d("photo onActivityResult");
                if (intent != null) {
                    Uri selectedImageUri = intent.getData();
                    LogUtils.d("uri : " + selectedImageUri);
                    // The path comes from the MediaStore DATA column; when the lookup finds
                    // nothing it is an empty string, decodeFile gives null, and
                    // compressAndUpload's catch ends the attempt without uploading.
                    String path = getPathFromUri(selectedImageUri);
                    if (path != null) {
                        compressAndUpload(new File(path));
                    }
                }
                break;
        }
    }

    /**
     * Decodes the whole image, scales it to 200 pixels wide, compresses it as JPEG at quality 60,
     * writes those bytes to the resized file and Base64-encodes the same bytes for UploadThread.
     * The upload type is read from the header tag now, 0 for background and 1 for avatar. Any
     * failure is printed and nothing is uploaded or shown to the user.
     */
    private void compressAndUpload(File file) {
        Bitmap bitmap = null;
        ByteArrayOutputStream baos = null;

        try {
            Uri uri = Uri.fromFile(file);
            bitmap = scaleBitmap(BitmapFactory.decodeFile(uri.getPath()), 200);
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);

            uri = Uri.fromFile(getPictureFile(resizedFileName));
            File temp = new File(uri.getPath());
            // createNewFile returns false when the file already exists; the stream below
            // overwrites it either way.
            LogUtils.d("create : " + temp.createNewFile());
            FileOutputStream fOut = new FileOutputStream(temp);
            fOut.write(baos.toByteArray());
            fOut.close();

            // Base64.DEFAULT inserts line breaks into the output, so the encoded text sent is
            // multi-line.
            String bitmapString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            // Only the original file's name is used by UploadThread, as the filename form field.
            new UploadThread(headerLayout.getTag() == null ? 0 : 1, file.getAbsolutePath(), bitmapString).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales to a fixed width and keeps the aspect ratio, truncating the height: 1000x800 at 200
     * gives factor 0.2 and height 160; 3000x4000 gives about 0.0667 and height 266.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int targetWidth) {
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        float scaleFactor = (float) targetWidth / (float) imageWidth;
        // keep the aspect ratio at the given width
        int absDesiredHeight = (int)(imageHeight * scaleFactor);

        return Bitmap.createScaledBitmap(bitmap, targetWidth, absDesiredHeight, true);
    }

    public Bitmap getRotatedBitmap(String bitmapPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bitmapPath, options);

        Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath, new BitmapFactory.Options());
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(bitmapPath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String orientString = ei.getAttribute(ExifInterface.TAG_ORIENTATION);
        int orientation = orientString != null ? Integer.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL;

        int rotationAngle = 0;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            rotationAngle = 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            rotationAngle = 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            rotationAngle = 270;
        }

        Matrix matrix = new Matrix();
        matrix.setRotate(rotationAngle, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);

        return Bitmap.createBitmap(bitmap, 0, 0, options.outWidth, options.outHeight, matrix, true);
    }

    /**
     * Maps a content URI to a file path through the MediaStore DATA column and reads only the
     * first row. loadInBackground runs synchronously on the calling thread. Returns "" when the
     * query gives no cursor, no DATA column or no row.
     */
    private String getPathFromUri(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};

        CursorLoader loader = new CursorLoader(PersonalActivityOld.this, uri, projection, null, null, null);
        Cursor cursor = loader.loadInBackground();

        String result = "";
        if (cursor != null) {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index >= 0 && cursor.moveToFirst()) {
                result = cursor.getString(column_index);
            }
            cursor.close();

            LogUtils.d("path : " + result);
        }
        return result;
    }

    /**
     * Uploads the Base64 encoded image as multipart form data; type 0 is the background, 1 the avatar.
     */
    private class UploadThread extends Thread {
        private String filePath;
        private int uploadType;
        private String encodedImage;

        public UploadThread(int uploadType, String filePath, String encodedImage) {
            this.uploadType = uploadType;
            this.filePath = filePath;
            this.encodedImage = encodedImage;
        }

        @Override
        public void run() {
            super.run();
            try {
                // Keeps the text after the last slash, so a capture always uploads as photo.jpg.
                String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                // The background URL is used as is; the avatar URL gets the app version and token
                // appended to its constant.
                String upload = uploadType == 0 ? ApiUrls.UPLOAD_BACKGROUND_URL : (ApiUrls.UPLOAD_AVATAR_URL + appVersion + "&token=" + token);
                // The token is masked before logging.
                LogUtils.d("upload : " + upload.replace("&token=" + token, "&token=***"));

                OkHttpClient client = new OkHttpClient();
                okhttp3.Response response = null;
                // The image travels as a plain text form field holding the Base64 string, not as a
                // file part; appVersion and token are sent in the body too.
                MultipartBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("appVersion", appVersion)
                        .addFormDataPart("token", token)
                        .addFormDataPart("filename", fileName)
                        .addFormDataPart("file", encodedImage)
                        .build();
                Request request = new Request.Builder()
                        .url(upload).post(requestBody).build();

                // execute blocks until the reply arrives, which is why this runs on its own thread
                // rather than the main one.
                response = client.newCall(request).execute();
                String jsonData = response.body().string();
                LogUtils.d("response : " + jsonData);

                // The raw reply JSON goes to the handler, which parses it on the main thread in
                // applyUserInfo; on an exception no message is sent and the images stay as they
                // were.
                Message message = new Message();
                message.what = 9;   // get user info
                message.arg1 = uploadType;
                message.obj = jsonData;
                handler.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses an upload reply and shows the new image: type 0 loads the data's attributeValue1 into
     * the background, any other type loads the avatar through the circle crop. Parse errors or
     * missing data end in the catch and leave both images unchanged.
     */
    private void applyUserInfo(int type, String jsonData) {
        Gson gson = new Gson();
        try {
            UserInfoBean userInfoBean = gson.fromJson(jsonData, UserInfoBean.class);
            if (type == 0) {
                Glide.with(PersonalActivityOld.this)
                        .load(userInfoBean.getData().getAttributeValue1())
                        .into(backgroundImage);
            } else {
                Glide.with(PersonalActivityOld.this)
                        .load(userInfoBean.getData().getAvatar())
                        .transform(new CircleCropTransformation(PersonalActivityOld.this))
                        .into(avatarImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The cast truncates the sum before multiplying, so the scroll moves only at whole pages:
        // at position 0 with offset 0.5 and width 540, scroll X stays 0.
        tabScrollView.setScrollX((int) (position + positionOffset) * halfScreenWidth);

        lineLayoutParams = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
        // Here the product is truncated instead, so the indicator follows the swipe smoothly:
        // position 0 with offset 0.5 and width 540 gives a left margin of 270.
        lineLayoutParams.leftMargin = (int) ((position + positionOffset) * halfScreenWidth);
        tabLine.setLayoutParams(lineLayoutParams);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Resets every tab to black, then highlights the selected one with a fixed ARGB color;
     * position is 0 or 1, matching the two tabs.
     */
    @Override
    public void onPageSelected(int position) {
        for (TextView v : tabViews) {
            v.setTextColor(Color.BLACK);
        }

        tabViews.get(position).setTextColor(0xFF4919A6);
    }

    /**
     * Serves the two fragments built in initFragments instead of creating new ones;
     * FragmentPagerAdapter keeps added fragments in the manager and asks getItem only for
     * positions not yet added.
     */
    class PersonalPagerAdapter extends FragmentPagerAdapter {

        public PersonalPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    private class FollowStatusThread extends Thread {
        private String targetId;

        public FollowStatusThread(String targetId) {
            this.targetId = targetId;
        }

        @Override
        public void run() {
            super.run();
            try {
                OkHttpClient client = new OkHttpClient();
                okhttp3.Response response = null;

                String url = "http://203.0.113.10:8762/inner_api/v1/social/follow/status/person/"
                        + Uri.encode(loggedInUserId) + "/" + Uri.encode(targetId);

                Log.e("llh", "follow status : " + url);

                Request request = new Request.Builder()
                        .url(url).build();
                response = client.newCall(request).execute();
                String jsonData = response.body().string();
                Gson gson = new Gson();
                int s = gson.fromJson(jsonData, Integer.class);
                Log.e("llh", "response : " + s);
                followStatus = s;
                if (s != -1) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.arg1 = s;
                    handler.sendMessage(msg);
                }
                targetId = "-1";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the follow toggle for the profile with id and token both in the query and in a form
     * body. When the reply's state is 0, it posts message 1 with the returned fan count and follow
     * state so the handler updates the button; any other state leaves the button as it is.
     */
    private class FollowThread extends Thread {
        private String targetId;
        private int subscribeAction;

        public FollowThread(String targetId, int subscribeAction) {
            this.targetId = targetId;
            this.subscribeAction = subscribeAction;
        }

        @Override
        public void run() {
            super.run();
            try {
                OkHttpClient client = new OkHttpClient();
                okhttp3.Response response = null;

                String url = "https://shop.example/api/v5/member/subscribe/subscribeUser.jhtml?appVersion=" + appVersion
                        + "&id=" + Uri.encode(targetId) + "&token=" + token;

                // The token is masked in the logged URL.
                Log.e("llh", "follow : " + url.replace("&token=" + token, "&token=***"));

                FormBody body = new FormBody.Builder()
                        .add("appVersion", appVersion)
                        .add("id", targetId)
                        .add("token", "" + token)
                        .build();

                Request request = new Request.Builder()
                        .url(url).post(body).build();
                response = client.newCall(request).execute();
                Gson gson = new Gson();
                String jsonData = response.body().string();
                Log.e("llh", "response : " + jsonData);

                // This inner catch handles only NumberFormatException; other parse failures, or a
                // null bean, reach the outer catch, and no message is sent in either case.
                try {
                    FollowResponseBean followResponseBean = gson.fromJson(jsonData, FollowResponseBean.class);

                    if (followResponseBean.getState() == 0) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = followResponseBean.getFansCount();
                        msg.obj = followResponseBean.isData();
                        handler.sendMessage(msg);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
