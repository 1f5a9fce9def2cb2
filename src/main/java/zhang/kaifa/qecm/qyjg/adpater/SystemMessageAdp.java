/*
 * Shows system messages in a list: each row gets a read or unread icon, the title and the
 * formatted creation time. The screen that owns it passes the list to the constructor, and later
 * swaps in a whole new list through ToUpdate. getView reuses recycled rows through a Holder kept
 * in each row's tag.
 */
package zhang.kaifa.qecm.qyjg.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import zhang.kaifa.qecm.qyjg.R;
import zhang.kaifa.qecm.qyjg.bean.SystemMessageBean;
import zhang.kaifa.qecm.qyjg.util.Util;

/**
 * 系统消息
 */
public class SystemMessageAdp extends BaseAdapter {
    /**
     * Holds the caller's list itself, not a copy, and may be null; getCount then reports an empty
     * list.
     */
    private ArrayList<SystemMessageBean> list;
    private LayoutInflater inflater;

    public SystemMessageAdp(ArrayList<SystemMessageBean> list, Context context) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only the reference changes; notifyDataSetChanged makes the ListView call getCount and
     * getView again, so the new rows show at once.
     */
    public void ToUpdate(ArrayList<SystemMessageBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // With a non-null list, an index outside the list makes ArrayList.get throw instead of
        // returning null.
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row's position, so it moves with the row when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A null convertView means no recycled row is available; the views are looked up once and
        // stored in the tag, so scrolling skips findViewById.
        if (convertView == null) {
            holder = new Holder();
            // A null parent means the root LayoutParams in the item layout are not applied when
            // the row is inflated.
            convertView = inflater.inflate(R.layout.item_system_message, null);
            holder.img_system_message = (ImageView) convertView.findViewById(R.id.img_system_message);
            holder.tv_item_system_message_title = (TextView) convertView.findViewById(R.id.tv_item_system_message_title);
            holder.tv_item_system_message_time = (TextView) convertView.findViewById(R.id.tv_item_system_message_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        SystemMessageBean bean = list.get(position);
        //已读、未读
        if ("1".equals(bean.getStatus())) {
            holder.img_system_message.setImageResource(R.mipmap.icon_system_message_normal);
        } else {
            holder.img_system_message.setImageResource(R.mipmap.icon_system_message_press);
        }
        holder.tv_item_system_message_title.setText(bean.getTitle());
        holder.tv_item_system_message_time.setText(Util.times(bean.getCreate_time()));

        return convertView;
    }

    private class Holder {
        ImageView img_system_message;
        TextView tv_item_system_message_title, tv_item_system_message_time;
    }
}
