/*
 * Binds Area models to list rows, showing each entry's area name in a single text view. Rows are
 * recycled through a view holder kept in the view's tag.
 */
package com.talrovik.fiveonenumber.yn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.model.Area;

import java.util.List;

public class AttributionsAdapter extends MyBaseAdapter<Area> {
    public AttributionsAdapter(Context context, List<Area> data, int resource) {
        super(context, data, resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // text view is looked up once. Reused rows take the cached holder from the tag instead.
        if (convertView == null) {
            convertView = listContainer.inflate(this.itemViewResource, null);
            viewHolder = new ViewHolder();
            viewHolder.text = (TextView) convertView
                    .findViewById(R.id.tv_item_attribution);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String area = getItem(position).getAreaName();
        viewHolder.text.setText(area);
        return convertView;
    }

    static class ViewHolder {
        public TextView text;
    }

}
