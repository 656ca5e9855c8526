package net.ralrivel.lib.widget.entity;

/**
 * One entry of the circular menu: its position (the main screen's tab index), its label and
 * whether it is the current one.
 */
public class MenuEntity {

	private int index;
	private String name;
	private boolean selected;

	public MenuEntity(int index, String name) {
		this.index = index;
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
