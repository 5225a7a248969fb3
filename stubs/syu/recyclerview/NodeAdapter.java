// Stand-in for the syu recyclerview library, which is not served here: a RecyclerView adapter over
// the children of a root Node; each row is its node's layout, bound by the node, which takes its clicks.
package syu.recyclerview;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Objects;

public class NodeAdapter extends RecyclerView.Adapter<ViewHolder> {
    public interface OnItemOnDetachedListener {
        void onItemDetached(RecyclerView.ViewHolder holder);
    }

    private final Node<Object> mData = new Node<>();
    private final boolean clickable;
    private OnItemOnDetachedListener onDetachedListener;

    /** @param clickable whether clicks and long clicks on a row go to its node */
    public NodeAdapter(boolean clickable) {
        this.clickable = clickable;
    }

    public Node<Object> getMData() {
        return mData;
    }

    public void replace(List<? extends Node<?>> nodes) {
        replaceWithoutNotify(nodes);
        notifyDataSetChanged();
    }

    public void replaceWithoutNotify(List<? extends Node<?>> nodes) {
        mData.getChildren().clear();
        mData.getChildren().addAll(nodes);
    }

    /** The row whose data equals {@code data}, or null. */
    public Node<?> findNode(Object data) {
        for (Node<?> node : mData.getChildren()) {
            if (Objects.equals(node.getData(), data)) return node;
        }
        return null;
    }

    public void setOnDetachedListener(OnItemOnDetachedListener listener) {
        onDetachedListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return mData.getChildren().get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return mData.getChildren().size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        if (clickable) {
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION) mData.getChildren().get(position).onClick(holder, position);
            });
            holder.itemView.setOnLongClickListener(v -> {
                int position = holder.getBindingAdapterPosition();
                return position != RecyclerView.NO_POSITION
                        && mData.getChildren().get(position).onLongClick(holder, position);
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        mData.getChildren().get(position).onBindViewHolder(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        if (onDetachedListener != null) onDetachedListener.onItemDetached(holder);
    }
}
