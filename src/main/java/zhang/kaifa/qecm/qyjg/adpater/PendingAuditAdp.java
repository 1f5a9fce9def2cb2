/*
 * Lists ads that are waiting for review or were not approved, with the title, price, play count
 * and creation time. Each row has a 详细数据 button, which reports the position to the host through
 * MyClickListener, and a 删除 button. 删除 calls EffectiveAdAdp.confirmDeleteAd, which asks the user
 * and then sends the delete request with the given handler. After that it removes the row from the
 * caller's list and redraws. The list object is shared with the caller from the constructor or
 * from the most recent ToUpdate.
 */
package zhang.kaifa.qecm.qyjg.adpater;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import zhang.kaifa.qecm.qyjg.R;
import zhang.kaifa.qecm.qyjg.bean.PendingAuditBean;
import zhang.kaifa.qecm.qyjg.util.Util;

/**
 * 待审核、未通过广告
 */
public class PendingAuditAdp extends BaseAdapter {
    private ArrayList<PendingAuditBean> list;
    private Context context;
    private LayoutInflater inflater;
    private MyClickListener listener;
    /**
     * Handed unchanged to confirmDeleteAd, so the host's handler receives the replies to delete
     * requests.
     */
    private Handler handler;

    public PendingAuditAdp(ArrayList<PendingAuditBean> list, Context context, MyClickListener listener, Handler handler) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.handler = handler;
    }

    /**
     * Keeps the passed list itself, not a copy, so the removals in dialog also change the caller's
     * list.
     */
    public void ToUpdate(ArrayList<PendingAuditBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts a null list as empty, which keeps getView, with its unguarded list.get, from
        // running.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds the texts and reattaches both listeners on every call, so a recycled row acts on the
     * position it shows now.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_pending_audit, null);
            holder.tv_item_pending_audit_title = (TextView) convertView.findViewById(R.id.tv_item_pending_audit_title);
            holder.tv_item_pending_audit_money = (TextView) convertView.findViewById(R.id.tv_item_pending_audit_money);
            holder.tv_item_pending_audit_play_number = (TextView) convertView.findViewById(R.id.tv_item_pending_audit_play_number);
            holder.tv_item_pending_audit_start_date = (TextView) convertView.findViewById(R.id.tv_item_pending_audit_start_date);
            holder.tv_item_pending_audit_data = (TextView) convertView.findViewById(R.id.tv_item_pending_audit_data);
            holder.tv_item_pending_audit_delete = (TextView) convertView.findViewById(R.id.tv_item_pending_audit_delete);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        PendingAuditBean bean = list.get(position);
        holder.tv_item_pending_audit_title.setText(bean.getTitle());
        holder.tv_item_pending_audit_money.setText("￥" + bean.getAdv_price());
        holder.tv_item_pending_audit_play_number.setText(bean.getAdv_plnum() + "次");
        // The creation time is formatted through Util.times and shown as the start date.
        holder.tv_item_pending_audit_start_date.setText(Util.times(bean.getCreate_time()));
        //详细数据
        holder.tv_item_pending_audit_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the row index and the view are reported, so the host finds the ad from the
                // index itself.
                listener.myOnClick(position, v);
            }
        });
        //删除
        holder.tv_item_pending_audit_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog(position);
            }
        });

        return convertView;
    }

    private class Holder {
        TextView tv_item_pending_audit_title, tv_item_pending_audit_money, tv_item_pending_audit_play_number,
                tv_item_pending_audit_start_date, tv_item_pending_audit_data, tv_item_pending_audit_delete;
    }

    /**
     * 删除广告Dialog
     */
    protected void dialog(final int positions) {
        // The id is read when the dialog opens, while the removal callback uses the index only
        // after 确认, so the row removed is whatever then sits at positions.
        EffectiveAdAdp.confirmDeleteAd(context, list.get(positions).getId(), handler, new Runnable() {
            @Override
            public void run() {
                // Removes the item from the shared list, and ToUpdate then rebinds every visible
                // row so that their captured positions match the shorter list.
                list.remove(positions);
                ToUpdate(list);
            }
        });
    }

    /**
     * Implemented by the host to handle 详细数据 on a pending or rejected ad. The position comes from
     * the last bind of that row.
     */
    public interface MyClickListener {
        void myOnClick(int position, View v);
    }
}
