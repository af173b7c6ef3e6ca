/*
 * Turns GridData items into icon-and-label cells for the app grid, reusing recycled views. A
 * ViewHolder kept in each cell's tag caches its two child views, so findViewById runs only when a
 * cell is first inflated, and later calls just rebind the icon and title.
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

public class GridAdapter extends ArrayAdapter<GridData> {

  public GridAdapter(@NonNull Context context, ArrayList<GridData> arrayList) {
    // The resource id 0 is never used, because getView inflates grid_layout itself.
    super(context, 0, arrayList);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    ViewHolder mHolder;
    GridData item = getItem(position);
    if (convertView == null) {
      convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_layout, parent, false);
      mHolder = new ViewHolder();
      mHolder.icon = convertView.findViewById(R.id.img_icon);
      mHolder.lbl = convertView.findViewById(R.id.txt_title);
      convertView.setTag(mHolder);
    }
    else {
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
