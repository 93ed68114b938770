package com.dalbemex.share.constant;

/**
 * 查找文件中的String资源的接口
 * 
 *
 */
public interface StringLookup {
	
	/**
	 * 通过id 查找对应的字符串
	 * @param key String资源的id号
	 * @return 返回的结果
	 */
	public String getLabel(int key);

}
