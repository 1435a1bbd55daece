/*
 * Binds a list of string maps to permission rows in a RecyclerView: each holder is built from the
 * adapter's context, and on bind the item at that position supplies its name, description and icon
 * through the holder's chained setters. The list is kept by reference, so changes to it show only
 * after the adapter is notified.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import ui.holder.PermissionItemHolder;

/**
 * Lists the permission page's items. Each item maps "name", "description" and "icon" (a drawable
 * name) to its texts.
 */
public class PermissionAdapter extends RecyclerView.Adapter<PermissionItemHolder> {
    private final Context context;
    private final List<Map<String, String>> items;

    public PermissionAdapter(Context context, List<Map<String, String>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public PermissionItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored: every row uses the same kind of holder.
        return PermissionItemHolder.create(context);
    }

    @Override
    public void onBindViewHolder(PermissionItemHolder holder, int position) {
        Map<String, String> item = items.get(position);
        holder.setName(item.get("name")).setDescription(item.get("description")).setIcon(item.get("icon"));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
