/*
 * Shows the details of one item passed in by NotThroughAty under the "NotThroughAty" extra. When
 * that extra is present, initViews requests the details with the item's id, shows the loading
 * dialog and arms a 10000 ms timer. The handler parses a usable reply into
 * ArrayAdNotAndPendingBean, and setTextView fills the text views from its first element. If no
 * usable reply clears isNetwork before the timer fires, the server error toast is shown. The play
 * button hands the list item, not the fetched details, to PlayVideoAty.
 */
package zhang.kaifa.qecm.qyjg.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.TimerTask;

import zhang.kaifa.qecm.qyjg.R;
import zhang.kaifa.qecm.qyjg.bean.ArrayAdNotAndPendingBean;
import zhang.kaifa.qecm.qyjg.bean.MyConfig;
import zhang.kaifa.qecm.qyjg.bean.PendingAuditBean;
import zhang.kaifa.qecm.qyjg.encryption.RsaU;
import zhang.kaifa.qecm.qyjg.nets.BaseActivity;
import zhang.kaifa.qecm.qyjg.util.HttpUtil;
import zhang.kaifa.qecm.qyjg.util.Util;

/**
 * 未通过
 *
 */
public class NotThroughDataAty extends BaseActivity {
    private TextView tv_not_through_name, tv_not_through_money, tv_not_through_play_number, tv_not_through_create_time;
    private TextView tv_not_through_plan, tv_not_through_play_long;
    private ImageView img_not_through;
    private ArrayAdNotAndPendingBean bean;
    private PendingAuditBean beans;
    /**
     * Cleared by a usable reply and never set back, since the screen sends only one request; the
     * timer reads it to decide on the error toast.
     */
    private volatile boolean isNetwork = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_not_through_data);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        beans = (PendingAuditBean) getIntent().getSerializableExtra("NotThroughAty");
        // With no extra, no request is sent, no dialog or timer starts, and the fields keep the
        // text from the layout.
        if (beans != null) {
            HttpUtil.notThroughData(RsaU.addStringPublickey(beans.getId()), handler);
            showLoadingDialog();
            isDismissDialog();
        }

        tv_not_through_name = (TextView) findViewById(R.id.tv_not_through_name);
        tv_not_through_money = (TextView) findViewById(R.id.tv_not_through_money);
        tv_not_through_play_number = (TextView) findViewById(R.id.tv_not_through_play_number);
        tv_not_through_create_time = (TextView) findViewById(R.id.tv_not_through_create_time);
        tv_not_through_plan = (TextView) findViewById(R.id.tv_not_through_plan);
        tv_not_through_play_long = (TextView) findViewById(R.id.tv_not_through_play_long);
        img_not_through = (ImageView) findViewById(R.id.img_not_through);

    }

    @Override
    protected void initEvents() {
        findViewById(R.id.lin_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_play_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NotThroughDataAty.this, PlayVideoAty.class);
                Bundle bundle = new Bundle();
                // Passes the item received from the list screen under the key "AdPlayVideo", so
                // this works even before the detail reply has arrived.
                bundle.putSerializable("AdPlayVideo", beans);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MyConfig.NOT_THROUGH_DATA:
                    String result = (String) msg.obj;
                    if (!"-2".equals(result) && result != null && HttpUtil.isGoodJson(result)) {
                        isNetwork = false;
                        dismissLoadingDialog();
                        bean = new Gson().fromJson(result, ArrayAdNotAndPendingBean.class);
                        // A reply with a null or empty shuju array leaves the fields unchanged;
                        // the dialog is still closed above.
                        if (bean.getShuju() != null && bean.getShuju().length != 0) {
                            setTextView();
                        }
                    }
                    break;
                case MyConfig.DISMISSDIALOG:
                    showShortToastRes(R.string.error_server);
                    break;
            }
            return true;
        }
    });

    /**
     * 设置 数据
     */
    private void setTextView() {
        // Only the first element of shuju is shown; any further elements are ignored.
        tv_not_through_name.setText(bean.getShuju()[0].getTitle());

        tv_not_through_money.setText("￥" + bean.getShuju()[0].getAdv_price());
        tv_not_through_play_number.setText(bean.getShuju()[0].getAdv_plnum() + "次");
        tv_not_through_create_time.setText(Util.times(bean.getShuju()[0].getCreate_time()));
        // Plan "0" shows the first label, and any other value, including null, shows the second.
        if ("0".equals(bean.getShuju()[0].getAdv_plan())) {
            tv_not_through_plan.setText("按次返现");
        } else {
            tv_not_through_plan.setText("按次复播");
        }
        // Only an exactly empty rfrs string shows the contact-the-administrator text; any other
        // value is shown as text.
        if ("".equals(bean.getShuju()[0].getRfrs())) {
            tv_not_through_play_long.setText("请与管理员联系");
        } else {
            tv_not_through_play_long.setText(bean.getShuju()[0].getRfrs() + "");
        }
    }

    private void isDismissDialog() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The dialog is closed when the timer fires, whether or not a reply came.
                dismissLoadingDialog();
                if (isNetwork == true) {
                    Message message = new Message();
                    message.what = MyConfig.DISMISSDIALOG;
                    message.obj = 1;
                    handler.sendMessage(message);
                }
            }
        };
        // The wait is 10000 ms, twice the one used by the list screen.
        timer.schedule(timerTask, 10000);
    }
}
