/*
 * Shows the user's saved shortcut apps in a grid, and launches one on tap or offers to remove it
 * on a long press. The Apps helper supplies the set of package names and resolves each one.
 * fillListView rebuilds the adapter from that helper and sorts the entries by title. onResume
 * refreshes the helper and rebuilds the grid, and removeShortcut rebuilds it after a removal.
 */
package com.qualevel.prashant.touchlauncher;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Set;

public class ShortcutApps extends Activity {
    Apps apps;
    GridView listView;
    ListAdapter adapter;
    TextView txt;
    ArrayList<ListData> arrayList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut_apps);
        init();
        fillListView();
    }

    private void init() {
        txt = findViewById(R.id.textView4);
        apps = new Apps(this);
        arrayList = new ArrayList<>();
        adapter = new ListAdapter(this, arrayList);
        listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // finish only schedules the close, so the launch below still runs. If the
                // launch-intent lookup or startActivity throws, a toast shows the error while the
                // screen closes anyway.
                try {
                    finish();
                    String pkg = adapter.getItem(position).pkg;
                    Intent intent = getPackageManager().getLaunchIntentForPackage(pkg);
                    startActivity(intent);
                }catch (Exception e){
                    Toast.makeText(ShortcutApps.this, "Error "+e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so no item click follows it.
                showPopupMenu(view, adapter.getItem(position).pkg);
                return true;
            }
        });
    }
    private void showPopupMenu(View view, final String pkg) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(R.menu.menu2, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the remove item acts; any other menu id does nothing.
                switch (item.getItemId()){
                    case R.id.item_remove:
                        removeShortcut(pkg);
                        break;
                    default: break;
                }
                return false;
            }
        });
        popup.show();
    }

    private void removeShortcut(String pkg) {
        // The grid is rebuilt right after the removal, so the removed entry disappears at once.
        apps.removeShortcut(pkg);
        fillListView();
    }

    /**
     * Clears the adapter and rebuilds it from the current shortcut set, turning each package into
     * its icon, label and package name. The header starts as "No Shortcut Added" and changes only
     * if at least one entry was added.
     */
    private void fillListView() {
        Set<String> set = apps.getAllShortcuts();
        adapter.clear();
        boolean isEmpty = true;
        txt.setText("No Shortcut Added");
        for(String packageName: set){
            ResolveInfo rs = apps.getDetail(packageName);
            Drawable icon = rs.loadIcon(getPackageManager());
            String title =rs.loadLabel(getPackageManager()).toString();
            // The package name is read from the resolved activity, and the click and remove
            // handlers later use this value.
            String pkg = rs.activityInfo.packageName;
            ListData data = new ListData(icon, title, pkg);
            adapter.add(data);
            adapter.notifyDataSetChanged();
            isEmpty = false;
        }
        // String.compareTo is case-sensitive, so uppercase titles sort first: "Zed" comes before
        // "apple".
        adapter.sort(new Comparator<ListData>() {
            public int compare(ListData listData, ListData t1) {
                return listData.title.compareTo(t1.title);
            }
        });
        if(!isEmpty)
            txt.setText("Shortcuts");
    }
    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, so the apps are refetched and the list is rebuilt
        // whenever the screen returns to the front.
        apps.refresh();
        fillListView();
    }
}
