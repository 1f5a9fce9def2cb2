/*
 * Binds a list of per-ad consumption records for the current day to list rows showing title, play
 * count and amount. The caller owns the list, and ToUpdate swaps in a new one and asks the list
 * view to redraw. getView reuses recycled rows through a Holder stored as the row's tag.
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
import zhang.kaifa.qecm.qyjg.bean.ConsumptiionTodayBean;

/**
 * 当天各广告消费
 */
public class ConsumptionAdp extends BaseAdapter {
    private ArrayList<ConsumptiionTodayBean> list;
    private LayoutInflater inflater;

    public ConsumptionAdp(ArrayList<ConsumptiionTodayBean> list, Context context) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the passed reference without copying it, so changes the caller makes to that list
     * appear on the next redraw.
     */
    public void ToUpdate(ArrayList<ConsumptiionTodayBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never calls getView, which reads list
        // without a null check.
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
     * Each row is inflated once and its TextViews are cached in a Holder. A recycled row skips
     * findViewById and only receives new text.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_consumption, null);
            holder.tv_item_consumption_title = (TextView) convertView.findViewById(R.id.tv_item_consumption_title);
            holder.tv_item_consumption_play_number = (TextView) convertView.findViewById(R.id.tv_item_consumption_play_number);
            holder.tv_item_consumption_money = (TextView) convertView.findViewById(R.id.tv_item_consumption_money);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        ConsumptiionTodayBean bean = list.get(position);
        holder.tv_item_consumption_title.setText(bean.getTitle());
        // Numbers are joined to unit suffixes, so a play count of 5 shows as 5次 and an amount of
        // 12.5 shows as 12.5元.
        holder.tv_item_consumption_play_number.setText(bean.getPnum() + "次");
        holder.tv_item_consumption_money.setText(bean.getMoney() + "元");

        return convertView;
    }

    private class Holder {
        TextView tv_item_consumption_title, tv_item_consumption_play_number, tv_item_consumption_money;
    }
}
