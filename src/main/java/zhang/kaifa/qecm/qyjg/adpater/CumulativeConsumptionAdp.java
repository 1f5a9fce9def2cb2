/*
 * Shows one row per day of cumulative consumption, with the date, the play count and the amount.
 * The list is supplied by the caller and replaced through ToUpdate, which triggers a redraw.
 * Recycled rows keep their TextViews in a Holder attached as the view tag.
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
import zhang.kaifa.qecm.qyjg.bean.CumulativeConsumptionBean;

/**
 * 每天的累计消费
 */
public class CumulativeConsumptionAdp extends BaseAdapter {
    private ArrayList<CumulativeConsumptionBean> list;
    private LayoutInflater inflater;

    public CumulativeConsumptionAdp(ArrayList<CumulativeConsumptionBean> list, Context context) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list as is, without a copy, then notifies the view so every visible row
     * is rebound.
     */
    public void ToUpdate(ArrayList<CumulativeConsumptionBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, which keeps the list view from ever calling getView while
        // there is no data.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no list, but an index outside a non-null list still throws
        // from ArrayList.get.
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only a fresh row pays for inflation and view lookup. A recycled convertView brings its
     * Holder back through getTag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_cumulative_consumption, null);
            holder.tv_item_cumulative_consumption_date = (TextView) convertView.findViewById(R.id.tv_item_cumulative_consumption_date);
            holder.tv_item_cumulative_consumption_play_number = (TextView) convertView.findViewById(R.id.tv_item_cumulative_consumption_play_number);
            holder.tv_item_cumulative_consumption_money = (TextView) convertView.findViewById(R.id.tv_item_cumulative_consumption_money);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        CumulativeConsumptionBean bean = list.get(position);
        holder.tv_item_cumulative_consumption_date.setText(bean.getPlay_date());
        // The play count takes a 次 suffix and the money takes 元, so a count of 3 and money of 8
        // render as 3次 and 8元.
        holder.tv_item_cumulative_consumption_play_number.setText(bean.getNum() + "次");
        holder.tv_item_cumulative_consumption_money.setText(bean.getMoney() + "元");

        return convertView;
    }

    private class Holder {
        TextView tv_item_cumulative_consumption_date, tv_item_cumulative_consumption_play_number, tv_item_cumulative_consumption_money;
    }
}
