// Stand-in for the syu recyclerview library, which is not served here: a tree node whose children
// are the rows of a NodeAdapter; subclasses give the row layout, bind it and take its clicks.
package syu.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class Node<T> {
    private T data;
    private final List<Node<?>> children = new ArrayList<>();

    public T getData() {
        return data;
    }

    public List<Node<?>> getChildren() {
        return children;
    }

    public int indexOf(Node<?> node) {
        return children.indexOf(node);
    }

    /** The layout of this node's row. */
    public int getViewType() {
        return 0;
    }

    public void onBindViewHolder(ViewHolder holder) {
    }

    public void onClick(RecyclerView.ViewHolder holder, int position) {
    }

    public boolean onLongClick(RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    /** One node of class {@code type}, made with no arguments, for each item: rows to hand to {@code parent}'s adapter. */
    public static <T, N extends Node<T>> List<N> createNodes(List<T> list, Class<N> type, Node<?> parent) {
        return create(list, type, null);
    }

    /** As createNodes, for inner classes of {@code outer}: rows for {@code adapter}. */
    public static <T, N extends Node<T>> List<N> createNodesWithAdapter(List<T> list, Class<N> type,
            NodeAdapter adapter, Object outer) {
        return create(list, type, outer);
    }

    private static <T, N extends Node<T>> List<N> create(List<T> list, Class<N> type, Object outer) {
        List<N> nodes = new ArrayList<>();
        try {
            for (T item : list) {
                N node = outer == null ? type.getDeclaredConstructor().newInstance()
                        : type.getDeclaredConstructor(outer.getClass()).newInstance(outer);
                ((Node<T>) node).data = item;
                nodes.add(node);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type + " can't be made", e);
        }
        return nodes;
    }
}
