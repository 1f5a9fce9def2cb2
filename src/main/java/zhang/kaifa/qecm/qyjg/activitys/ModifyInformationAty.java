/*
 * Lets a logged-in user view and edit their profile: email, certificate type, name, number, and
 * front and back certificate photos. On start it requests the current profile and shows a loading
 * dialog; if no reply has arrived after 5 seconds, a timer closes the dialog and shows a
 * server-error toast. Each picked photo is uploaded at once through UploadUtil, whose callbacks
 * post to `handler`. The server path that comes back is kept in positive_path or negative_path,
 * depending on the `position` set when the picker opened. Submitting checks the fields and sends
 * one modifyInfo request, reusing the loaded bean's stored photo paths for any side not
 * re-uploaded; the reply arrives on `handlers`.
 */
package zhang.kaifa.qecm.qyjg.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import zhang.kaifa.qecm.qyjg.R;
import zhang.kaifa.qecm.qyjg.bean.MyConfig;
import zhang.kaifa.qecm.qyjg.bean.UserBean;
import zhang.kaifa.qecm.qyjg.encryption.RsaU;
import zhang.kaifa.qecm.qyjg.http.UploadUtil;
import zhang.kaifa.qecm.qyjg.nets.BaseActivity;
import zhang.kaifa.qecm.qyjg.nets.Logg;
import zhang.kaifa.qecm.qyjg.util.HttpUtil;
import zhang.kaifa.qecm.qyjg.util.Util;

/**
 * 修改个人信息
 *
 */
public class ModifyInformationAty extends BaseActivity implements View.OnClickListener, UploadUtil.OnUploadProcessListener {
    private static final String TAG = "ModifyInformationAty";
    /**
     * Request code for SelectPicActivity; onActivityResult acts only on results that carry this
     * code together with RESULT_OK.
     */
    public static final int TO_SELECT_PHOTO = 3;
    /**
     * Local file path of the photo picked most recently; toUploadFile reads it, so it must be set
     * before TO_UPLOAD_FILE is posted.
     */
    private String picPath = null;
    private ImageView img_updata_user1, img_updata_user2;
    /**
     * Certificate type code sent on submit, 1 to 3, which the spinner listener sets to the
     * selected index plus one.
     */
    private int admin_type = 0;
    private String e_mall;
    private String Certificates_yh;
    private String Certificates_name;// 证件姓名
    private String Certificates_number;// 证件号码
    private ProgressDialog progressDialog;
    private List<String> data_list;
    private Spinner spinner;
    private ArrayAdapter<String> arr_adapter;
    private TextView tv_updata_user1;
    private EditText ed_updata_user2, ed_updata_user3, ed_updata_use4;// 电子邮箱、证件姓名、证件号码
    private TextView tv_modify_info_hk, tv_modify_info_mainland, tv_modify_info_other;
    /** 上传成功的反面照片路径 */
    private String negative_path;
    /** 上传成功的正面照片路径 */
    private String positive_path;
    /**
     * Which side the current pick and upload belong to: 1 for the front (img_updata_user1,
     * positive_path), 2 for the back (img_updata_user2, negative_path), 0 before any pick. It is
     * read again when the upload reply arrives, so that reply is filed under whatever value the
     * field holds at that moment.
     */
    private int position = 0;
    /**
     * Profile loaded at startup; it stays null until the USER_INFO reply parses, and submit
     * refuses to go on while it is null.
     */
    private UserBean bean;

    /**
     * 上传服务器响应回调
     */
    @Override
    public void onUploadDone(int responseCode, String message) {
        // Closes the upload dialog, then hands the response code and body to `handler` as
        // UPLOAD_FILE_DONE, so that parsing and field updates happen there.
        progressDialog.dismiss();
        Message msg = Message.obtain();
        msg.what = UPLOAD_FILE_DONE;
        msg.arg1 = responseCode;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    /**
     * Receives the replies to the HttpUtil requests and the timer's timeout message; returning
     * true marks every message as consumed.
     */
    private Handler handlers = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MyConfig.DISMISSDIALOG:
                    showShortToastRes(R.string.error_server);
                    break;
                case MyConfig.USER_INFO:
                    String userResult = (String) msg.obj;
                    // For a "-2" reply, or a body that is not valid JSON, nothing changes, so
                    // isNetwork stays true and the timer later closes the dialog and shows the
                    // server-error toast.
                    if (!"-2".equals(userResult)) {
                        if (userResult != null && HttpUtil.isGoodJson(userResult)) {
                            //用户信息
                            bean = new Gson().fromJson(userResult, UserBean.class);
                            dismissLoadingDialog();
                            // Clearing the flag stops the pending timer task from reporting a
                            // server error once the profile has arrived.
                            isNetwork=false;
                            if (bean != null) {
                                setTextView();
                            }

                        }
                    }
                    break;
                case MyConfig.MODIFT_INFO:
                    String userinfoResult = (String) msg.obj;
                    if (!"".equals(userinfoResult)) {
                        if (userinfoResult != null && HttpUtil.isGoodJson(userinfoResult)) {
                            try {
                                JSONObject jsonObject = new JSONObject(userinfoResult);
                                // The server reports the outcome in the integer field "add": 1
                                // shows success and closes the screen, any other value keeps the
                                // screen open with a failure toast, and a missing field throws
                                // JSONException, which is only printed.
                                int code = jsonObject.getInt("add");
                                if (code == 1) {
                                    showShortToast("修改成功");
                                    finish();
                                } else {
                                    showShortToast("修改失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }

            return true;
        }
    });


    /**
     * 回显控件赋值
     */
    private void setTextView() {
        // Copies each non-null profile field into its view; a null field leaves its view as the
        // layout defines it. Photos are fetched from MyConfig.SETVER_ADDTRESS plus the stored path
        // and resized by `transformation`.
        if (bean.getUsername() != null) {
            tv_updata_user1.setText(bean.getUsername());

        }
        if (bean.getEmail() != null) {
            ed_updata_user2.setText(bean.getEmail());

        }
        if (bean.getRealname() != null) {
            ed_updata_user3.setText(bean.getRealname());

        }
        if (bean.getIdnumber() != null) {

            ed_updata_use4.setText(bean.getIdnumber());

        }
        if (bean.getCard_pos() != null) {
            Picasso.with(this).load(MyConfig.SETVER_ADDTRESS+bean.getCard_pos()).transform(transformation).into(img_updata_user1);

        }
        if (bean.getCard_oppos() != null) {

            // The back photo is also scaled to img_updata_user1's width, because the shared
            // transformation reads only that view.
            Picasso.with(this).load(MyConfig.SETVER_ADDTRESS+bean.getCard_oppos()).transform(transformation).into(img_updata_user2);
        }
        if (bean.getCerttype() != null) {
            // Certtype is stored as 1 to 3 while spinner indices run from 0 to 2, so "2" selects
            // index 1; a non-numeric value throws NumberFormatException.
            spinner.setSelection(Integer.parseInt(bean.getCerttype()) - 1);
        }
    }

    protected static final int TO_UPLOAD_FILE = 1;
    private ProgressBar progressBar;
    private static final int UPLOAD_INIT_PROCESS = 4;
    private static final int UPLOAD_IN_PROCESS = 5;
    protected static final int UPLOAD_FILE_DONE = 2; // 上传服务器响应回调
    /**
     * Created on the thread that builds the activity, so the upload callbacks reach the progress
     * bar and the path fields through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case TO_UPLOAD_FILE:
                    toUploadFile();

                    break;
                case UPLOAD_INIT_PROCESS:
                    // initUpload reports the total size, which becomes the bar's maximum;
                    // UPLOAD_IN_PROCESS messages then move the bar toward it.
                    progressBar.setMax(msg.arg1);
                    break;
                case UPLOAD_IN_PROCESS:
                    progressBar.setProgress(msg.arg1);
                    break;
                case UPLOAD_FILE_DONE: // 上传服务器响应回调
                    // Deletes the compressed copy 123.jpg under the SD path, if it exists, before
                    // the reply is handled.
                    String newPath = Util.getSDPath() + "/123.jpg";
                    File file = new File(newPath);
                    if (file.exists()) {
                        file.delete();
                        Logg.d("ModifyInformationAty压缩文件删除成功");
                    }

                    // Built only for the log line below; `resultpath` holds the same message body.
                    String result = "响应码：" + msg.arg1 + "\n响应信息：" + msg.obj + "\n耗时：" + UploadUtil.getRequestTime() + "秒";
                    String resultpath = (String) msg.obj;
                    Logg.d("ModifyInformationAtyresult" + result);
                    if (resultpath != null && !"".equals(resultpath)) {
                        String path = null;
                        try {
                            JSONObject jsonObject = new JSONObject(resultpath);
                            int status = jsonObject.getInt("status");
                            // Only status 5 yields a usable path. Any other status shows a failure
                            // toast and leaves path null, so neither stored path changes. Example:
                            // {"status":5,"path":"x"} with position 2 sets negative_path to "x".
                            if (status == 5) {
                                path = jsonObject.getString("path");
                            } else {
                                showShortToast("图片上传失败，请稍后再试");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Logg.d("" + path);
                        if (path != null) {
                            // The path is filed by the current position; with position 0 it is
                            // dropped.
                            if (position == 1) {
                                positive_path = path;
                                Logg.d(positive_path);
                            }
                            if (position == 2) {
                                negative_path = path;
                                Logg.d(negative_path);
                            }

                        }
                    } else {
                        Toast.makeText(ModifyInformationAty.this, "上传图片失败 请重新上传", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Stays true until the profile reply is parsed. It is volatile because the timer task reads it
     * on the timer's thread, while the message handler clears it on another thread.
     */
    private volatile boolean isNetwork=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_modify_information);

        initViews();
    }

    @Override
    protected void initViews() {
        //显示回显(修改前)
        HttpUtil.selectUserInfo(RsaU.addStringPublickey(getuserNames()), handlers);
        // The dialog is shown after the profile request goes out; either that reply or the timer
        // armed next closes it.
        showLoadingDialog();
        isDismissDialog();
        img_updata_user1 = (ImageView) this.findViewById(R.id.img_updata_user1);
        img_updata_user2 = (ImageView) this.findViewById(R.id.img_updata_user2);
        ed_updata_user2 = (EditText) this.findViewById(R.id.ed_updata_user2);
        ed_updata_user3 = (EditText) this.findViewById(R.id.ed_updata_user3);
        ed_updata_use4 = (EditText) this.findViewById(R.id.ed_updata_use4);
        // The username is bound to a TextView and is not read back from the form; submit takes the
        // username from the bean instead.
        tv_updata_user1 = (TextView) this.findViewById(R.id.ed_updata_user1);

        this.findViewById(R.id.lin_back).setOnClickListener(this);
        this.findViewById(R.id.tv_upload_img1).setOnClickListener(this);
        this.findViewById(R.id.tv_upload_img2).setOnClickListener(this);
        this.findViewById(R.id.bt_updata).setOnClickListener(this);
        this.findViewById(R.id.bt_user_cancle).setOnClickListener(this);

        progressDialog = new ProgressDialog(this);
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar1);
        initViewsSpinner();
    }

    private void initViewsSpinner() {

        spinner = (Spinner) this.findViewById(R.id.spacer);
        // List order fixes the codes: indices 0, 1 and 2 become admin_type 1, 2 and 3 in
        // onItemSelected, and must line up with the certtype values used in setTextView.
        data_list = new ArrayList<String>();
        data_list.add("中国大陆身份");
        data_list.add("中国港台身份证 ");
        data_list.add("海外证件");

        // 适配器
        arr_adapter = new ArrayAdapter<String>(this, R.layout.item_spinner, R.id.tv_spacer, data_list);
        spinner.setAdapter(arr_adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This `position` parameter shadows the field, so only admin_type changes here and
                // the photo target is unaffected.
                switch (position) {
                    case 0:
                        admin_type = 1;
                        break;
                    case 1:
                        admin_type = 2;
                        break;
                    case 2:
                        admin_type = 3;
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.lin_back:
                finish();
                break;
            case R.id.tv_upload_img1:
                intent = new Intent(ModifyInformationAty.this, SelectPicActivity.class);
                startActivityForResult(intent, TO_SELECT_PHOTO);
                // Set right after launching the picker, before any result can be delivered, so
                // onActivityResult sees the side that was chosen.
                position = 1;
                break;
            case R.id.tv_upload_img2:
                intent = new Intent(ModifyInformationAty.this, SelectPicActivity.class);
                startActivityForResult(intent, TO_SELECT_PHOTO);
                position = 2;
                break;
            case R.id.bt_updata:// 确定修改
                // Without the loaded profile the stored photo paths and username are unknown.
                if (bean == null) {
                    showShortToastRes(R.string.error_server);
                } else if (chek()) {
                    /** 反面照片为null,同时#初始化正面照片不为null */
                    if (negative_path == null && positive_path != null) {
                        // Argument order is login name, back photo, front photo, certificate type,
                        // email, number, name, username, each wrapped by RsaU.addStringPublickey.
                        // Here only the front was re-uploaded, so the back keeps
                        // bean.getCard_oppos().
                        HttpUtil.modifyInfo(RsaU.addStringPublickey(getuserNames()), RsaU.addStringPublickey(bean.getCard_oppos()), RsaU.addStringPublickey(positive_path), RsaU.addStringPublickey("" + admin_type), RsaU.addStringPublickey(e_mall), RsaU.addStringPublickey(Certificates_number), RsaU.addStringPublickey(Certificates_name), RsaU.addStringPublickey(bean.getUsername()), handlers);

                    }

                    // The four conditions cover each null/non-null pair once, so every valid
                    // submit sends exactly one request. Here only the back was re-uploaded, so the
                    // front keeps bean.getCard_pos().
                    if (positive_path == null && negative_path != null) {
                        HttpUtil.modifyInfo(RsaU.addStringPublickey(getuserNames()), RsaU.addStringPublickey(negative_path), RsaU.addStringPublickey(bean.getCard_pos()), RsaU.addStringPublickey("" + admin_type), RsaU.addStringPublickey(e_mall), RsaU.addStringPublickey(Certificates_number), RsaU.addStringPublickey(Certificates_name), RsaU.addStringPublickey(bean.getUsername()), handlers);
                    }

                    // Neither photo was re-uploaded, so both stored paths are sent again.
                    if (negative_path == null && positive_path == null) {
                        HttpUtil.modifyInfo(RsaU.addStringPublickey(getuserNames()), RsaU.addStringPublickey(bean.getCard_oppos()), RsaU.addStringPublickey(bean.getCard_pos()), RsaU.addStringPublickey("" + admin_type), RsaU.addStringPublickey(e_mall), RsaU.addStringPublickey(Certificates_number), RsaU.addStringPublickey(Certificates_name), RsaU.addStringPublickey(bean.getUsername()), handlers);

                    }


                    // Both sides were re-uploaded, so both new server paths are sent.
                    if (negative_path != null && positive_path != null) {
                        HttpUtil.modifyInfo(RsaU.addStringPublickey(getuserNames()), RsaU.addStringPublickey(negative_path), RsaU.addStringPublickey(positive_path), RsaU.addStringPublickey("" + admin_type), RsaU.addStringPublickey(e_mall), RsaU.addStringPublickey(Certificates_number), RsaU.addStringPublickey(Certificates_name), RsaU.addStringPublickey(bean.getUsername()), handlers);
                    }


                }

                break;
            case R.id.bt_user_cancle:// 取消修改
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap bm;
        if (resultCode == RESULT_OK
                && requestCode == TO_SELECT_PHOTO) {
            // The picker returns the chosen file through the "photo_path" extra.
            picPath = data.getStringExtra("photo_path");
            Logg.e(TAG + "最终选择的图片=" + picPath);
            // The preview is decoded from the local file and shown in the view for the current
            // side before the upload begins.
            bm = BitmapFactory.decodeFile(picPath);
            if (position == 1) {
                img_updata_user1.setImageBitmap(bm);
            }
            if (position == 2) {
                img_updata_user2.setImageBitmap(bm);
            }
            if (picPath != null) {

                Logg.e(TAG + "最终选择的图片1=" + picPath);
                // Uploading starts as soon as a photo is picked, not on submit; its server path
                // arrives later as UPLOAD_FILE_DONE and only then becomes usable for submit.
                handler.sendEmptyMessage(TO_UPLOAD_FILE);
            } else {
                Toast.makeText(this, "上传的文件路径出错", Toast.LENGTH_SHORT).show();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void toUploadFile() {
        progressDialog.setMessage("正在上传...");
        progressDialog.show();
        // The file is sent under form key "pic", with a fixed orderId parameter, to
        // MyConfig.UPLOAD_IMG_URL.
        String fileKey = "pic";
        UploadUtil uploadUtil = UploadUtil.getInstance();
        // Registered before uploadFile so that the size, progress and done callbacks for this
        // upload are delivered to this activity.
        uploadUtil.setOnUploadProcessListener(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", "11111");
        uploadUtil.uploadFile(picPath, fileKey, MyConfig.UPLOAD_IMG_URL,
                params);

    }

    /**
     * 上传进度回调
     */
    @Override
    public void onUploadProcess(int uploadSize) {
        // Forwards the amount uploaded so far to `handler` as UPLOAD_IN_PROCESS, which moves the
        // progress bar.
        Message msg = Message.obtain();
        msg.what = UPLOAD_IN_PROCESS;
        msg.arg1 = uploadSize;
        handler.sendMessage(msg);
    }

    @Override
    public void initUpload(int fileSize) {
        // Forwards the total file size to `handler` as UPLOAD_INIT_PROCESS, which sets the
        // progress bar's maximum.
        Message msg = Message.obtain();
        msg.what = UPLOAD_INIT_PROCESS;
        msg.arg1 = fileSize;
        handler.sendMessage(msg);
    }

    /**
     * 非空较验
     *
     * @return
     */
    private boolean chek() {
        // Reads and trims the three inputs into the fields that submit sends, then checks them in
        // the order email, name, number. It toasts about the first empty one and returns false,
        // and returns true only when all three are non-empty. Because the fields are refreshed on
        // every call, submit always sends the latest input.
        boolean valid = false;
        e_mall = ed_updata_user2.getText().toString().trim();
        Certificates_name = ed_updata_user3.getText().toString().trim();
        Certificates_number = ed_updata_use4.getText().toString().trim();

        if (e_mall == null || "".equals(e_mall)) {
            Toast.makeText(this, "请输入邮箱", Toast.LENGTH_SHORT).show();
        } else if (Certificates_name == null || "".equals(Certificates_name)) {
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
        } else if (Certificates_number == null || "".equals(Certificates_number)) {
            Toast.makeText(this, "请输入身份证号码", Toast.LENGTH_SHORT).show();
        } else {

            valid = true;
        }


        return valid;
    }


    private void isDismissDialog() {
        // Schedules a one-shot check 5000 ms later. It always closes the loading dialog, and if
        // the profile has not arrived (isNetwork still true) it posts DISMISSDIALOG so that
        // `handlers` shows the server-error toast.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                dismissLoadingDialog();

                if (isNetwork) {
                    Message message = new Message();
                    message.what = MyConfig.DISMISSDIALOG;
                    message.obj = 1;
                    handlers.sendMessage(message);
                }
            }
        };
        timer.schedule(task, 5000);
    }

    /**
     * 查询是否有修改操作
     *
     * @return
     */
    public boolean isupdate() {
        // Returns false with a toast only when the inputs pass chek and every field equals the
        // loaded profile, including the certificate code and both photo paths; otherwise it
        // returns true, including when validation fails. Example: unchanged email, name, number
        // and type with a new front path gives true.
        if (chek() && e_mall.equals(bean.getEmail())
                && admin_type == Integer.parseInt(bean.getCerttype())
                && Certificates_name.equals(bean.getRealname())
                && Certificates_number.equals(bean.getIdnumber())
                && positive_path.equals(bean.getCard_pos())
                && negative_path.equals(bean.getCard_oppos())) {
            Toast.makeText(this, "未修改任何信息 请取消", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /*填充图片适应控件*/
    Transformation transformation = new Transformation() {
        @Override
        public Bitmap transform(Bitmap source) {
            /* 取控件宽度，即图片期望的宽度 */
            int targetWidth = img_updata_user1.getWidth();
            Logg.d("source.getHeight()=" + source.getHeight() + ",source.getWidth()=" + source.getWidth() + ",targetWidth=" + targetWidth);
            // Images of zero width, or already narrower than the view, are kept as they are, so
            // this only scales down. Example: a 2000x1000 source in a 500-pixel-wide view has
            // ratio 0.5 and becomes 500x250.
            if (source.getWidth() == 0 || source.getWidth() < targetWidth) {
                return source;
            }
            /* 求出期望的高宽比 */
            double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
            /* 根据期望的图片宽度和高宽比计算出期望的图片高度 */
            int targetHeight = (int) (targetWidth * aspectRatio);
            // A view that reports width 0 gives height 0, and so does a very flat image whose
            // height rounds to 0; in both cases the source is returned unscaled.
            if (targetHeight == 0 || targetWidth == 0) {
                return source;
            }
            /* 缩放时是否进行过滤 */
            boolean filter = false;
            /* 将原图转化为期望的尺寸 */
            Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, filter);
            // Picasso expects a transformation that returns a new bitmap to recycle the source
            // itself; when createScaledBitmap hands back the same object, it must not be recycled.
            if (result != source) {
                source.recycle();
            }
            return result;
        }

        @Override
        public String key() {
            // Picasso includes this key in its cache keys. It is constant, so cached results do
            // not vary with the view width even though the output does.
            return "transformation desiredWidth";
        }
    };
}
