/*
 * Builds a ScrollView tree from the root's children. Each node is wrapped with its row view above
 * a hidden vertical container for its children. Child rows are created lazily, by recursive
 * createNodeView calls on first expand, and are kept after collapse, so collapsing only hides
 * them. A row tap calls the node's listener first and toggles only when the node has children.
 * Nodes already marked expanded are opened while they are built.
 */
package net.ralrivel.lib.widget.treeview.view;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import net.ralrivel.lib.widget.treeview.model.TreeNode;

/**
 * Shows the children of a root TreeNode as a scrollable, expandable tree. Tapping a row calls the
 * node's click listener and expands or collapses its children; nodes marked expanded start open.
 */
public class AndroidTreeView {

	private final Context mContext;
	private final TreeNode mRoot;
	private boolean mUseDefaultAnimation;
	private OnTreeViewAction mOnTreeViewAction;

	public AndroidTreeView(Context context, TreeNode root) {
		mContext = context;
		mRoot = root;
	}

	/** 展开时是否使用渐显动画 */
	public void setDefaultAnimation(boolean defaultAnimation) {
		mUseDefaultAnimation = defaultAnimation;
	}

	public void setOnTreeViewAction(OnTreeViewAction onTreeViewAction) {
		mOnTreeViewAction = onTreeViewAction;
	}

	public View getView() {
		ScrollView scrollView = new ScrollView(mContext);
		LinearLayout container = new LinearLayout(mContext);
		container.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(container);
		for (TreeNode child : mRoot.getChildren()) {
			container.addView(createNodeView(child));
		}
		return scrollView;
	}

	private View createNodeView(final TreeNode node) {
		LinearLayout wrapper = new LinearLayout(mContext);
		wrapper.setOrientation(LinearLayout.VERTICAL);
		// Every node needs a view holder. Its row is created once and cached there.
		final View nodeView = node.getViewHolder().getView(node);
		wrapper.addView(nodeView);
		// The four-argument constructor applies the holder's container style as the default style
		// resource.
		final LinearLayout childrenContainer = new LinearLayout(mContext, null, 0, node.getViewHolder().getContainerStyle());
		childrenContainer.setOrientation(LinearLayout.VERTICAL);
		childrenContainer.setVisibility(View.GONE);
		wrapper.addView(childrenContainer);
		nodeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (node.getClickListener() != null) {
					node.getClickListener().onClick(node, node.getValue());
				}
				// A leaf only has its listener called, with no toggle and no callbacks.
				if (node.getChildren().isEmpty()) {
					return;
				}
				if (node.isExpanded()) {
					collapse(node, nodeView, childrenContainer);
				} else {
					expand(node, childrenContainer);
					if (mUseDefaultAnimation) {
						AlphaAnimation animation = new AlphaAnimation(0f, 1f);
						animation.setDuration(200);
						childrenContainer.startAnimation(animation);
					}
					// onExpandAction fires only for taps, not for nodes opened while being built.
					if (mOnTreeViewAction != null) {
						mOnTreeViewAction.onExpandAction(nodeView, node);
					}
				}
			}
		});
		if (node.isExpanded()) {
			expand(node, childrenContainer);
		}
		return wrapper;
	}

	private void expand(TreeNode node, LinearLayout childrenContainer) {
		// Children are built only on the first expand; a later expand just shows the existing
		// rows. Children added to the node after that do not appear.
		if (childrenContainer.getChildCount() == 0) {
			for (TreeNode child : node.getChildren()) {
				childrenContainer.addView(createNodeView(child));
			}
		}
		node.setExpanded(true);
		childrenContainer.setVisibility(View.VISIBLE);
		node.getViewHolder().toggle(true);
	}

	private void collapse(TreeNode node, View nodeView, LinearLayout childrenContainer) {
		node.setExpanded(false);
		childrenContainer.setVisibility(View.GONE);
		node.getViewHolder().toggle(false);
		if (mOnTreeViewAction != null) {
			mOnTreeViewAction.onCollapseAction(nodeView, node);
		}
	}

	/** 节点展开、收起后的回调 */
	public interface OnTreeViewAction {
		void onExpandAction(View v, TreeNode node);

		void onCollapseAction(View v, TreeNode node);
	}
}
