/*
 * Lists effective ads, with each row offering three actions. 详细数据 is passed to the hosting screen
 * through MyClickListener with the row position. 播放 starts PlayVideoAty with the ad bean as an
 * extra. 删除 opens a confirmation through confirmDeleteAd, a static helper that ExpiredAdAdp and
 * PendingAuditAdp also call. When the user confirms, the delete request is sent with the given
 * Handler, and the row is removed from the caller's list before the view redraws.
 */
package zhang.kaifa.qecm.qyjg.adpater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import zhang.kaifa.qecm.qyjg.R;
import zhang.kaifa.qecm.qyjg.activitys.PlayVideoAty;
import zhang.kaifa.qecm.qyjg.bean.EffectiveAdvertisingBean;
import zhang.kaifa.qecm.qyjg.encryption.RsaU;
import zhang.kaifa.qecm.qyjg.util.HttpUtil;

/**
 * 有效广告
 */
public class EffectiveAdAdp extends BaseAdapter {
    private ArrayList<EffectiveAdvertisingBean> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Receives the 详细数据 clicks, so the hosting screen decides what to open for a given position.
     */
    private MyClickListener listener;
    /**
     * Passed to HttpUtil.deleteAd on each confirmed delete, so the server's reply is delivered to
     * the code that owns this handler.
     */
    private Handler handler;

    public EffectiveAdAdp(ArrayList<EffectiveAdvertisingBean> list, Context context, MyClickListener listener, Handler handler) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.handler = handler;
    }

    public void ToUpdate(ArrayList<EffectiveAdvertisingBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
     * Click listeners are set on every bind, not only when the row is inflated. A recycled row
     * must capture the current position and bean, or it would act on the item it showed before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_effective_ad, null);
            holder.tv_item_effective_ad_title = (TextView) convertView.findViewById(R.id.tv_item_effective_ad_title);
            holder.tv_item_effective_ad_money = (TextView) convertView.findViewById(R.id.tv_item_effective_ad_money);
            holder.tv_item_effective_ad_play_number = (TextView) convertView.findViewById(R.id.tv_item_effective_ad_play_number);
            holder.tv_item_effective_ad_data = (TextView) convertView.findViewById(R.id.tv_item_effective_ad_data);
            holder.tv_item_effective_ad_play = (TextView) convertView.findViewById(R.id.tv_item_effective_ad_play);
            holder.tv_item_effective_ad_delete = (TextView) convertView.findViewById(R.id.tv_item_effective_ad_delete);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final EffectiveAdvertisingBean bean = list.get(position);
        holder.tv_item_effective_ad_title.setText(bean.getTitle());
        holder.tv_item_effective_ad_money.setText("￥" + bean.getAdv_price());
        holder.tv_item_effective_ad_play_number.setText(bean.getAdv_plnum() + "次");
        //详细数据
        holder.tv_item_effective_ad_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position and the clicked view are sent out, so the listener has to look
                // up the ad from the position itself.
                listener.myOnClick(position, v);
            }
        });
        //播放视频
        holder.tv_item_effective_ad_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayVideoAty.class);
                Bundle bundle = new Bundle();
                // The whole bean travels as a Serializable extra under "AdPlayVideoEff", and
                // PlayVideoAty reads it back under that same key.
                bundle.putSerializable("AdPlayVideoEff", bean);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        //删除
        holder.tv_item_effective_ad_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog(position);
            }
        });

        return convertView;
    }

    private class Holder {
        TextView tv_item_effective_ad_title, tv_item_effective_ad_money, tv_item_effective_ad_play_number,
                tv_item_effective_ad_data, tv_item_effective_ad_play, tv_item_effective_ad_delete;
    }

    /**
     * 删除广告Dialog
     */
    protected void dialog(final int positions) {
        confirmDeleteAd(context, list.get(positions).getId(), handler, new Runnable() {
            @Override
            public void run() {
                // Removes the item from the list object the caller passed in, because ToUpdate
                // kept that reference. ToUpdate then rebinds every row, so the captured positions
                // shift to match.
                list.remove(positions);
                ToUpdate(list);
            }
        });
    }

    /**
     * Asks first; on 确认 deletes the ad on the server (reply to handler) and runs removeRow.
     * Shared by the ad adapters that delete (EffectiveAdAdp, ExpiredAdAdp, PendingAuditAdp).
     */
    static void confirmDeleteAd(Context context, final String id, final Handler handler, final Runnable removeRow) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认删除?");

        builder.setTitle("提示");

        builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //删除
                HttpUtil.deleteAd(RsaU.addStringPublickey(id), handler);
                removeRow.run();
            }
        });

        // The 取消 listener does nothing, and the dialog dismisses on either button, so cancelling
        // sends no request and leaves the list unchanged.
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.create().show();
    }

    /**
     * Implemented by the hosting screen for the 详细数据 button. The position is the row index
     * captured at the last bind.
     */
    public interface MyClickListener {
        void myOnClick(int position, View v);
    }
}
