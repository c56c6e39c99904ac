/*
 * Stores a growing list of ints as boxed Integers in a Vector that is created on first use, so an
 * unused list allocates no storage.
 */
package org.obtebex.android.util;

import java.util.Vector;

public class IntList implements org.obtebex.mobile.util.IntList
{

	private Vector<Integer> values;

	/* (non-Javadoc)
	 * @see org.obtebex.mobile.util.IntList#get(int)
	 */
	@Override
	public int get( int index )
	{
		// An index outside 0 to size() - 1 makes the Vector throw an
		// ArrayIndexOutOfBoundsException.
		return getValues().get( index ).intValue();
	}

	/* (non-Javadoc)
	 * @see org.obtebex.mobile.util.IntList#size()
	 */
	@Override
	public int size()
	{
		return getValues().size();
	}

	/* (non-Javadoc)
	 * @see org.obtebex.mobile.util.IntList#add(int)
	 */
	@Override
	public void add( int value )
	{
		getValues().add( Integer.valueOf( value ) );
	}

	private Vector<Integer> getValues()
	{
		if ( values == null )
		{
			setValues( new Vector<Integer>() );
		}
		return values;
	}

	private void setValues( Vector<Integer> values )
	{
		this.values = values;
	}

}
