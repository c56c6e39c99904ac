/*
 * Adapts a HashMap of boxed Integers to an interface of primitive int keys and values. A missing
 * key reads as -1 from get, put and remove, so -1 stands for "no value".
 */
package org.obtebex.android.util;

import java.util.HashMap;

public class IntIntMap implements org.obtebex.mobile.util.IntIntMap
{

	private HashMap<Integer, Integer> map;

	public IntIntMap()
	{
		setMap( new HashMap<Integer, Integer>() );
	}

	@Override
	public boolean containsKey( int key )
	{
		return getMap().containsKey( Integer.valueOf( key ) );
	}

	/* (non-Javadoc)
	 * @see org.obtebex.mobile.util.IntIntMap#get(int)
	 */
	@Override
	public int get( int key )
	{
		Integer currentValue = getMap().get( Integer.valueOf( key ) );
		// A stored value of -1 comes back the same as an absent key; use containsKey to tell them
		// apart.
		return toIntOrMinusOne( currentValue );
	}

	private int toIntOrMinusOne( Integer integer )
	{
		return integer == null ? -1 : integer.intValue();
	}

	/* (non-Javadoc)
	 * @see org.obtebex.mobile.util.IntIntMap#put(int, int)
	 */
	@Override
	public int put( int key, int value )
	{
		// Returns the value that was replaced, or -1 when the key is new.
		return toIntOrMinusOne( getMap().put( Integer.valueOf( key ), Integer.valueOf( value ) ) );
	}

	/* (non-Javadoc)
	 * @see org.obtebex.mobile.util.IntIntMap#remove(int)
	 */
	@Override
	public int remove( int key )
	{
		return toIntOrMinusOne( getMap().remove( Integer.valueOf( key ) ) );
	}

	/* (non-Javadoc)
	 * @see org.obtebex.mobile.util.IntIntMap#size()
	 */
	@Override
	public int size()
	{
		return getMap().size();
	}

	private HashMap<Integer, Integer> getMap()
	{
		return map;
	}

	private void setMap( HashMap<Integer, Integer> map )
	{
		this.map = map;
	}

}
