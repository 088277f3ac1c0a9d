/*
 * Non-typing combo box that lists every node of a tree in depth-first order, each drawn with
 * connector lines. populateFromTree flattens the tree into NodeIcon items whose boolean array
 * records, for each depth, whether more siblings follow. NodeIcon paints the lines from that
 * array, and TreeNodeRenderer shows it beside the node's text. The editor is a label showing the
 * selected node, and a mouse press on it opens the popup. getSelectedNode unwraps the NodeIcon
 * again.
 */
package com.xj.anylogic.engine.presentation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.TreeNode;

final class TreeComboBox extends com.xj.anylogic.engine.presentation.OwnedComboBox implements MouseListener {
	private static final long serialVersionUID = 3366047976824691543L;
	
	public TreeComboBox(Component owner) {
		super(owner);
		setRenderer(new TreeNodeRenderer());
		setEditable(true);
		TreeNodeEditor cbe = new TreeNodeEditor();
		// A press on the editor label reaches mousePressed, which opens the popup.
		cbe.getEditorComponent().addMouseListener(this);
		setEditor(cbe);
	}
	
	@SuppressWarnings("unchecked")
	public final void populateFromTree(TreeNode root) {
		@SuppressWarnings("rawtypes")
		Stack stackLevels = new Stack(), stackEn = new Stack();
		TreeNode currentNode = root;
		Enumeration<? extends TreeNode> currentEn = null;
		
		DefaultComboBoxModel model = new DefaultComboBoxModel<>();
		
		while (true) {
			boolean[] flags;
			if (currentEn != null) {
				// The last flag is for the node's own level, taken from its parent's enumeration
				// after this node has been consumed.
				flags = new boolean[stackLevels.size()+1];
				for (int i=0; i<stackLevels.size(); ++i)
					flags[i] = (Boolean)stackLevels.get(i);
				flags[flags.length-1] = currentEn.hasMoreElements();
			} else {
				flags = new boolean[0];
			}

			model.addElement(new NodeIcon(currentNode,flags));
			
			// A leaf root leaves currentEn null, so the loop below finds the stack empty at once
			// and the model holds only the root.
			if (currentNode.getChildCount() > 0) {
				if (currentEn != null) {
					stackEn.addElement(currentEn);
					stackLevels.addElement(currentEn.hasMoreElements());
				}
				currentEn = currentNode.children();
				currentNode = currentEn.nextElement();
			} else {
				// Climbs up until an enumeration with remaining siblings is found. An empty stack
				// is the walk's only exit.
				while (currentEn == null || !currentEn.hasMoreElements()) {
					if (stackEn.empty()) {
						// The new model is installed only once the whole tree has been walked, so
						// the old one stays until then.
						setModel(model);
						return;
					}
					currentEn = (Enumeration<? extends TreeNode>)stackEn.pop();
					stackLevels.pop();
				}
				currentNode = currentEn.nextElement();
			}
		}
	}
	
	public final TreeNode getSelectedNode() {
		Object item = getSelectedItem();
		if (item instanceof NodeIcon) {
			return ((NodeIcon)item).getNode();
		}
		return null;
	}
	
	@Override
	public final void mouseClicked(MouseEvent e) {/* do nothing */ }

	@Override
	public final void mouseEntered(MouseEvent e) { /* do nothing */ }

	@Override
	public final void mouseExited(MouseEvent e) { /* do nothing */ }

	@Override
	public final void mousePressed(MouseEvent e) {
		// A disabled box ignores the press. Otherwise the event is consumed and the popup is
		// shown.
		if (isEnabled()) {
			e.consume();
			showPopup();
		}
	}

	@Override
	public final void mouseReleased(MouseEvent e) { /* do nothing */ }

	private static final class TreeNodeEditor implements ComboBoxEditor {
		private final JLabel label;
		private Object item = null;
		public TreeNodeEditor() {
			label = new JLabel();
			label.setBorder(new EmptyBorder(0,2,0,0));
			refreshLabel();
		}
		
		@Override
		public final void selectAll() { /* the editor can't be edited */ }

		@Override
		public final Component getEditorComponent() {
			refreshLabel();
			return label;
		}

		@Override
		public final void addActionListener(ActionListener l) { /* no action */ }

		@Override
		public final void removeActionListener(ActionListener l) { /* no action */ }

		@Override
		public final Object getItem() {
			return item;
		}

		@Override
		public final void setItem(Object anObject) {
			item = anObject;
			refreshLabel();
		}
		
		private void refreshLabel() {
			// Shows the node's text for NodeIcon items and an empty string for anything else,
			// including null.
			label.setText(item instanceof NodeIcon
				? ((NodeIcon)item).getNode().toString() : "");
		}
	}
	
	/**
	 * Width is one 16-pixel column per depth level, so the root's empty array gives zero width and
	 * nothing is painted.
	 */
	static final class NodeIcon implements Icon {
		private static final int ICON_SIZE = 16;
		
		private final TreeNode node;
		private final boolean[] continuations;
		public NodeIcon(TreeNode node, boolean[] continuations) {
			this.node = node;
			this.continuations = continuations;
		}
		
	    @Override
		public final int getIconHeight() {
	        return ICON_SIZE;
	    }

	    @Override
		public final int getIconWidth() {
	        return continuations.length * ICON_SIZE;
	    }

	    @Override
		public final void paintIcon(Component c, Graphics g, int x, int y) {
	    	if (continuations.length > 0) {
				Color clr = g.getColor();
		    	g.setColor(SystemColor.controlShadow != null ? SystemColor.controlShadow : Color.LIGHT_GRAY);
		    	final int bound = y + ICON_SIZE - 1;
		    	final int midx = ICON_SIZE / 2;
		    	x += midx;
		    	final int lastLevel = continuations.length - 1;
		    	// For each ancestor column, a full-height vertical line is drawn only where that
		    	// level still has siblings below.
		    	for (int i=0; i<lastLevel; ++i, x+=ICON_SIZE) {
		    		if (continuations[i]) {
		    			g.drawLine(x, y, x, bound);
		    		}
		    	}
		    	
		    	// In the node's own column the line runs the full height if more siblings follow;
		    	// otherwise it stops at mid-height, forming a corner. A horizontal stub then runs
		    	// right from it. Example: depth 2 puts the columns at x+8 and x+24.
		    	g.drawLine(x, y, x, continuations[lastLevel] ? bound : y + midx);
		    	g.drawLine(x, y + midx, x + midx - 1, y + midx);
				// Restores the caller's colour so the text drawn after the icon is not painted in
				// the shadow colour.
				g.setColor(clr);
	    	}
	    }
	    
	    public final TreeNode getNode() {
	    	return node;
	    }
	}
	
	static class TreeNodeRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = -9105385935430074322L;

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			// Items that are not NodeIcon are rendered by their toString, with no icon.
			if (!(value instanceof NodeIcon)) {
				return super.getListCellRendererComponent(list,value.toString(),index,isSelected,cellHasFocus);
			}
			NodeIcon node = (NodeIcon)value;
			Component result = super.getListCellRendererComponent(list, node.getNode().toString(),index,isSelected,cellHasFocus);
			if (result instanceof JLabel) {
				JLabel label = (JLabel)result;
				label.setIcon(node);
				// Clears the border so that the icon's connector lines meet those of the next row.
				label.setBorder(BorderFactory.createEmptyBorder());
			}
			return result;
		}
	}
}
