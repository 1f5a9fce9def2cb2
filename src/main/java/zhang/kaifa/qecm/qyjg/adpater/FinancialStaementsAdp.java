/*
 * Fills the daily rows of a financial statement, showing the date, the play count, the total
 * amount and the average price. The caller owns the list and replaces it through ToUpdate, which
 * triggers a redraw. Recycled rows are rebound through the Holder kept in their tag, so the views
 * are looked up only once.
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
import zhang.kaifa.qecm.qyjg.bean.ImetSegmentReportBean;

/**
 * 财务报表每天的数据
 */
public class FinancialStaementsAdp extends BaseAdapter {
    private ArrayList<ImetSegmentReportBean> list;
    private LayoutInflater inflater;

    public FinancialStaementsAdp(ArrayList<ImetSegmentReportBean> list, Context context) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the reference the caller gives, with no copy, and then asks the attached list view to
     * redraw.
     */
    public void ToUpdate(ArrayList<ImetSegmentReportBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns zero rows for a null list, so getView is never asked for a row while list is
        // null.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no list. An index outside the list still throws from
        // ArrayList.get.
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * New rows are inflated and their four TextViews are cached. A reused convertView only has its
     * texts replaced.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_financial_staements, null);
            holder.tv_item_financial_staements_date = (TextView) convertView.findViewById(R.id.tv_item_financial_staements_date);
            holder.tv_item_financial_staements_play_number = (TextView) convertView.findViewById(R.id.tv_item_financial_staements_play_number);
            holder.tv_item_financial_staements_money = (TextView) convertView.findViewById(R.id.tv_item_financial_staements_money);
            holder.tv_item_financial_staements_avp = (TextView) convertView.findViewById(R.id.tv_item_financial_staements_avp);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        ImetSegmentReportBean bean = list.get(position);
        holder.tv_item_financial_staements_date.setText(bean.getPlay_date());
        holder.tv_item_financial_staements_play_number.setText(bean.getNum() + "次");
        holder.tv_item_financial_staements_money.setText("￥" + bean.getMoney());
        // The average is prefixed with 均价￥, so an average of 0.5 renders as 均价￥0.5, while the
        // total money shows as ￥ followed by the amount.
        holder.tv_item_financial_staements_avp.setText("均价￥" + bean.getAvp());

        return convertView;
    }

    private class Holder {
        TextView tv_item_financial_staements_date, tv_item_financial_staements_play_number, tv_item_financial_staements_money, tv_item_financial_staements_avp;
    }
}
