/*
 * Shows one system message passed in the intent under "SystemMessageBean": its title, its
 * create_time passed through Util.times, and its content.
 */
package zhang.kaifa.qecm.qyjg.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import zhang.kaifa.qecm.qyjg.R;
import zhang.kaifa.qecm.qyjg.bean.SystemMessageBean;
import zhang.kaifa.qecm.qyjg.nets.BaseActivity;
import zhang.kaifa.qecm.qyjg.util.Util;

/**
 * 系统消息
 */
public class SystemMessageAty extends BaseActivity{
    private TextView tv_system_message_title;
    private TextView tv_system_message_time;
    private TextView tv_system_message_content;
    private SystemMessageBean bean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_system_message);
        initViews();
    }

    @Override
    protected void initViews() {
        // A missing extra leaves bean null, and the screen keeps its
        // layout defaults.
        if (getIntent() != null) {
            // An extra of any other type would throw ClassCastException at this cast.
            bean = (SystemMessageBean) getIntent().getSerializableExtra("SystemMessageBean");
        }
        tv_system_message_title = (TextView) findViewById(R.id.tv_system_message_title);
        tv_system_message_time = (TextView) findViewById(R.id.tv_system_message_time);
        tv_system_message_content = (TextView) findViewById(R.id.tv_system_message_content);
       if (bean != null) {
           // Fields are set from the bean as they are; a null title or content shows as empty
           // text.
           tv_system_message_title.setText(bean.getTitle());
           tv_system_message_time.setText(Util.times(bean.getCreate_time()));
           tv_system_message_content.setText(bean.getContent());
           // The back control is wired only inside this check, so with no bean this screen gives
           // it no click listener.
           findViewById(R.id.lin_back).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   finish();
               }
           });
       }
    }

    @Override
    protected void initEvents() {

    }
}
