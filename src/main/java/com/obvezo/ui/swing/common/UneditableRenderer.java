package com.obvezo.ui.swing.common;

import com.obvezo.copyright.Copyright;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer that shows the cells that cannot be edited on the panel background.
 */
@Copyright
public class UneditableRenderer implements TableCellRenderer {

	private final TableCellRenderer renderer;

	/**
	 * Creates the renderer.
	 * 
	 * @param renderer the renderer that draws the cell values
	 */
	public UneditableRenderer(TableCellRenderer renderer) {
		this.renderer = renderer;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		Component component = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (!isSelected) {
			component.setBackground(table.isCellEditable(row, column) ? table.getBackground()
					: UIManager.getColor("Panel.background"));
		}
		return component;
	}
}
