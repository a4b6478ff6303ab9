/*
 * Adapts a list of layout resource ids so that each row of a list view is one whole inflated
 * layout. The view tag holds the resource id and decides whether a recycled row can be reused.
 */
package app.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public final class ViewCharAdapter extends BaseAdapter {
    public final Context mContext;
    public List<Integer> viewChars;

    public ViewCharAdapter(Context context, List<Integer> list) {
        this.mContext = context;
        this.viewChars = list;
    }

    @Override 
    public int getCount() {
        return this.viewChars.size();
    }

    @Override 
    public Object getItem(int i) {
        return this.viewChars.get(i);
    }

    @Override 
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override 
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled view is reused only when it was inflated from this item's layout.
        if (view == null || !this.viewChars.get(i).equals(view.getTag())) {
            // Inflating with a null parent means no parent's layout parameters are applied to the
            // layout's root.
            view = LayoutInflater.from(this.mContext).inflate(this.viewChars.get(i).intValue(), null);
            view.setTag(this.viewChars.get(i));
        }
        return view;
    }
}
