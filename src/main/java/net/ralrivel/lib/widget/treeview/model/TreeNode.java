package net.ralrivel.lib.widget.treeview.model;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Node of the tree shown by AndroidTreeView: a value, its children and the view holder that
 * draws its row. A child's id is its 1-based position among its parent's children.
 */
public class TreeNode {

	private int mId;
	private int mLastId;
	private TreeNode mParent;
	private Object mValue;
	private boolean mSelectable = true;
	private boolean mExpanded;
	private final List<TreeNode> mChildren = new ArrayList<TreeNode>();
	private BaseNodeViewHolder mViewHolder;
	private TreeNodeClickListener mClickListener;

	/** 不显示的根节点 */
	public static TreeNode root() {
		return new TreeNode(null);
	}

	public TreeNode(Object value) {
		mValue = value;
	}

	public void addChild(TreeNode child) {
		child.mParent = this;
		child.mId = ++mLastId;
		mChildren.add(child);
	}

	public List<TreeNode> getChildren() {
		return mChildren;
	}

	public int getId() {
		return mId;
	}

	public TreeNode getParent() {
		return mParent;
	}

	public Object getValue() {
		return mValue;
	}

	public void setSelectable(boolean selectable) {
		mSelectable = selectable;
	}

	public boolean isExpanded() {
		return mExpanded;
	}

	public void setExpanded(boolean expanded) {
		mExpanded = expanded;
	}

	public TreeNode setViewHolder(BaseNodeViewHolder viewHolder) {
		mViewHolder = viewHolder;
		return this;
	}

	public BaseNodeViewHolder getViewHolder() {
		return mViewHolder;
	}

	public void setClickListener(TreeNodeClickListener clickListener) {
		mClickListener = clickListener;
	}

	public TreeNodeClickListener getClickListener() {
		return mClickListener;
	}

	/** 节点行点击监听 */
	public interface TreeNodeClickListener {
		void onClick(TreeNode node, Object value);
	}

	/**
	 * Builds and keeps the row view of one node. toggle is told when the node expands (true) or
	 * collapses (false).
	 */
	public static abstract class BaseNodeViewHolder<E> {
		protected Context context;
		private View mNodeView;

		public BaseNodeViewHolder(Context context) {
			this.context = context;
		}

		public abstract View createNodeView(TreeNode node, E value);

		/** 创建（仅一次）并返回该节点的行视图 */
		@SuppressWarnings("unchecked")
		public View getView(TreeNode node) {
			if (mNodeView == null) {
				mNodeView = createNodeView(node, (E) node.getValue());
			}
			return mNodeView;
		}

		public View getCurrentNodeView() {
			return mNodeView;
		}

		/** 子节点容器的样式，0 表示不设样式 */
		public int getContainerStyle() {
			return 0;
		}

		public void toggle(boolean active) {
		}

		public void toggleSelectionMode(boolean editModeEnabled) {
		}
	}
}
