package com.jaltatro.cropimage.oldies;

import java.util.Map.Entry;

/**
 * A snapshot of a map entry whose value cannot be set, for platforms without
 * AbstractMap.SimpleImmutableEntry; Fixes hands it out as TreeMap.firstEntry/pollFirstEntry do.
 */
public class PortedImmutableEntry<K, V> implements Entry<K, V>
{
	private final K key;
	private final V value;

	/**
	 * Copies the entry's key and value, so later changes to the map do not show here.
	 */
	public PortedImmutableEntry(Entry<? extends K, ? extends V> entry)
	{
		this.key = entry.getKey();
		this.value = entry.getValue();
	}

	@Override
	public K getKey()
	{
		return key;
	}

	@Override
	public V getValue()
	{
		return value;
	}

	@Override
	public V setValue(V value)
	{
		throw new UnsupportedOperationException();
	}
}
