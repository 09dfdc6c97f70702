package com.renrofen.plugin.player.menu;

/**
 * 菜单选项点击事件
 */

public interface MenuItemListener {
	/**
	 * @param data 具体内容
	 */
	void onItemSelected(int data);
}
