package net.ralrivel.lib.manager;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.widget.entity.MenuEntity;

/**
 * Supplies the entries of the circular menu, one per main screen tab in tab order.
 */
public class MenuManager {

	private static final String[] MENU_NAMES = {"首页", "商城", "发现", "直播", "我的"};

	private static MenuManager sInstance;

	public static synchronized MenuManager getInstance() {
		if (sInstance == null) {
			sInstance = new MenuManager();
		}
		return sInstance;
	}

	/** 每次返回新的菜单列表，调用者可自行标记选中项 */
	public List<MenuEntity> getMenuList() {
		List<MenuEntity> menus = new ArrayList<MenuEntity>();
		for (int i = 0; i < MENU_NAMES.length; i++) {
			menus.add(new MenuEntity(i, MENU_NAMES[i]));
		}
		return menus;
	}
}
