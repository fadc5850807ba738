/*
 * Supplies a RecyclerView with one centred, padded TextView per top-navigation entry, capped at
 * showCount rows, and passes taps through RecyclerItemListenerHolder to the listener set
 * beforehand. Each bind reads the last location fix that LocationUtils holds, so a weather-style
 * entry shows its own name until a fix exists and the city after that. setData and setShowCount
 * both trigger a full rebind.
 */
package base.common.app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmstopcloud.librarys.utils.LocationUtils;
import com.drabetro.cloud.entities.TopNavListEntity;
import com.tencent.map.geolocation.TencentLocation;

import java.util.ArrayList;
import java.util.List;

/** The header's top entrances, at most showCount of them; a weather ("wt") entry shows the located city. */
public class TopNavAdapter extends RecyclerView.Adapter<RecyclerItemListenerHolder> {
    private List<TopNavListEntity.TopNavEntity> list = new ArrayList<>();
    /**
     * Integer.MAX_VALUE means no cap until setShowCount lowers it.
     */
    private int showCount = Integer.MAX_VALUE;
    private RecyclerItemListenerHolder.OnItemClickListener onItemClickListener;

    public void setData(Context context, List<TopNavListEntity.TopNavEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<TopNavListEntity.TopNavEntity> getList() {
        return list;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
        notifyDataSetChanged();
    }

    /**
     * A holder takes the listener when it is created, so this must be set before rows are first
     * laid out; holders made earlier keep whatever listener was set then.
     */
    public void setOnItemClickListener(RecyclerItemListenerHolder.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerItemListenerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(12, 0, 12, 0);
        return new RecyclerItemListenerHolder(textView, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerItemListenerHolder holder, int position) {
        TopNavListEntity.TopNavEntity entity = list.get(position);
        TencentLocation location = LocationUtils.getInstance().getLocation();
        // City stays null while no fix has arrived, which makes the text below fall back to the
        // entry name.
        String city = location == null ? null : location.getCity();
        ((TextView) holder.itemView).setText("wt".equals(entity.getDirect_style()) && city != null ? city : entity.getName());
    }

    @Override
    public int getItemCount() {
        // For example, showCount 4 with 6 entries gives 4 rows, and 2 entries give 2 rows.
        return Math.min(showCount, list.size());
    }
}
