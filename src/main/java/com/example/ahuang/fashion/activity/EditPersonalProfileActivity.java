/*
 * Shows the signed-in user's profile (avatar, nickname, signature, gender, phone, email), opens an
 * editor for each field and replaces the avatar from the camera or the gallery. onCreate runs
 * initViews, which reads the app version and token, and then loadUserInfo(0). Each network reply
 * is handed to messageHandler as a message code, and the handler does the view work: 0 shows the
 * profile, 1 shows it and ends the pull refresh, 9 swaps the avatar, and 2 and 3 show error
 * toasts. The field editors return through onActivityResult, keyed by request codes 0 to 3. Avatar
 * images go through compressAndUpload and then uploadImage. userData is the shared cache that both
 * the views and the editor intents read.
 */
package com.example.ahuang.fashion.activity;

import android.app.Dialog;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.person.BindPhoneActivity;
import com.example.ahuang.fashion.activity.person.ModifyGenderActivity;
import com.example.ahuang.fashion.bean.UserInfoBean;
import com.example.ahuang.fashion.constants.ApiUrls;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.CircleCropTransformation;
import com.example.ahuang.fashion.view.PullToRefreshView;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.FormBody;

/**
 * The activity is its own click listener for every row and its own pull-refresh listener, so
 * onClick and onHeaderRefresh pick their action from the view id or the refresh event alone.
 */
public class EditPersonalProfileActivity extends BaseActivity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener {

    private LinearLayout withdrawLayout;//返回
    private TextView titleView;//标题
    private PullToRefreshView refreshView;//下拉刷新

    private LinearLayout headImageLayout;//头像编辑
    private ImageView profileImage;//头像

    private LinearLayout nicknameLayout;//昵称编辑
    private TextView nicknameView;//昵称

    private LinearLayout signatureLayout;//签名编辑
    private TextView signatureView;//签名

    private LinearLayout sexualLayout;//性别编辑
    private TextView sexualView;//性别

    private LinearLayout phoneNumberLayout;
    private TextView phoneNumberView;

    private LinearLayout emailLayout;
    private TextView emailView;

    /**
     * Both stay empty until initViews runs, and both are appended as they are to the profile URL
     * and added to the upload form.
     */
    private String appVersion = "";//版本号
    private String token = "";//授权码
    private PrefsManager preferences;//存储工具类

    /**
     * userData stays null until the first accepted reply, so every reader checks it for null
     * first.
     */
    private UserInfoBean userInfo;//用户数据源
    private UserInfoBean.DataBean userData;//用户数据



    private int pageState;
    /**
     * onActivityResult switches on one space of codes that also holds the editor codes 0 to 3, so
     * these must stay outside 0 to 3.
     */
    protected static final int REQUEST_RESERVED = 12;
    protected static final int REQUEST_CAMERA = 13;
    private static final int REQUEST_ALBUM = 14;

    /**
     * Both file names resolve inside this folder under the app's external Pictures directory, and
     * each new capture or compression overwrites the same two files.
     */
    public final String folderName = "fashion";
    public String photoFileName = "photo.jpg";
    public  String resizedFileName = "photo_resize.jpg";

    Uri imageUri;

    /**
     * The value 1 makes fetchUserInfo post message 1, which both redraws the profile and stops the
     * refresh animation.
     */
    private int refreshMode = 0;//下拉刷新模式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_personal_profile);

        initViews();
        // This must follow initViews, because the request URL is built from appVersion and token.
        loadUserInfo(0);
    }

    private void initViews(){
        preferences = PrefsManager.getInstance(this);
        withdrawLayout = (LinearLayout) findViewById(R.id.ll_withdraw);
        withdrawLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("个人资料编辑");
        refreshView = (PullToRefreshView) findViewById(R.id.personal_refresh);
        refreshView.setOnHeaderRefreshListener(this);

        headImageLayout = (LinearLayout) findViewById(R.id.ll_head_image);
        headImageLayout.setOnClickListener(this);
        profileImage = (ImageView) findViewById(R.id.img_profile);
        nicknameLayout = (LinearLayout) findViewById(R.id.ll_nickname);
        nicknameLayout.setOnClickListener(this);
        nicknameView = (TextView) findViewById(R.id.nackname);
        signatureLayout = (LinearLayout) findViewById(R.id.ll_signature);
        signatureLayout.setOnClickListener(this);
        signatureView = (TextView) findViewById(R.id.singature);
        sexualLayout = (LinearLayout) findViewById(R.id.ll_sexual);
        sexualLayout.setOnClickListener(this);
        sexualView = (TextView) findViewById(R.id.sexual);

        phoneNumberLayout = (LinearLayout) findViewById(R.id.ll_phone_number);
        phoneNumberLayout.setOnClickListener(this);
        phoneNumberView = (TextView) findViewById(R.id.phone_number);

        emailLayout = (LinearLayout) findViewById(R.id.ll_email);
        emailLayout.setOnClickListener(this);
        emailView = (TextView) findViewById(R.id.email);

        appVersion = AppUtils.getAppVersion(this);
        token = preferences.getString("token");


    }

    /**
     * 下载用户数据信息
     * @param mode
     */
    private void fetchUserInfo(final int mode){
        // Modes 0 and 1 map straight to handler messages. Any other mode parses the reply and
        // posts nothing. In mode 1 a parse error, failure or error reply still posts 1, so the
        // refresh ends; in other modes they are only printed or ignored.
        String userInfoUrl = "https://shop.example/api/v5/member/index.jhtml?appVersion="+appVersion+"&token="+token;
        // Unlike loadUserInfo, this path does not check getState, so any reply that parses
        // replaces userData with its data.
        HttpUtils.getInstance(this).doGet(userInfoUrl,new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                try{
                    // If Gson yields null here, the getData call throws into the catch, which in
                    // mode 1 still posts 1 so the refresh spinner stops.
                    userInfo = gson.fromJson(json,UserInfoBean.class);
                    userData = userInfo.getData();
                    switch (mode) {
                        case 0:
                            messageHandler.sendEmptyMessage(0);
                            break;
                        case 1:
                            messageHandler.sendEmptyMessage(1);
                            break;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if (mode == 1) {
                        messageHandler.sendEmptyMessage(1);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (mode == 1) {
                    messageHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onError(String msg) {
                if (mode == 1) {
                    messageHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * 加载用户数据
     */
    private void loadUserInfo(final int msgCode){
        String userInfoUrl = "https://shop.example/api/v5/member/index.jhtml?appVersion="+appVersion+"&token="+token;
        HttpUtils.getInstance(this).doGet(userInfoUrl,new HttpUtils.HttpCallback() {

            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                try{
                    userInfo = gson.fromJson(json,UserInfoBean.class);
                    // Only state 0 is accepted. Any other state, a failure or an error posts
                    // nothing, so the screen keeps what it already showed.
                    if (userInfo.getState()==0){
                        userData = userInfo.getData();
                        // A code of 2 would post message 2, which the handler turns into a
                        // data-error toast instead of a redraw.
                        switch (msgCode) {
                            case 2:
                                messageHandler.sendEmptyMessage(2);
                                break;
                            case 1:
                                messageHandler.sendEmptyMessage(1);
                                break;
                            case 0:
                                messageHandler.sendEmptyMessage(0);
                                break;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * 展示用户数据
     */
    private void showUserInfo(){
        try{
            // Before the first accepted reply, this does nothing and the layout keeps its default
            // texts.
            if (userData != null){
                String userAvatorUrl = userData.getAvatar();
                // Glide is given the application context, so the load follows the application's
                // lifecycle rather than this activity's. The placeholder shows until the image
                // arrives or if the URL fails.
                Glide.with(getApplicationContext()).load(userAvatorUrl).placeholder(R.drawable.default_square_four).transform(new CircleCropTransformation(getApplicationContext())).into(profileImage);

                String nickName = userData.getNickname();
                nicknameView.setText(nickName);
                String signature = userData.getIntroduction();
                signatureView.setText(signature);
                String sexual = userData.getGender();
                sexualView.setText(sexual);
                // A null or empty mobile number, or email below, is shown as the "未绑定" label
                // instead of a blank.
                if (TextUtils.isEmpty(userData.getMobile())){
                    phoneNumberView.setText("未绑定");
                }else{
                    phoneNumberView.setText(userData.getMobile());
                }

                if (TextUtils.isEmpty(userData.getEmail())){
                    emailView.setText("未绑定");
                }else{
                    emailView.setText(userData.getEmail());
                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_withdraw:
                finish();
                break;
            case R.id.ll_head_image:
                // Builds a bottom dialog with three choices: camera, gallery or cancel. Each
                // choice dismisses the dialog before it acts.
                final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
                LayoutInflater inflaterDl = LayoutInflater.from(this);
                View layout = inflaterDl.inflate(R.layout.dialog_change_avater, null);
                TextView photographTextView =(TextView)layout.findViewById(R.id.photograph);
                TextView album = (TextView) layout.findViewById(R.id.album);
                TextView cancelTextView = (TextView)layout.findViewById(R.id.cancle);

                photographTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Create a file to save the image
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getPhotoFile(photoFileName)));

                        // Ensure that there's a camera activity to handle the intent
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            startActivityForResult(takePictureIntent, REQUEST_CAMERA);
                        }
                    }
                });
                album.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // The picker returns a content Uri in the result Intent, which
                        // getRealPathFromUri later maps to a file path.
                        Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivityForResult(intent,REQUEST_ALBUM);
                        }
                    }
                });
                cancelTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });

                dialog.setContentView(layout);
                dialog.setCanceledOnTouchOutside(true);
                Window window = dialog.getWindow();
                // With Gravity.BOTTOM, y is an offset from the bottom edge, so the dialog sits 20
                // pixels above it.
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.y = 20;
                window.setAttributes(layoutParams);
                dialog.show();
                break;
            case R.id.ll_nickname:
                Intent nameIntent = new Intent();
                nameIntent.setClass(this,ModifyPersonalInfoActivity.class);
                nameIntent.putExtra(ModifyPersonalInfoActivity.TITLE_KEY,"昵称");
                if (userData!=null && userData.getNickname()!=null){
                    nameIntent.putExtra(ModifyPersonalInfoActivity.VALUE_KEY,userData.getNickname());
                }

                // The type extra and the request code are the same number on purpose (0 nickname,
                // 1 signature, 3 email, 2 gender below). onActivityResult uses the code alone to
                // decide which view and field get the returned "value".
                nameIntent.putExtra(ModifyPersonalInfoActivity.TYPE_KEY,0);
                startActivityForResult(nameIntent,0);
                break;
            case R.id.ll_signature:
                Intent signatureIntent = new Intent();
                signatureIntent.setClass(this,ModifyPersonalInfoActivity.class);
                signatureIntent.putExtra(ModifyPersonalInfoActivity.TITLE_KEY,"个人签名");
                if (userData!=null && userData.getIntroduction()!=null){
                    signatureIntent.putExtra(ModifyPersonalInfoActivity.VALUE_KEY,userData.getIntroduction());
                }
                signatureIntent.putExtra(ModifyPersonalInfoActivity.TYPE_KEY,1);
                startActivityForResult(signatureIntent,1);
                break;
            case R.id.ll_sexual:
                Intent sexualIntent = new Intent();
                sexualIntent.setClass(this,ModifyGenderActivity.class);
                if (userData!=null && userData.getGender()!=null){
                    sexualIntent.putExtra(ModifyGenderActivity.EXTRA_VALUE,userData.getGender());
                }
                startActivityForResult(sexualIntent,2);
                break;
            case R.id.ll_phone_number:
                Intent phoneNumberIntent = new Intent();
                phoneNumberIntent.setClass(this, BindPhoneActivity.class);
                // This is started without a result, so a newly bound number only appears after a
                // later load or pull refresh.
                startActivity(phoneNumberIntent);
                break;
            case R.id.ll_email:
                Intent emailIntent = new Intent();
                emailIntent.setClass(this,ModifyPersonalInfoActivity.class);
                emailIntent.putExtra(ModifyPersonalInfoActivity.TITLE_KEY,"邮箱");
                if (userData!=null && userData.getEmail()!=null){
                    emailIntent.putExtra(ModifyPersonalInfoActivity.VALUE_KEY,userData.getEmail());
                }
                emailIntent.putExtra(ModifyPersonalInfoActivity.TYPE_KEY,3);
                startActivityForResult(emailIntent,3);
                break;
        }
    }

    // Returns the File for a photo stored on disk given the fileName
    public File getPhotoFile(String fileName) {
        // Stays null unless external storage is mounted. For example, "photo.jpg" resolves to the
        // app's external Pictures dir + "/fashion/photo.jpg".
        File file = null;
        if (isExternalStorageMounted()) {
            File mediaStorageDir = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), folderName);

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            }

            // Return the file target for the photo based on filename
            file = new File(mediaStorageDir.getPath() + File.separator + fileName);
        }
        return file;
    }

    private boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Enabling load-more is done here on each pull, alongside the refresh request.
        refreshMode = 1;
        fetchUserInfo(refreshMode);
        refreshView.setLoadMoreEnable(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("onActivityResult");
        // value defaults to "". With no Intent and an editor code from 0 to 3, for example when
        // the editor was backed out of, the method returns so the field is not blanked. Camera
        // code 13 goes on, since the camera result often has no Intent.
        String value = "";
        if(data != null) {
            value = data.getStringExtra("value");
        }else{
            if (requestCode>=0 && requestCode<=3){
                return;
            }
        }
        switch (requestCode){
            case 0:
                // The cached userData is updated as well, so reopening the editor pre-fills the
                // new value. Nothing is sent to the server here.
                nicknameView.setText(value);
                if (userData!=null){
                    userData.setNickname(value);
                }
                break;
            case 1:
                signatureView.setText(value);
                if (userData!=null){
                    userData.setIntroduction(value);
                }
                break;
            case 2:
                sexualView.setText(value);
                if (userData!=null){
                    userData.setGender(value);
                }

                break;
            case 3:
                emailView.setText(value);
                if (userData!=null){
                    userData.setEmail(value);
                }
                break;
            case REQUEST_CAMERA:
                LogUtils.d("camera onActivityResult : "+resultCode);
                // On RESULT_OK the photo is already in photoFileName, so the file is rebuilt from
                // that name rather than read from data.
                if (resultCode == RESULT_OK) {

                    File file = getPhotoFile(photoFileName);
                    // 压缩图像
                    compressAndUpload(file);

                } else { // Result was a failure
                    Toast.makeText(this, "Picture wasn't taken!", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_ALBUM:
                LogUtils.d("photo onActivityResult");
                // The result code is not checked here; a cancelled pick arrives with null data and
                // is skipped.
                if (data != null) {
                    Uri uri = data.getData();
                    LogUtils.d("uri : "+uri);
                    // An unresolved Uri gives "", so new File("") fails to decode and
                    // compressAndUpload stops in its catch without uploading.
                    String filePath = getRealPathFromUri(uri);
                    if (filePath == null) {
                        filePath = "";
                    }

                    File file = new File(filePath);
                    compressAndUpload(file);
                }

                break;
        }

    }

    /**
     * 压缩照片并上传
     * @param file
     */
    private void compressAndUpload(File file){
        // Decodes the full image, scales it to 200 pixels wide and JPEG-encodes it at quality 60
        // into memory. Those same bytes are written to resizedFileName and Base64-encoded for the
        // upload. Any exception, including a failed decode that leaves a null bitmap, is only
        // printed, and no message is posted.
        try{
            Uri takenPhotoUri = Uri.fromFile(file);
            Bitmap rawTakenImage = BitmapFactory.decodeFile(takenPhotoUri.getPath());
            Bitmap resizedBitmap = scaleBitmap(rawTakenImage, 200);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
            // Create a new file for the resized bitmap
            Uri resizedUri = Uri.fromFile(getPhotoFile(resizedFileName));
            File resizedFile = new File(resizedUri.getPath());
            // createNewFile returns false when the file already exists. FileOutputStream then
            // truncates it, so the previous compressed copy is replaced.
            LogUtils.d("create : "+resizedFile.createNewFile());
            FileOutputStream fos = new FileOutputStream(resizedFile);
            // Write the bytes of the bitmap to file
            fos.write(stream.toByteArray());
            fos.close();

            // Base64.DEFAULT inserts line breaks into the output; FormBody percent-encodes them
            // along with the other characters.
            String encodedImage = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);

            // The original file's path is passed only so uploadImage can take its file name; the
            // encoded bytes come from the resized image.
            uploadImage(file.getAbsolutePath(),encodedImage);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The height keeps the aspect ratio in float math and is then truncated. For example,
     * 4000x3000 scaled to 200 wide gives 200/4000*3000 = 150. Narrower sources are enlarged, so
     * 100x80 becomes 200x160. The original bitmap is left as it is.
     */
    public static Bitmap scaleBitmap(Bitmap originalBitmap, int newWidth) {
        int sourceWidth = originalBitmap.getWidth();
        int sourceHeight = originalBitmap.getHeight();
        // Scale to the new width and keep the aspect ratio
        Bitmap dest = Bitmap.createScaledBitmap(originalBitmap,newWidth,(int) ((float) newWidth / sourceWidth * sourceHeight),true);
        return dest;
    }

    /**
     * Decodes the image at full size and rotates it upright according to its EXIF orientation.
     * Only the 90, 180 and 270 orientations rotate; any other value, or unreadable EXIF, gives
     * angle 0.
     */
    public Bitmap loadRotatedBitmap(String imageFilePath){
        Bitmap rotatedBitmap;
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        /*
         * 获取图像的长和宽及是否旋转
         */
        bitmapOptions.inJustDecodeBounds = true;
        // With inJustDecodeBounds, decodeFile returns null but fills outWidth and outHeight, and
        // the next line does the real pixel decode.
        rotatedBitmap = BitmapFactory.decodeFile(imageFilePath, bitmapOptions);

        rotatedBitmap = BitmapFactory.decodeFile(imageFilePath, new BitmapFactory.Options());

        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imageFilePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String orientString = exif != null ? exif
                .getAttribute(ExifInterface.TAG_ORIENTATION) : null;
        int orientation = orientString != null ? Integer
                .parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL;
        int rotationAngle = 0;

        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            rotationAngle = 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            rotationAngle = 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            rotationAngle = 270;
        }

        Matrix matrix = new Matrix();
        matrix.setRotate(rotationAngle, (float) rotatedBitmap.getWidth() / 2,
                (float) rotatedBitmap.getHeight() / 2);

        // The bounds match the full decode because there is no subsampling. The matrix rotation
        // swaps the output's sides for 90 and 270, so a 4000x3000 image with ROTATE_90 comes back
        // 3000x4000.
        Bitmap dest = Bitmap.createBitmap(rotatedBitmap, 0, 0,
                bitmapOptions.outWidth, bitmapOptions.outHeight, matrix, true);
        return dest;
    }

    /**
     * Looks up the DATA column for a content Uri. loadInBackground runs the query on the calling
     * thread here. Returns "" when the query gives no cursor, no DATA column or no row.
     */
    private String getRealPathFromUri(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        CursorLoader loader = new CursorLoader(this, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        String result = "";
        if (cursor != null) {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index >= 0 && cursor.moveToFirst()) {
                result = cursor.getString(column_index);
            }

            // The cursor is closed whether or not a row was read.
            cursor.close();
            LogUtils.d("path : "+result);
        }
        return result;
    }

    private void uploadImage(String path,String filestr){
        // Keeps what follows the last "/": ".../fashion/photo.jpg" gives "photo.jpg", and a path
        // with no "/" gives lastIndex -1 and so the whole string.
        int lastIndex = path.lastIndexOf("/");
        String fileName = path.substring(lastIndex+1);
        String postUrl = ApiUrls.UPLOAD_AVATAR_URL;
        LogUtils.d("upload : "+postUrl);

        // Form body carrying the Base64-encoded image
        FormBody fileBody = new FormBody.Builder()
                .add("appVersion",appVersion).add("token",token).add("filename",fileName)
                .add("file", filestr).build();
        // The raw reply goes to the handler as message 9 with the JSON in obj. A failure posts 3
        // (network toast), and an error posts 2 (data toast).
        HttpUtils.getInstance(this).doPost(postUrl, fileBody, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                try{
                    Message msg = new Message();
                    msg.what = 9;
                    msg.obj = json;
                    messageHandler.sendMessage(msg);

                }catch (Exception e){
                    e.printStackTrace();
                    messageHandler.sendEmptyMessage(2);//数据异常
                }
            }

            @Override
            public void onFailure(String msg) {
                messageHandler.sendEmptyMessage(3);//网络异常
            }
            @Override
            public void onError(String msg) {
                messageHandler.sendEmptyMessage(2);//数据异常
            }
        });
    }
    /**
     * 更新头像
     * @param json
     */
    private void updateAvatar(String json){
        Gson gson = new Gson();
        try{
            // Skips the load once the activity is finishing. The reply is parsed with the same
            // bean as the profile, and only data.avatar is used.
            if (!isFinishing() && profileImage!=null){
                UserInfoBean imageUrlBean = gson.fromJson(json,UserInfoBean.class);
                // The cached userData is not updated, so it keeps the previous avatar URL until
                // the next load.
                Glide.with(getApplicationContext()).load(imageUrlBean.getData().getAvatar()).transform(new CircleCropTransformation(this)).placeholder(R.drawable.default_square_four).into(profileImage);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A no-argument Handler attaches to the Looper of the thread that builds the activity, so
     * every view update from the callbacks is done in handleMessage on that thread.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0://加载用户数据
                    showUserInfo();
                    break;
                case 1://刷新
                    showUserInfo();
                    refreshView.onRefreshComplete();
                    break;
                case 9://修改用户头像
                    updateAvatar((String)msg.obj);
                    break;
                case 2:
                    AppUtils.showToast(EditPersonalProfileActivity.this, "数据异常");
                    break;
                case 3:
                    AppUtils.showToast(EditPersonalProfileActivity.this, "网络异常");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
