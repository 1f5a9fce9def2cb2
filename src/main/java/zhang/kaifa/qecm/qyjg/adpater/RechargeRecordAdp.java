/*
 * Binds recharge records to rows showing number, time, platform, user name and amount, each row
 * with a delete button. Pressing delete opens a confirmation dialog. Confirming sends
 * HttpUtil.deleteRecharged with the record's id and the handler given to the constructor, then
 * removes the record locally and redraws without waiting for the reply. The list is held by
 * reference, so removals also change the caller's list.
 */
package zhang.kaifa.qecm.qyjg.adpater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import zhang.kaifa.qecm.qyjg.R;
import zhang.kaifa.qecm.qyjg.bean.RechargeRecordBean;
import zhang.kaifa.qecm.qyjg.encryption.RsaU;
import zhang.kaifa.qecm.qyjg.util.HttpUtil;
import zhang.kaifa.qecm.qyjg.util.Util;

public class RechargeRecordAdp extends BaseAdapter {
    private ArrayList<RechargeRecordBean> list;
    private Context context;
    private LayoutInflater inflater;
    private Handler handler;

    public RechargeRecordAdp(ArrayList<RechargeRecordBean> list, Context context,Handler handler) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.handler = handler;

    }

    /**
     * Swaps in the given list by reference and redraws; later deletes act on this new list.
     */
    public void ToUpdate(ArrayList<RechargeRecordBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when a record above is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // The six views are looked up only for new rows; recycled rows reuse the Holder stored in
        // their tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_recharge_record, null);
            holder.tv_recharge_record_number = (TextView) convertView.findViewById(R.id.tv_recharge_record_number);
            holder.tv_recharge_record_time = (TextView) convertView.findViewById(R.id.tv_recharge_record_time);
            holder.tv_recharge_record_address = (TextView) convertView.findViewById(R.id.tv_recharge_record_address);
            holder.tv_recharge_record_username = (TextView) convertView.findViewById(R.id.tv_recharge_record_username);
            holder.tv_recharge_record_money = (TextView) convertView.findViewById(R.id.tv_recharge_record_money);
            holder.tv_recharge_record_delete = (TextView) convertView.findViewById(R.id.tv_recharge_record_delete);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // A row at or past the end of the list keeps whatever text its recycled views held.
        if (position < list.size()) {
            holder.tv_recharge_record_number.setText("交易号：" + list.get(position).getRech_number());
            holder.tv_recharge_record_time.setText("充值时间：" + Util.timesh(list.get(position).getCreate_time()));
            holder.tv_recharge_record_address.setText("充值平台：" + list.get(position).getChange());
            holder.tv_recharge_record_username.setText(list.get(position).getUsername());
            holder.tv_recharge_record_money.setText("充值金额:￥" + list.get(position).getChange());
            // A new listener is set on each bind, so the dialog gets the position this row shows
            // now, not the one it showed before recycling.
            holder.tv_recharge_record_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog(position);
                }
            });
        }

        return convertView;
    }

    private class Holder {
        TextView tv_recharge_record_number, tv_recharge_record_time, tv_recharge_record_address,
                tv_recharge_record_username, tv_recharge_record_money, tv_recharge_record_delete;
    }

    /**
     * 删除充值记录Dialog
     */
    protected void dialog(final int positions) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认删除?");

        builder.setTitle("提示");

        builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //删除
                HttpUtil.deleteRecharged(RsaU.addStringPublickey(list.get(positions).getId()),handler);
                // Removed at once; the server's reply goes to the handler passed in.
                list.remove(positions);
                if(list != null){
                    ToUpdate(list);
                }
            }
        });

        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.create().show();
    }

}
