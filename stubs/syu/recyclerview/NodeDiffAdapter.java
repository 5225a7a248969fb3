// Stand-in for the syu recyclerview library, which is not served here: DiffUtil over two lists of
// nodes; rows holding equal data are the same item with the same content.
package syu.recyclerview;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;
import java.util.Objects;

public class NodeDiffAdapter extends DiffUtil.Callback {
    private final List<? extends Node<?>> oldNodes;
    private final List<? extends Node<?>> newNodes;

    public NodeDiffAdapter(List<? extends Node<?>> oldNodes, List<? extends Node<?>> newNodes) {
        this.oldNodes = oldNodes;
        this.newNodes = newNodes;
    }

    @Override
    public int getOldListSize() {
        return oldNodes.size();
    }

    @Override
    public int getNewListSize() {
        return newNodes.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        return Objects.equals(oldNodes.get(oldPosition).getData(), newNodes.get(newPosition).getData());
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        return areItemsTheSame(oldPosition, newPosition);
    }
}
