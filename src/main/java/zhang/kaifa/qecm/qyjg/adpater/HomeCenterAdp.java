/*
 * Shows the ads on the home screen, with the title, the play time, the money and the play count.
 * Two buttons on each row open other screens directly: 播放设备 starts EquipmentListAty, and 详细数据
 * starts EffectiveAdDetailedDataAty. Each screen receives the row's AdvertisementBean as a
 * Serializable extra. There is no callback interface or delete here; the adapter uses only the
 * Context it holds to start activities.
 */
package zhang.kaifa.qecm.qyjg.adpater;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import zhang.kaifa.qecm.qyjg.R;
import zhang.kaifa.qecm.qyjg.activitys.EffectiveAdDetailedDataAty;
import zhang.kaifa.qecm.qyjg.activitys.EquipmentListAty;
import zhang.kaifa.qecm.qyjg.bean.AdvertisementBean;
import zhang.kaifa.qecm.qyjg.util.Util;

/**
 * 首页广告
 */
public class HomeCenterAdp extends BaseAdapter {
    private ArrayList<AdvertisementBean> list;
    /**
     * Used to build the intents and to call startActivity from the row buttons, not only to create
     * the inflater.
     */
    private Context context;
    private LayoutInflater inflater;

    public HomeCenterAdp(ArrayList<AdvertisementBean> list, Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Swaps in the caller's new list by reference and notifies the view so the rows rebind.
     */
    public void ToUpdate(ArrayList<AdvertisementBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list means zero rows, so getView's unguarded list.get is never reached without
        // data.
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
     * Reuses recycled rows through the Holder tag. The click listeners are still set on every bind
     * so that each one captures the bean now shown in the row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_home_center, null);
            holder.tv_item_home_center_title = (TextView) convertView.findViewById(R.id.tv_item_home_center_title);
            holder.tv_item_home_center_time = (TextView) convertView.findViewById(R.id.tv_item_home_center_time);
            holder.tv_item_home_center_money = (TextView) convertView.findViewById(R.id.tv_item_home_center_money);
            holder.tv_item_home_center_play_number = (TextView) convertView.findViewById(R.id.tv_item_home_center_play_number);
            holder.tv_item_home_center_equipment = (TextView) convertView.findViewById(R.id.tv_item_home_center_equipment);
            holder.tv_item_home_center_data = (TextView) convertView.findViewById(R.id.tv_item_home_center_data);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final AdvertisementBean bean = list.get(position);
        holder.tv_item_home_center_title.setText(bean.getTitle());
        // The play time goes through Util.times before it is shown.
        holder.tv_item_home_center_time.setText(Util.times(bean.getPlay_time()));
        holder.tv_item_home_center_money.setText("￥" + bean.getMoney());
        // The money takes a ￥ prefix and the count a 次 suffix, so 20 and 7 render as ￥20 and 7次.
        holder.tv_item_home_center_play_number.setText(bean.getPlay_num() + "次");
        //播放设备
        holder.tv_item_home_center_equipment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EquipmentListAty.class);
                Bundle bundle = new Bundle();
                // The key "HOME_ADDRESSS", spelled with three S's, must match the key
                // EquipmentListAty reads, or the bean will not be found.
                bundle.putSerializable("HOME_ADDRESSS", bean);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        //详细数据
        holder.tv_item_home_center_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EffectiveAdDetailedDataAty.class);
                Bundle bundle = new Bundle();
                // EffectiveAdDetailedDataAty must read the bean under this exact key,
                // "HOME_CENTER_AD_NAME".
                bundle.putSerializable("HOME_CENTER_AD_NAME", bean);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    private class Holder {
        TextView tv_item_home_center_title, tv_item_home_center_time, tv_item_home_center_money,
                tv_item_home_center_play_number, tv_item_home_center_equipment, tv_item_home_center_data;
    }
}
