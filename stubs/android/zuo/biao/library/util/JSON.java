/*
 * Small replacement of ZBLibrary's zuo.biao.library.util.JSON (Android-ZBLibrary is served by no registry),
 * written from the app's calls: toJSONString on fastjson.
 */
package zuo.biao.library.util;

public class JSON {

	/**对象转JSON字符串；传入的已是字符串时原样返回（不加引号）
	 * @param obj
	 * @return
	 */
	public static String toJSONString(Object obj) {
		if (obj instanceof String) {
			return (String) obj;
		}
		return com.alibaba.fastjson.JSON.toJSONString(obj);
	}
}
