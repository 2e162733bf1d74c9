/*
 * Receives the confirmed province, city and area; any argument can be null.
 */
package com.cyvavo.countrylibrary.area;

/**
 * 选择器
 * 			listener.OnAreaSelected(null,null,null); 返回null是错误
 *
 */
public interface OnAreaSelectListner {
	void  OnAreaSelected(Province province,City city,Area area);
}
