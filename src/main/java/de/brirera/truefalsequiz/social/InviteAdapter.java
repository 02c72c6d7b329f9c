/*
 * Fills an invite list with the share options this device can use. The constructor asks each Share
 * whether it is available and keeps those that are. It sorts them by priority once, so the list is
 * fixed for the adapter's lifetime. Each row is a TextView with the option's title, its icon on
 * the left and an arrow on the right.
 */
package de.brirera.truefalsequiz.social;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.ui.ThemedAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list adapter for listing all invite options.
 * 
 */
public class InviteAdapter extends ThemedAdapter {

    private final List<Share> items = new ArrayList<Share>();

    private final Context context;
    
    private final LayoutInflater inflater;
    
    public InviteAdapter(Context context) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        
        // Availability is checked only here, so an app installed later appears only in a newly
        // created adapter.
        for (Share share : Share.values()) {
            if (share.isAvailable(context)) {
                items.add(share);
            }
        }
        // Ascending priority, for example FACEBOOK_MESSENGER (1) above SMS (2).
        Collections.sort(items, Share.COMPARATOR);

    }
    
    @SuppressLint("InflateParams")
    @Override
    protected TextView onGetView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // Recycled rows are reused as-is, which relies on view_list_entry having a TextView as its
        // root.
        if (convertView != null) {
            textView = (TextView) convertView;
        } else {
            textView = (TextView) inflater.inflate(R.layout.view_list_entry, null);
        }
        textView.setText(getItem(position).getTitleId());
        textView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(getItem(position).getIconId()), null, context.getResources().getDrawable(R.drawable.ic_arrow_right_black), null);
        return textView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Share getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids because the list never changes after construction.
        return position;
    }

}
