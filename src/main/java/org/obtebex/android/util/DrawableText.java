/*
 * Wraps a piece of text and the paint used to draw it, measuring it lazily: the per-character
 * widths, the total width, the line height and the positions of spaces are each computed on first
 * request and then kept. Cutting out a subset reuses the widths already measured, so a long text
 * is measured once and its pieces never go back to the paint.
 */
package org.obtebex.android.util;

import java.util.List;

import org.obtebex.android.util.paint.Paints;
import org.obtebex.android.util.paint.SafePaint;
import org.obtebex.android.util.text.Text;
import org.obtebex.mobile.util.FloatArrays;

public class DrawableText
{

	private final SafePaint paint;
	private final CharSequence text;

	private float[] characterWidths;
	/**
	 * A value of -1 means the width has not been computed yet; resetWidth puts it back to -1 so
	 * the next getWidth sums the widths again.
	 */
	private float width = -1;
	private float height = -1;
	private List<Integer> spaceIndexes;

	public DrawableText( CharSequence text, SafePaint paint )
	{
		this.text = text;
		this.paint = paint;
	}

	/**
	 * Used only by the subset methods, which hand over widths copied from the parent text so the
	 * new instance does not measure them again.
	 */
	private DrawableText( CharSequence text, SafePaint paint, float[] characterWidths )
	{
		this( text, paint );
		setCharacterWidths( characterWidths );
	}

	public float[] getCharacterWidths()
	{
		if ( characterWidths == null )
		{
			setCharacterWidths( Paints.getCharacterWidths( getPaint(), getText() ) );
		}

		return characterWidths;
	}

	private void setCharacterWidths( float[] characterWidths )
	{
		this.characterWidths = characterWidths;
	}

	public CharSequence getText()
	{
		return text;
	}

	public SafePaint getPaint()
	{
		return paint;
	}

	public int length()
	{
		return getText().length();
	}

	/**
	 * Takes the characters from start up to but not including end, with the matching widths; for
	 * example, start 2 and end 5 gives three characters and the widths at indexes 2, 3 and 4.
	 */
	public DrawableText getSubset( int start, int end )
	{
		CharSequence subsetText = getText().subSequence( start, end );
		float[] subsetWidths = getCharacterWidthsRange( start, end );

		DrawableText subsetDrawable = new DrawableText( subsetText, getPaint(), subsetWidths );

		return subsetDrawable;
	}

	public DrawableText getSubset( int start )
	{
		CharSequence originalText = getText();

		CharSequence subsetText = originalText.subSequence( start, originalText.length() );
		float[] subsetWidths = getCharacterWidthsFrom( start );

		return new DrawableText( subsetText, getPaint(), subsetWidths );
	}

	private float[] getCharacterWidthsFrom( int startIndex )
	{
		return getCharacterWidthsRange( startIndex, length() );
	}

	private float[] getCharacterWidthsRange( int startIndex, int endIndex )
	{
		float[] my_characterWidths = getCharacterWidths();
		// The copy has one slot per character in the range, so the source index is the copy index
		// shifted by startIndex.
		float[] subsetWidths = new float[endIndex - startIndex];
		for ( int index = 0; index < subsetWidths.length; index++ )
		{
			subsetWidths[index] = my_characterWidths[index + startIndex];
		}
		return subsetWidths;
	}

	public float getWidth()
	{
		if ( width == -1 )
		{
			setWidth( FloatArrays.sum( getCharacterWidths() ) );
		}
		return width;
	}

	private void setWidth( float width )
	{
		this.width = width;
	}

	/**
	 * Same -1 sentinel as the width, filled from the paint's text height on first call.
	 */
	public float getHeight()
	{
		if ( height == -1 )
		{
			setHeight( Paints.getTextHeight( getPaint() ) );
		}
		return height;
	}

	private void setHeight( int height )
	{
		this.height = height;
	}

	/**
	 * Computed once and then kept, because the text is final and cannot change.
	 */
	public List<Integer> getSpaceIndexes()
	{
		if ( spaceIndexes == null )
		{
			spaceIndexes = Text.getCharacterIndexes( getText(), ' ' );
		}
		return spaceIndexes;
	}

	public void resetWidth()
	{
		setWidth( -1 );
	}
}
