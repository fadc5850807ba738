package base.common.app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A holder whose item view reports taps, with its position, to the listener. */
public class RecyclerItemListenerHolder extends RecyclerView.ViewHolder {
    public RecyclerItemListenerHolder(View itemView, final OnItemClickListener listener) {
        super(itemView);
        itemView.setOnClickListener(v -> listener.onItemClick(v, getAdapterPosition()));
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
