/*
 * Turns ListData items into icon-and-label rows, using the same grid_layout cell as GridAdapter. A
 * ViewHolder stored in each row's tag caches the two child views, so recycled rows skip
 * findViewById and only rebind the icon and title.
 */
package com.qualevel.prashant.touchlauncher;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter extends ArrayAdapter<ListData> {

  public ListAdapter(@NonNull Context context, ArrayList<ListData> arrayList) {
    // The resource id 0 is never used, because getView inflates the layout itself.
    super(context, 0, arrayList);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    ViewHolder mHolder;
    ListData item = getItem(position);
    if (convertView == null) {
      convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_layout, parent, false);
      mHolder = new ViewHolder();
      mHolder.icon = convertView.findViewById(R.id.img_icon);
      mHolder.lbl = convertView.findViewById(R.id.txt_title);
      convertView.setTag(mHolder);
    } else {
      mHolder = (ViewHolder) convertView.getTag();
    }
    mHolder.icon.setImageDrawable(item.icon);
    mHolder.lbl.setText(item.title);

    return convertView;
  }

  private class ViewHolder {
    private ImageView icon;
    private TextView lbl;
  }


}
