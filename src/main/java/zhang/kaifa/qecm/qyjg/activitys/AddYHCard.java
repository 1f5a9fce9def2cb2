/*
 * Adds a bank card: the user picks a bank from a fixed list, types the holder's name and card
 * number, and taps the add button. chek() checks the three inputs in order and shows a toast for
 * the first missing one. A valid form is sent with HttpUtil.addCrad, and then a loading dialog and
 * a 5-second TimerTask start. The handler and the timer share the isNetwork flag: a good ADD_CARD
 * reply clears it, and otherwise the timeout posts DISMISSDIALOG to show a server-error toast. An
 * "add" value of 1 in the reply closes the screen.
 */
package zhang.kaifa.qecm.qyjg.activitys;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import zhang.kaifa.qecm.qyjg.R;
import zhang.kaifa.qecm.qyjg.bean.MyConfig;
import zhang.kaifa.qecm.qyjg.nets.BaseActivity;
import zhang.kaifa.qecm.qyjg.util.HttpUtil;

/**
 * 添加银行卡
 */
public class AddYHCard extends BaseActivity implements View.OnClickListener {
    /**
     * editText is the holder name and editText3 the card number; editText2 only shows the bank
     * chosen in the dialog.
     */
    private EditText editText, editText3;
    private TextView editText2;
    /**
     * cardName is set only by a dialog choice, while userName and cardNumber are read again on
     * each chek().
     */
    private String cardName, userName, cardNumber;
    /**
     * Volatile because the handler writes it on the main thread and the TimerTask reads it on the
     * timer's thread.
     */
    private volatile boolean isNetwork = true;
    /**
     * The timeout still pending for the latest request, replaced on every send.
     */
    private TimerTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_add_card);
        initViews();
    }

    @Override
    protected void initViews() {

        editText = (EditText) findViewById(R.id.editText);
        editText2 = (TextView) findViewById(R.id.editText2);
        editText3 = (EditText) findViewById(R.id.editText3);
        findViewById(R.id.lin__back).setOnClickListener(this);
        findViewById(R.id.editText2).setOnClickListener(this);
        findViewById(R.id.btn_add_crad).setOnClickListener(this);
        findViewById(R.id.img_add_card).setOnClickListener(this);
        findViewById(R.id.tv_add_card1).setOnClickListener(this);

    }
    @Override
    protected void initEvents() {

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin__back:
                finish();
                break;
            // All three of these views open the same bank picker.
            case R.id.tv_add_card1:
                showDialog();
                break;
            case R.id.img_add_card:
                showDialog();
                break;
            case R.id.editText2:
                showDialog();
                break;
            case R.id.btn_add_crad:
                // The request is sent before the loading dialog shows; the reply still arrives
                // after this method returns, because the handler runs on the same main thread.
                if (chek()) {
                    /**
                     * 添加银行卡
                     */
                    HttpUtil.addCrad(getuserNames(), userName, cardName, cardNumber, handler);
                    showLoadingDialog();
                    isDismissDialog();
                }
                break;
        }
    }

    /**
     * 检查输入是否为空
     */
    private boolean chek() {
        boolean valid = false;
        // Trimming means input made only of spaces counts as empty.
        cardNumber = editText3.getText().toString().trim();
        userName = editText.getText().toString().trim();
        // cardName stays null until a bank is picked, and TextUtils.isEmpty treats null as empty,
        // so the bank prompt comes first.
        if (TextUtils.isEmpty(cardName)) {
            showShortToast("请选择银行");
        } else if (TextUtils.isEmpty(userName)) {
            showShortToast("请输入持卡人姓名");
        } else if (TextUtils.isEmpty(cardNumber)) {
            showShortToast("请输入卡号");
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * 显示列表
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.icon_recharge_record);
        builder.setTitle("选择银行");
        // final so the listener can index it: tapping the third row gives which = 2 and picks
        // "建设银行".
        final String[] banks = {"中国银行", "工商银行", "建设银行", "邮政银行", "招商银行", "农村商业银行", "农业银行"};
        builder.setItems(banks,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        editText2.setText(banks[which]);
                        cardName = banks[which];
                    }
                });
        builder.show();
    }

    private void isDismissDialog() {
        isNetwork = true;
        // Cancelling the previous task keeps only the newest timeout alive, so repeated taps do
        // not queue several error toasts.
        if (task != null) task.cancel();
        task = new TimerTask() {
            public void run() {
                dismissLoadingDialog();
                // Each request sets isNetwork to true and only a valid reply clears it, so the error
                // toast is shown after 5 seconds unless a good reply came first.
                if (isNetwork) {
                    // The toast is raised through handler so it runs on the main thread instead of
                    // the timer thread.
                    Message message = new Message();
                    message.what = MyConfig.DISMISSDIALOG;
                    message.obj = 1;
                    handler.sendMessage(message);
                }
            }
        };
        // 5秒后执行
        timer.schedule(task, 5000);

    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MyConfig.DISMISSDIALOG:
                    // Reached only from the timeout, when no good reply cleared isNetwork within 5
                    // seconds.
                    showShortToastRes(R.string.error_server);
                    break;
                case MyConfig.ADD_CARD:
                    String addCard = (String) msg.obj;
                    if (!"-2".equals(addCard) && null != addCard && HttpUtil.isGoodJson(addCard)) {
                        // Cleared before parsing, so the pending timeout stays quiet even if the
                        // reply lacks "add" or reports failure.
                        isNetwork = false;
                        dismissLoadingDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(addCard);
                            // getInt throws JSONException when "add" is missing; it is only
                            // printed, so the user sees no toast in that case.
                            int add = jsonObject.getInt("add");
                            if (add == 1) {
                                finish();
                                showShortToast("添加成功");
                            } else {
                                showShortToast("请输入正确的银行卡号");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            return true;
        }
    });
}
