/*
 * Shows a form for a new ad and sends it to the server. A click on the submit view checks that a
 * title is given, passes each field through RsaU.addStringPublickey, and calls HttpUtil.createAd
 * with this fragment's handler. The reply comes back as a MyConfig.CREATE_AD message; the handler
 * shows a toast and clears the form only when the JSON field "add" is 1.
 */
package zhang.kaifa.qecm.qyjg.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import zhang.kaifa.qecm.qyjg.R;
import zhang.kaifa.qecm.qyjg.bean.MyConfig;
import zhang.kaifa.qecm.qyjg.encryption.RsaU;
import zhang.kaifa.qecm.qyjg.util.HttpUtil;
import zhang.kaifa.qecm.qyjg.util.Util;

/**
 * 创建广告的Fragment
 */
public class CreateAdCenterFm extends Fragment {

    private View view;
    private EditText ed_create_ad_title;
    private EditText ed_create_ad_price;
    private EditText ed_create_ad_play_number;
    private EditText ed_create_ad_start_date;
    private EditText ed_create_ad_plan;
    private EditText ed_create_ad_pic;
    private EditText ed_create_ad_video;
    private EditText ed_create_ad_device;

    /**
     * The Handler is bound to the Looper of the thread that builds the fragment, so replies posted
     * from a network thread are handled there. Only MyConfig.CREATE_AD is acted on, and every
     * message counts as handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MyConfig.CREATE_AD:
                    // The reply can arrive after the fragment has left its activity; with no
                    // activity there is nothing to show a toast in, so the reply is dropped.
                    if (getActivity() == null) {
                        break;
                    }
                    String result = (String) msg.obj;
                    // "-2" is the value HttpUtils.submitPostData returns for a non-200 reply or
                    // any exception.
                    if ("-2".equals(result)) {
                        Util.showToastShort(getActivity(), "服务器异常，请稍后重试");
                        break;
                    }
                    // Starts at 0, so a reply that is not JSON, or has no "add" field, ends up in
                    // the failure toast.
                    int add = 0;
                    try {
                        add = new JSONObject(result).getInt("add");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (add == 1) {
                        Util.showToastShort(getActivity(), "创建成功");
                        // The form is cleared only on success; after a failure the user can submit
                        // again without typing everything again.
                        clear();
                    } else {
                        Util.showToastShort(getActivity(), "创建失败");
                    }
                    break;

                default:
                    break;
            }
            return true;
        }
    });

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the view to the container itself.
        view = inflater.inflate(R.layout.fm_create_ad_center, container, false);
        ed_create_ad_title = (EditText) view.findViewById(R.id.ed_create_ad_title);
        ed_create_ad_price = (EditText) view.findViewById(R.id.ed_create_ad_price);
        ed_create_ad_play_number = (EditText) view.findViewById(R.id.ed_create_ad_play_number);
        ed_create_ad_start_date = (EditText) view.findViewById(R.id.ed_create_ad_start_date);
        ed_create_ad_plan = (EditText) view.findViewById(R.id.ed_create_ad_plan);
        ed_create_ad_pic = (EditText) view.findViewById(R.id.ed_create_ad_pic);
        ed_create_ad_video = (EditText) view.findViewById(R.id.ed_create_ad_video);
        ed_create_ad_device = (EditText) view.findViewById(R.id.ed_create_ad_device);
        view.findViewById(R.id.tv_create_ad_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        return view;
    }

    /**
     * 提交广告
     */
    private void submit() {
        // Only the title is checked; price, count, date and the other fields go out even when they
        // are empty.
        String title = ed_create_ad_title.getText().toString().trim();
        if (title.length() == 0) {
            Util.showToastShort(getActivity(), "请输入广告名称");
            return;
        }
        // The user name from Util.getUserName is sent along with the eight form fields, each
        // passed through the same RsaU call. The handler goes with the request so the result can
        // come back as a message.
        HttpUtil.createAd(RsaU.addStringPublickey(Util.getUserName(getActivity())),
                RsaU.addStringPublickey(title),
                RsaU.addStringPublickey(ed_create_ad_price.getText().toString().trim()),
                RsaU.addStringPublickey(ed_create_ad_play_number.getText().toString().trim()),
                RsaU.addStringPublickey(ed_create_ad_start_date.getText().toString().trim()),
                RsaU.addStringPublickey(ed_create_ad_plan.getText().toString().trim()),
                RsaU.addStringPublickey(ed_create_ad_pic.getText().toString().trim()),
                RsaU.addStringPublickey(ed_create_ad_video.getText().toString().trim()),
                RsaU.addStringPublickey(ed_create_ad_device.getText().toString().trim()),
                handler);
    }

    /**
     * 清空表单
     */
    private void clear() {
        // Resets every field, the title included, so the form is ready for the next ad.
        ed_create_ad_title.setText("");
        ed_create_ad_price.setText("");
        ed_create_ad_play_number.setText("");
        ed_create_ad_start_date.setText("");
        ed_create_ad_plan.setText("");
        ed_create_ad_pic.setText("");
        ed_create_ad_video.setText("");
        ed_create_ad_device.setText("");
    }
}
