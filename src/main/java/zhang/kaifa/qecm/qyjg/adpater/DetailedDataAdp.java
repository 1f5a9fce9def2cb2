/*
 * Lists the per-day figures of an expired ad, with a row for the date, the play count, the number
 * of devices and the amount. The caller hands over the list and later swaps it through ToUpdate,
 * which refreshes the view. Rows are recycled, with their four TextViews held in a Holder set as
 * the tag.
 */
package zhang.kaifa.qecm.qyjg.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import zhang.kaifa.qecm.qyjg.R;
import zhang.kaifa.qecm.qyjg.bean.AdDetailedDataBean;

/**
 * 过期广告每天的数据
 */
public class DetailedDataAdp extends BaseAdapter {
    private ArrayList<AdDetailedDataBean> list;
    private LayoutInflater inflater;

    public DetailedDataAdp(ArrayList<AdDetailedDataBean> list, Context context) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the held reference, which is not copied, and calls notifyDataSetChanged so the list
     * view re-asks for count and rows.
     */
    public void ToUpdate(ArrayList<AdDetailedDataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Treats a null list as empty, so getView is reached only when list is non-null.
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
     * Inflates and caches the row's views only when no recycled view is offered. Otherwise it
     * reuses the Holder from the tag and just resets the texts.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_detailed_data, null);
            holder.tv_item_detailed_data_date = (TextView) convertView.findViewById(R.id.tv_item_detailed_data_date);
            holder.tv_item_detailed_data_play_number = (TextView) convertView.findViewById(R.id.tv_item_detailed_data_play_number);
            holder.tv_item_detailed_data_equipment = (TextView) convertView.findViewById(R.id.tv_item_detailed_data_equipment);
            holder.tv_item_detailed_data_money = (TextView) convertView.findViewById(R.id.tv_item_detailed_data_money);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        AdDetailedDataBean bean = list.get(position);
        holder.tv_item_detailed_data_date.setText(bean.getPlay_date());
        holder.tv_item_detailed_data_play_number.setText(bean.getAnum() + "次");
        holder.tv_item_detailed_data_equipment.setText(bean.getMnum() + "台");
        // The amount gets a leading ￥ rather than a trailing unit, so 30 shows as ￥30, while the
        // plays and devices use the 次 and 台 suffixes.
        holder.tv_item_detailed_data_money.setText("￥" + bean.getMoney());

        return convertView;
    }

    private class Holder {
        TextView tv_item_detailed_data_date, tv_item_detailed_data_play_number, tv_item_detailed_data_equipment, tv_item_detailed_data_money;
    }
}
