package zhang.kaifa.qecm.qyjg.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import zhang.kaifa.qecm.qyjg.R;
import zhang.kaifa.qecm.qyjg.bean.EquipemtDataBean;

/**
 * 广告所属设备
 */
public class EquipmentDataAdp extends BaseAdapter {
    /**
     * Nullable. getCount treats null as an empty list.
     */
    private ArrayList<EquipemtDataBean> list;
    private LayoutInflater inflater;

    public EquipmentDataAdp(ArrayList<EquipemtDataBean> list, Context context) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the passed list as-is and refreshes. A null argument leaves no rows.
     */
    public void ToUpdate(ArrayList<EquipemtDataBean> list) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // Inflating with a null parent drops the row root's layout_ attributes.
            convertView = inflater.inflate(R.layout.item_equipment_data, null);
            holder.tv_item_equipment_data_name = (TextView) convertView.findViewById(R.id.tv_item_equipment_data_name);
            holder.tv_item_equipment_data_play_number = (TextView) convertView.findViewById(R.id.tv_item_equipment_data_play_number);
            holder.tv_item_equipment_data_address = (TextView) convertView.findViewById(R.id.tv_item_equipment_data_address);
            convertView.setTag(holder);
        } else {
            // The Holder saved in the tag lets recycled rows skip findViewById.
            holder = (Holder) convertView.getTag();
        }

        EquipemtDataBean bean = list.get(position);
        holder.tv_item_equipment_data_name.setText(bean.getDevice_name());
        // The play count gets a 次 suffix, e.g. 9 shows as 9次. Name and address are shown
        // unchanged.
        holder.tv_item_equipment_data_play_number.setText(bean.getPlay_num() + "次");
        holder.tv_item_equipment_data_address.setText(bean.getAddress());

        return convertView;
    }

    private class Holder {
        TextView tv_item_equipment_data_name, tv_item_equipment_data_play_number, tv_item_equipment_data_address;
    }
}
