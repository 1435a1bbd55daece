/*
 * Wraps a PermissionItemView as a RecyclerView row and exposes chained setters that fill in its
 * name, description and icon. The icon is loaded by name through ConfigReader.
 */
package ui.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import widget.PermissionItemView;
import app.core.ConfigReader;

public class PermissionItemHolder extends RecyclerView.ViewHolder {

    private PermissionItemView permissionItem;

    /**
     * Private so that rows come only from create, which guarantees the item view is a
     * PermissionItemView and the cast succeeds.
     */
    private PermissionItemHolder(View itemView) {
        super(itemView);
        permissionItem = (PermissionItemView) itemView;
    }

    public static PermissionItemHolder create(Context context) {
        return new PermissionItemHolder(new PermissionItemView(context));
    }

    public PermissionItemHolder setName(String name) {
        permissionItem.setNameText(name);
        return this;
    }

    public PermissionItemHolder setDescription(String description) {
        permissionItem.setDesText(description);
        return this;
    }

    public PermissionItemHolder setIcon(String iconName) {
        permissionItem.setPermissionIcon(ConfigReader.loadIcon(iconName));
        return this;
    }

}
