/*
 * Shows one pending-audit item's details, starting from the bean PendingAuditAty passes in its
 * intent. Details are requested by the item's id through HttpUtil.pendingAuditData, with a loading
 * dialog and a 5-second timer. The timer toasts a server error unless a good reply has cleared
 * isNetwork. A good reply is parsed by Gson and written to the text views by setTextView, and the
 * play button passes the same item on to PlayVideoAty.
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
 * 待审核页面数据
 */
public class PendingAuditDataAty extends BaseActivity {
    private TextView tv_item_pending_audit_date_play_number,
            tv_item_pending_audit_date_name,
            tv_item_pending_audit_date_money,
            tv_item_pending_audit_date_plan,
            tv_item_pending_audit_date_over_date,
            tv_item_pending_audit_date_start_date,
            tv_item_pending_audit_date_play_time;
    private ImageView img_pending_audit_data;
    /*请求返回的所有数据*/
    private ArrayAdNotAndPendingBean bean;
    /**
     * Item from the intent; if it is null, no request is sent and the play button passes null on.
     */
    PendingAuditBean beans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_pending_audit_data);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        // The key must match the one PendingAuditAty uses in putSerializable.
        beans = (PendingAuditBean) getIntent().getSerializableExtra("PendingAuditAty");
        if (beans != null) {
            // Details are fetched by the item's id, which is passed through
            // RsaU.addStringPublickey.
            HttpUtil.pendingAuditData(RsaU.addStringPublickey(beans.getId()), handler);
            showLoadingDialog();
            // Started only when a request was actually sent, so an empty intent never triggers the
            // error toast.
            isDismissDialog();
        }

        tv_item_pending_audit_date_name = (TextView) findViewById(R.id.tv_item_pending_audit_date_name);
        tv_item_pending_audit_date_money = (TextView) findViewById(R.id.tv_item_pending_audit_date_money);
        tv_item_pending_audit_date_play_number = (TextView) findViewById(R.id.tv_item_pending_audit_date_play_number);

        tv_item_pending_audit_date_start_date = (TextView) findViewById(R.id.tv_item_pending_audit_date_start_date);
        tv_item_pending_audit_date_over_date = (TextView) findViewById(R.id.tv_item_pending_audit_date_over_date);
        tv_item_pending_audit_date_plan = (TextView) findViewById(R.id.tv_item_pending_audit_date_plan);
        tv_item_pending_audit_date_play_time = (TextView) findViewById(R.id.tv_item_pending_audit_date_play_time);
        img_pending_audit_data = (ImageView) findViewById(R.id.img_pending_audit_data);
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
                Intent intent = new Intent(PendingAuditDataAty.this, PlayVideoAty.class);
                Bundle bundle = new Bundle();
                // Forwards the item from the intent, not the fetched details.
                bundle.putSerializable("AdPlayVideoPend", beans);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MyConfig.PENDING_AUDIT_DATA:
                    String result = (String) msg.obj;
                    // Same validity check as the list screen; a rejected reply leaves the dialog
                    // for the timer task to close.
                    if (!"-2".equals(result) && result != null && HttpUtil.isGoodJson(result)) {
                        // Prevents the pending timer task from posting the server-error message.
                        isNetwork = false;
                        dismissLoadingDialog();
                        bean = new Gson().fromJson(result, ArrayAdNotAndPendingBean.class);
                        setTextView();
                    }
                    break;
                case MyConfig.DISMISSDIALOG:
                    // Only a toast; the screen offers no retry.
                    showShortToastRes(R.string.error_server);
                    break;
            }
            return true;
        }
    });
    /*判断是否是网络问题对话框不消失*/
    private volatile boolean isNetwork = true;

    /*判断请求网络超时执行事件*/
    private void isDismissDialog() {
        // isNetwork is not reset here; it is called only once from initViews, so its initial true
        // applies.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Closes the dialog whether or not a reply came.
                dismissLoadingDialog();
                if (isNetwork) {
                    Message message = new Message();
                    message.what = MyConfig.DISMISSDIALOG;
                    message.obj = 1;
                    handler.sendMessage(message);
                }
            }
        };
        timer.schedule(task, 5000L);
    }

    /*为数据控件设置显示值*/
    private void setTextView() {
        // Every line reads element 0 of shuju, so the reply must hold at least one entry.
        tv_item_pending_audit_date_name.setText(bean.getShuju()[0].getTitle());
        // String concatenation shows a null price as "￥null".
        tv_item_pending_audit_date_money.setText("￥" + bean.getShuju()[0].getAdv_price());
        tv_item_pending_audit_date_play_number.setText(bean.getShuju()[0].getAdv_plnum() + "次");
        tv_item_pending_audit_date_start_date.setText(Util.times(bean.getShuju()[0].getCreate_time()));
        // to_time goes through Util.times only when Util.isNumeric accepts it; otherwise the raw
        // text is shown.
        if (Util.isNumeric(bean.getShuju()[0].getTo_time())) {
            tv_item_pending_audit_date_over_date.setText(Util.times(bean.getShuju()[0].getTo_time()));
        } else {
            tv_item_pending_audit_date_over_date.setText(bean.getShuju()[0].getTo_time());
        }
        // Only "0" selects 按次返现; any other value, null included, shows 按次复播.
        if ("0".equals(bean.getShuju()[0].getAdv_plan())) {
            tv_item_pending_audit_date_plan.setText("按次返现");
        } else {
            tv_item_pending_audit_date_plan.setText("按次复播");
        }
        // adv_lang is shown with a seconds suffix, for example "15" becomes "15秒".
        tv_item_pending_audit_date_play_time.setText(bean.getShuju()[0].getAdv_lang() + "秒");
    }
}
