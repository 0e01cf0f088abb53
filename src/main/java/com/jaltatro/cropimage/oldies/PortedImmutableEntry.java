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

	/**
	 * Equal to any Entry with equal key and value, as the Map.Entry contract asks.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof Entry))
		{
			return false;
		}
		final Entry<?, ?> other = (Entry<?, ?>) o;
		return (key == null ? other.getKey() == null : key.equals(other.getKey()))
				&& (value == null ? other.getValue() == null : value.equals(other.getValue()));
	}

	@Override
	public int hashCode()
	{
		return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
	}

	@Override
	public String toString()
	{
		return key + "=" + value;
	}
}
