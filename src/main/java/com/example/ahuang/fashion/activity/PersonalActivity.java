/*
 * Shows one member's profile page. It takes the member id and name from the launching intent or a
 * link, fetches that member's info over HTTP, and fills in the avatar, background, name and
 * introduction. It also hosts two paged fragments, for published and recommended content, under a
 * sliding tab indicator. Network callbacks post numbered messages to the handler built in the
 * constructor, and the handler does the view updates. The avatar and background cases of onClick
 * open a bottom dialog to shoot or pick a photo, which is then scaled, compressed, saved and
 * uploaded as Base64. The headerLayout tag tells each later step whether the avatar (tag set) or
 * the background (tag null) is meant.
 */
package com.example.ahuang.fashion.activity;

import android.app.Dialog;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.person.FollowingActivity;
import com.example.ahuang.fashion.bean.EShopPublishUserBean;
import com.example.ahuang.fashion.bean.FollowResponseBean;
import com.example.ahuang.fashion.bean.UserInfoBean;
import com.example.ahuang.fashion.constants.ApiUrls;
import com.example.ahuang.fashion.fragment.EShopPublishFragment;
import com.example.ahuang.fashion.fragment.EShopRecommendFragment;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.CircleBorderTransform;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The activity is both the ViewPager's page-change listener and the click listener for every view
 * registered in initViews, so all clicks are dispatched by view id in onClick.
 */
public class PersonalActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Subfolder under the app's external Pictures directory, where getPhotoFile places both the
     * camera output and the resized copy.
     */
    public final String albumDir = "fashion";
    /**
     * Every capture reuses this path, and compressAndUpload writes its scaled JPEG to
     * resizedFileName in the same folder, so each new photo replaces the previous files.
     */
    public String captureFileName = "photo.jpg";
    public String resizedFileName = "photo_resize.jpg";
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private Fragment publishFragment;
    private Fragment recommendFragment;
    private LinearLayout withdrawLayout;
    private HorizontalScrollView scrollView;
    private EShopPublishUserBean userBean;
    private TextView nameView;
    /**
     * Cached from userBean by updateUserView once the profile has loaded.
     */
    private EShopPublishUserBean.DataBean userData;
    private ImageView avatarView;
    /**
     * Built in the constructor with no looper argument, so it runs on the thread that constructs
     * the activity. Message codes: 1 follow state, 3 data error, 4 network error, 5 profile
     * loaded, 6 one fewer release, 9 upload finished.
     */
    private Handler handler;
    private TextView publishTab;
    private TextView likeTab;
    private ImageView lineView;
    /**
     * Reused by onPageScrolled on every scroll step so the indicator margin can be changed in
     * place.
     */
    private LinearLayout.LayoutParams lineParams;
    ArrayList<TextView> tabViews = new ArrayList<>();
    /**
     * Stays empty when the intent gives neither an id extra nor a parsable link, and loadUserInfo
     * then sends an empty id.
     */
    private String personId = "";
    private String personName = "";
    /**
     * Screen width divided by the tab count, set in initIndicator; for example, a 1080 px screen
     * with two tabs gives 540.
     */
    private int tabWidth;
    private Button attentionButton;
    private String appVersion = "";
    private PrefsManager prefs;
    /**
     * Read in initViews and read again just before a follow request, so a login made after
     * onCreate is picked up.
     */
    private String token = "";
    private TextView introView;
    private LinearLayout attentionLayout;
    private LinearLayout fansLayout;
    private ImageView backgroundView;
    private ImageView attentionIcon;

    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
     */
    private final static int REQUEST_PICK_IMAGE = 14;
    protected final static int REQUEST_CAPTURE_IMAGE = 13;
    /**
     * Its tag is the avatar-or-background flag: "1" while the avatar is being changed, null for
     * the background. compressAndUpload and handler case 9 both read it.
     */
    private LinearLayout headerLayout;
    /**
     * The logged-in user's id from preferences, used as the first path segment of the
     * follow-status query.
     */
    private String currentUserId;
    /**
     * Written from FollowStatusThread's background thread with the last status it parsed.
     */
    private int followStatus;

    public PersonalActivity() {
        // Each callback in this class reaches the UI only through this handler, so view changes
        // happen on the handler's thread and not on a network thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        /**
                         * 更新关注状态
                         */
                        boolean isAttention = (boolean) msg.obj;
                        // msg.obj is the Boolean from the follow reply: true draws the followed
                        // style, false draws the follow prompt, and both the button and the icon
                        // are updated together.
                        if (isAttention) {
                            attentionButton.setBackgroundResource(R.drawable.shape_dark_gray_oval);
                            attentionButton.setText("已关注");
                            attentionIcon.setBackgroundResource(R.drawable.e_shop_yiguanzhu);
                        } else {
                            attentionButton.setBackgroundResource(R.drawable.shape_login_button);
                            attentionButton.setText(" + 关注");
                            attentionIcon.setBackgroundResource(R.drawable.e_shop_guanzhu);

                        }
                        break;

                    case 3:
                        AppUtils.showToast(PersonalActivity.this, "数据异常");
                        break;

                    case 4:
                        AppUtils.showToast(PersonalActivity.this, "网络异常");
                        break;
                    case 5:
                        updateUserView();
                        break;
                    case 6:
                        LogUtils.d("refresh");
                        // This handler is handed to the publish fragment in initFragments, so this
                        // message can arrive from there. It changes only the cached count and
                        // redraws no view.
                        userBean.getData().setReleaseCount(userBean.getData().getReleaseCount() - 1);
                        break;
                    case 9:
                        // The target is chosen from the header tag at the time the message is
                        // handled, not from msg.arg1: tag null means background (0), otherwise
                        // avatar (1).
                        showUserImages(headerLayout.getTag() == null ? 0 : 1, (String) msg.obj);
                        break;
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_e_shop);

        // initViews must run first. initIndicator divides by tabViews.size(), which initViews
        // fills, and initFragments passes the personId that initViews resolves.
        initViews();
        initIndicator();
        initFragments();
        // The page order comes from the fragments list built just above: page 0 is publish and
        // page 1 is recommend.
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(0);
        // Asynchronous; the profile fields are filled in later, when message 5 arrives.
        loadUserInfo();

    }

    /**
     * An explicit "id" extra takes priority over a link, and only if neither is present are both
     * values left empty.
     */
    private void initViews() {
        Intent intent = getIntent();
        LogUtils.d("Uri : " + intent.getData());
        if (intent.hasExtra("id")) {
            personId = intent.getStringExtra("id");
            personName = intent.getStringExtra("user_name");
        } else if (intent.getData() != null) {
            try {
                String str = intent.getData().toString();
                // The last path segment is the name and the one before it is the id; for example,
                // ".../user/42/alice" gives name "alice", then the string is trimmed to
                // ".../user/42" and the id becomes "42".
                if (str.contains("/")) {
                    personName = str.substring(str.lastIndexOf("/") + 1);
                    str = str.substring(0, str.lastIndexOf("/"));
                    LogUtils.d("str : " + str);
                    personId = str.substring(str.lastIndexOf("/") + 1);
                } else {
                    personId = "";
                    personName = "";
                }
            } catch (Exception e) {
                personId = "";
                personName = "";
                e.printStackTrace();
            }
        } else {
            personId = "";
            personName = "";
        }
        LogUtils.d("id : " + personId);
        LogUtils.d("name : " + personName);
        withdrawLayout = (LinearLayout) findViewById(R.id.ll_withdraw);
        withdrawLayout.setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.personal_avater);
        nameView = (TextView) findViewById(R.id.personal_name);
        introView = (TextView) findViewById(R.id.introduction);
        attentionLayout = (LinearLayout) findViewById(R.id.ll_attention);
        attentionLayout.setOnClickListener(this);
        fansLayout = (LinearLayout) findViewById(R.id.ll_fans);
        fansLayout.setOnClickListener(this);
        attentionButton = (Button) findViewById(R.id.personal_attention);
        attentionButton.setOnClickListener(this);

        publishTab = (TextView) findViewById(R.id.per_publish);
        publishTab.setTextColor(getResources().getColor(R.color.assistant_select));
        publishTab.setOnClickListener(this);
        likeTab = (TextView) findViewById(R.id.per_dianzan);
        likeTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
        likeTab.setOnClickListener(this);
        scrollView = (HorizontalScrollView) findViewById(R.id.personal_horizonScrollView);
        viewPager = (ViewPager) findViewById(R.id.personal_viewPager);
        viewPager.setOnPageChangeListener(this);
        tabViews.add(publishTab);
        tabViews.add(likeTab);
        publishTab.setOnClickListener(this);
        likeTab.setOnClickListener(this);
        attentionButton.setOnClickListener(this);
        prefs = PrefsManager.getInstance(this);

        appVersion = AppUtils.getAppVersion(this);
        // An empty or missing token is still sent as-is in the profile request.
        token = prefs.getString2("token");

        // These look up the same two layouts already stored in attentionLayout and fansLayout and
        // attach the same listener again.
        LinearLayout ll_attention = (LinearLayout) findViewById(R.id.ll_attention);
        LinearLayout ll_fans = (LinearLayout) findViewById(R.id.ll_fans);

        backgroundView = (ImageView) findViewById(R.id.personal_background_iv);
        attentionIcon = (ImageView) findViewById(R.id.e_shop_attention_status_iv);
        attentionIcon.setOnClickListener(this);
        ll_attention.setOnClickListener(this);
        ll_fans.setOnClickListener(this);

        headerLayout = (LinearLayout) findViewById(R.id.header_layout_ll);
        currentUserId = prefs.getString2("userId");

    }


    /**
     * Sizes the underline and each tab to an equal share of the screen width, so that
     * onPageScrolled can move the underline by whole tab widths.
     */
    private void initIndicator() {

        lineView = (ImageView) findViewById(R.id.per_line);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        tabWidth = dm.widthPixels / tabViews.size();
        // This local variable hides the lineParams field; the field is only filled later, in
        // onPageScrolled.
        LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) lineView.getLayoutParams();
        lineParams.width = tabWidth;
        lineView.setLayoutParams(lineParams);
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setWidth(tabWidth);
        }


    }

    /**
     * Both fragments are created eagerly for the same personId. The publish fragment also receives
     * the activity's handler so it can post back to it.
     */
    public void initFragments() {
        fragments = new ArrayList<>();
        publishFragment = new EShopPublishFragment(this, personId, handler);
        fragments.add(publishFragment);
        recommendFragment = EShopRecommendFragment.newInstance(personId);
        fragments.add(recommendFragment);


    }


    private void loadUserInfo() {
        // Each query value goes through Uri.encode, so ids or tokens containing reserved
        // characters such as & or = do not break the query string.
        String url = "https://fashion.example/b180/api/v1/content/user_info/?id=" + Uri.encode(personId) + "&appVersion=" + Uri.encode(appVersion) + "&token=" + Uri.encode(token);

        HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    // A parse failure only prints a stack trace, so userBean keeps its previous
                    // value and no message is sent.
                    userBean = new Gson().fromJson(json, EShopPublishUserBean.class);
                    // Message 5 makes the handler call updateUserView on its own thread.
                    handler.sendEmptyMessage(5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String e) {
                // onFailure maps to the network-error toast (4) and onError maps to the data-error
                // toast (3).
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onError(String e) {
                handler.sendEmptyMessage(3);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_withdraw:
                finish();
                break;
            case R.id.personal_avater:
                // The tag set here is what later makes the upload and message 9 treat the picked
                // image as the avatar rather than the background.
                headerLayout.setTag("1");
                // 头像与背景共用下面的选图对话框
            case R.id.personal_background_iv:
                final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
                View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_change_avater, null);
                TextView titleTV = (TextView) dialogView.findViewById(R.id.title);
                TextView photograph = (TextView) dialogView.findViewById(R.id.photograph);
                TextView album = (TextView) dialogView.findViewById(R.id.album);
                TextView cancel = (TextView) dialogView.findViewById(R.id.cancle);

                // The dialog title reflects the same tag that the upload will use.
                if (headerLayout.getTag() == null)
                    titleTV.setText("修改背景");
                else
                    titleTV.setText("修改头像");

                photograph.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera is asked to write the full-size photo to the fixed capture
                        // file, which onActivityResult later reads back by the same name.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getPhotoFile(captureFileName)));
                        // The activity is started only if some app can handle the intent;
                        // otherwise the tap does nothing.
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            startActivityForResult(takePictureIntent, REQUEST_CAPTURE_IMAGE);
                        }
                    }
                });
                album.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivityForResult(intent, REQUEST_PICK_IMAGE);
                        }
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });


                dialog.setContentView(dialogView);
                dialog.setCanceledOnTouchOutside(true);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams attr = window.getAttributes();
                // With bottom gravity, y moves the dialog 20 px up from the bottom edge.
                attr.y = 20;
                window.setAttributes(attr);
                dialog.show();

                // Only a cancel (back key or touch outside) clears the tag. The camera and album
                // buttons call dismiss(), which does not fire this listener, so the avatar tag
                // survives until the upload.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        headerLayout.setTag(null);
                    }
                });

                break;
            // The status icon does nothing until the profile has loaded. After that, it follows by
            // the numeric id from the loaded data rather than by personId.
            case R.id.e_shop_attention_status_iv:
                if (userBean == null) {
                    break;
                }
                if (userBean.getData().isIsSubscribe()) {

                }
                followUser(String.valueOf(userBean.getData().getId()));


                break;
            // The following and fans entries open the same screen with the same user id; only the
            // type extra differs.
            case R.id.ll_attention:
                Intent intentFollowing = new Intent();
                intentFollowing.setClass(this, FollowingActivity.class);
                intentFollowing.putExtra(FollowingActivity.EXTRA_USER_ID, personId);
                intentFollowing.putExtra(FollowingActivity.EXTRA_TYPE, FollowingActivity.VALUE_FOLLOWING);
                startActivity(intentFollowing);
                break;
            case R.id.ll_fans:
                Intent intentFans = new Intent();
                intentFans.setClass(this, FollowingActivity.class);
                intentFans.putExtra(FollowingActivity.EXTRA_USER_ID, personId);
                intentFans.putExtra(FollowingActivity.EXTRA_TYPE, FollowingActivity.VALUE_FOLLOWER);
                startActivity(intentFans);
                break;
            case R.id.personal_attention://关注
                // The token is read again here because the user may have logged in since onCreate.
                // A null or empty token opens the login screen instead of sending a request.
                token = prefs.getString2("token");
                if (token != null && !token.equals("")) {
                    followUser(personId);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, com.example.ahuang.fashion.activity.LoginActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.per_publish:
                viewPager.setCurrentItem(0);
                // These colors are applied after the setCurrentItem call, so for this click they
                // take the place of the ones set by onPageSelected.
                publishTab.setTextColor(getResources().getColor(R.color.master_color));
                likeTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                break;
            case R.id.per_dianzan:
                viewPager.setCurrentItem(1);
                publishTab.setTextColor(getResources().getColor(R.color.assistant_unselect));
                likeTab.setTextColor(getResources().getColor(R.color.master_color));
                break;

        }
    }

    /**
     * 创建头像照片路径
     */
    public File getPhotoFile(String fileName) {
        // Returns null when external storage is not mounted; otherwise it returns a path inside
        // the app's Pictures/albumDir folder, creating the folder if it is missing.
        File photoFile = null;
        if (isSdCardMounted()) {
            File dir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), albumDir);
            if (!dir.exists() && !dir.mkdirs()) {

            }
            // The path is built whether or not mkdirs succeeded, so the file may sit in a folder
            // that does not exist.
            photoFile = new File(dir.getPath() + File.separator + fileName);
        }
        return photoFile;
    }


    private boolean isSdCardMounted() {
        // Only the exact MEDIA_MOUNTED state counts; read-only and other states return false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("onActivityResult");
        // With null data, request codes 0 to 3 return early. The capture code 13 goes on because
        // it reads the file it asked the camera to write, so it does not need any returned data.
        if (data == null) {
            if (requestCode >= 0 && requestCode <= 3) {
                return;
            }
        } else {
            data.getStringExtra("value");
        }

        switch (requestCode) {
            case REQUEST_CAPTURE_IMAGE:
                LogUtils.d("camera onActivityResult : " + resultCode);
                // A cancelled capture leaves the result code other than RESULT_OK, and nothing is
                // uploaded.
                if (resultCode == RESULT_OK) {
                    compressAndUpload(getPhotoFile(captureFileName));
                }
                break;
            case REQUEST_PICK_IMAGE:
                LogUtils.d("photo onActivityResult");
                // A cancelled pick returns null data and is skipped. Otherwise the content URI is
                // turned into a file path through the media store.
                if (data != null) {
                    Uri selectedImage = data.getData();
                    LogUtils.d("uri : " + selectedImage);
                    String path = getRealPathFromUri(selectedImage);
                    compressAndUpload(new File(path));

                }
                break;
            default:
                break;
        }
    }

    /**
     * The pipeline is decode, scale to a width of 200, JPEG at quality 60, write to the resized
     * file, Base64-encode the same bytes, then upload. Any exception along the way stops it
     * silently, with only a stack trace.
     */
    private void compressAndUpload(File file) {
        try {
            Bitmap realImage = BitmapFactory.decodeFile(Uri.fromFile(file).getPath());
            // The aspect ratio is kept; for example, a 3000x4000 photo becomes 200x266.
            Bitmap scaledImage = scaleBitmap(realImage, 200);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            scaledImage.compress(Bitmap.CompressFormat.JPEG, 60, baos);
            //save image to file
            Uri savePath = Uri.fromFile(getPhotoFile(resizedFileName));
            File saveFile = new File(savePath.getPath());
            // createNewFile returns false when the file already exists, and the FileOutputStream
            // below truncates and overwrites it anyway.
            boolean createFile = saveFile.createNewFile();
            LogUtils.d("create : " + createFile);
            FileOutputStream fos = new FileOutputStream(saveFile);
            fos.write(baos.toByteArray());
            fos.close();
            // Base64.DEFAULT inserts line breaks into the encoded text. The same compressed bytes
            // that went to the file are encoded here.
            String imageBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            // The file name sent to the server comes from the original file, not the resized copy.
            uploadAvatar(headerLayout.getTag() == null ? 0 : 1, file.getAbsolutePath(), imageBase64);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The new height is the original height times newWidth/width, truncated; for example,
     * 1080x1920 scaled to 200 gives a factor of about 0.1852, so the height is 355.
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth) {
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = ((float) newWidth) / width;
        int newHeight = (int) (scaleWidth * height);
        Bitmap newBM = Bitmap.createScaledBitmap(origin, newWidth, newHeight, true);
        return newBM;
    }

    /**
     * Looks up the DATA column for the content URI. loadInBackground is called directly here, so
     * the query runs on the calling thread.
     */
    private String getRealPathFromUri(Uri contentUri) {
        String path = "";
        String[] proj = {MediaStore.Images.Media.DATA};
        //好像是android多媒体数据库的封装接口，具体的看Android文档
        CursorLoader loader = new CursorLoader(this, contentUri, proj, null, null, null);
        //这个也是android封装的一个查询接口
        Cursor cursor = loader.loadInBackground();
        // Returns "" when no cursor, row or path comes back; only the first row is read.
        if (cursor != null) {
            //获得用户选择的图片的索引值
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            //将光标移至开头
            if (column_index >= 0 && cursor.moveToFirst() && !cursor.isNull(column_index)) {
                //最后根据索引值获取图片路径
                path = cursor.getString(column_index);
            }
            cursor.close();
            LogUtils.d("path : " + path);
        }
        return path;
    }

    /**
     * type 0 uploads to the background endpoint, and any other value uploads to the avatar
     * endpoint.
     */
    private void uploadAvatar(final int type, String path, String imageBase64) {
        // Keeps only the text after the last slash; for example, ".../Pictures/fashion/photo.jpg"
        // becomes "photo.jpg".
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        String url = "";
        if (type == 0) {
            url = ApiUrls.UPLOAD_BACKGROUND;
        } else {
            url = ApiUrls.UPLOAD_AVATAR;
        }
        LogUtils.d("upload : " + url);
        FormBody requestBody = new FormBody.Builder()
                .add("appVersion", appVersion)
                .add("token", token)
                .add("filename", fileName)
                .add("file", imageBase64)
                .build();

        HttpUtils.getInstance(this).post(url, requestBody, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    Message msg = new Message();
                    // arg1 carries the type, but handler case 9 chooses the target from the header
                    // tag instead.
                    msg.what = 9;
                    msg.arg1 = type;
                    msg.obj = json;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String e) {

            }

            @Override
            public void onError(String e) {

            }
        });
    }

    /**
     * Parses the upload response as a UserInfoBean. Type 0 loads the background image from
     * attributeValue1; otherwise the new avatar is loaded through a circular transform with a
     * white border of width 2. A parse failure only prints a stack trace.
     */
    private void showUserImages(int type, String json) {
        Gson gson = new Gson();
        try {
            UserInfoBean userInfo = gson.fromJson(json, UserInfoBean.class);
            if (type == 0) {
                Glide.with(this).load(userInfo.getData().getAttributeValue1()).into(backgroundView);
            } else {
                Glide.with(this).load(userInfo.getData().getAvatar()).transform(new CircleBorderTransform(this, 2,
                        getResources().getColor(R.color.white))).into(avatarView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The boolean in the reply, not the request itself, decides whether handler case 1 draws the
     * followed or the unfollowed state.
     */
    private void followUser(String id) {
        String url = "https://fashion.example/api/v5/member/subscribe/subscribeUser.jhtml";
        FormBody requestBody = new FormBody.Builder()
                .add("appVersion", appVersion)
                .add("id", id)
                .add("token", "" + token)
                .build();
        HttpUtils.getInstance(this).post(url, requestBody, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    FollowResponseBean responseBean = new Gson().fromJson(json, FollowResponseBean.class);
                    Message msg = new Message();
                    msg.what = 1;
                    // Handler case 1 reads only obj, so the fan count carried in arg1 is not
                    // shown.
                    msg.arg1 = responseBean.getFansCount();
                    msg.obj = responseBean.isData();
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String e) {

            }

            @Override
            public void onError(String e) {

            }
        });
    }

    /**
     * Runs on the handler's thread after message 5. It does nothing when userBean is null, and any
     * exception while filling the views only prints a stack trace.
     */
    private void updateUserView() {
        try {
            if (userBean != null) {
                userData = userBean.getData();
                String url = userData.getAvatar();
                // 页面结束时不再加载图片
                if (!isFinishing()) {
                    Glide.with(this).load(url).transform(new CircleBorderTransform(this, 2,
                            getResources().getColor(R.color.white))).into(avatarView);
                }
                // The background is loaded only when a URL is present, so an empty value keeps the
                // layout's default image.
                if (!TextUtils.isEmpty(userData.getAttributeValue1()) && !isFinishing()) {
                    Glide.with(this).load(userData.getAttributeValue1()).into(backgroundView);
                }
                nameView.setText(userBean.getData().getMemberName());
                userData.getSubscribeCount();
                userData.getFansCount();

                // GONE rather than INVISIBLE, so an empty introduction takes up no space in the
                // header.
                if (!TextUtils.isEmpty(userData.getIntroduction())) {
                    introView.setVisibility(View.VISIBLE);
                    introView.setText(userData.getIntroduction());
                } else {
                    introView.setVisibility(View.GONE);
                }

                if (userBean != null) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        scrollView.setScrollX((int) (i + v) * tabWidth);
        lineParams = (LinearLayout.LayoutParams) lineView.getLayoutParams();
        lineParams.leftMargin = (int) ((i + v) * tabWidth);

        lineView.setLayoutParams(lineParams);
    }

    @Override
    public void onPageSelected(int i) {
        for (TextView tab : tabViews) {
            tab.setTextColor(0xff000000);
        }
        TextView tv = tabViews.get(i);
        tv.setTextColor(0xff4919a6);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Serves pages straight from the fragments list. FragmentPagerAdapter keeps each fragment
     * instance and detaches only its view when a page leaves, and the two overrides below just
     * delegate.
     */
    class FragmentAdapter extends FragmentPagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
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

    /**
     * 查询当前用户对该用户关注状态的线程
     */
    private class FollowStatusThread extends Thread {
        /**
         * Hides the activity's personId field; this copy belongs to the thread and is reset after
         * the request.
         */
        private String personId;

        public FollowStatusThread(String id) {
            super();
            personId = id;
        }

        @Override
        public void run() {
            super.run();
            int followStatus = 0;
            try {
                OkHttpClient client = new OkHttpClient();
                String url = "http://203.0.113.10:8762/inner_api/v1/social/follow/status/person" +
                        "/" + Uri.encode(currentUserId) + "/" + Uri.encode(personId);
                Log.e("FollowStatus", "follow status : " + url);
                final Request request = new Request.Builder()
                        .url(url)
                        .build();
                Response response = client.newCall(request).execute();

                // The whole response body is parsed as a single integer; a non-numeric body throws
                // and falls into the catch.
                followStatus = new Gson().fromJson(response.body().string(), Integer.class);
                Log.e("FollowStatus", "response : " + followStatus);
                // This writes the activity's field from the background thread.
                PersonalActivity.this.followStatus = followStatus;
                // A status of -1 sends nothing. Any other value is posted as message 0 with the
                // status in arg1.
                if (followStatus != -1) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.arg1 = followStatus;
                    handler.sendMessage(msg);
                }
                personId = "-1";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
