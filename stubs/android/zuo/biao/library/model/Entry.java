/*
 * Small replacement of ZBLibrary's zuo.biao.library.model.Entry (Android-ZBLibrary is served by no
 * registry), written from the app's calls: only the members the app uses.
 */
package zuo.biao.library.model;

/**键值对
 * @param <K> 键的类型
 * @param <V> 值的类型
 */
public class Entry<K, V> {

	private K key;
	private V value;

	public Entry() {
	}

	public K getKey() {
		return key;
	}

	public void setKey(K key) {
		this.key = key;
	}

	public V getValue() {
		return value;
	}
}
