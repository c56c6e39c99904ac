package org.obtebex.mobile.util;

import java.util.Date;
import java.util.TimeZone;

import m.java.text.ParseException;
import m.java.text.SimpleDateFormat;
import m.java.util.TimeZoneHelper;

import org.obtebex.mobile.util.text.Text;

/**
 * Shared date formats. Each formatter is created lazily on first use and
 * reused afterwards.
 */
public class DateFormat {

    /**
     * Has no zone designator and renders 23 characters for four-digit years, the form
     * fromXsdDateTime uses to pick this formatter.
     */
    private final static String XSD_DATE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS"; 
    private static SimpleDateFormat xsdDateTimeFormatCache = null;
    
    /**
     * Fixed-width with the most significant field first, so for four-digit years these strings
     * sort in time order.
     */
    public static final String SORTABLE_FILE_DATETIME_FORMAT_PATTERN = "yyyyMMdd-HHmmss";
    public static final String SIMPLE_DATE_TIME_FORMAT_PATTERN = "MM/dd/yyyy HH:mm:ss";
    /**
     * "mma" puts the AM/PM marker right after the minutes; the short pattern below has a space.
     */
    public static final String HUMAN_DATE_TIME_FORMAT_PATTERN = "M/d/yyyy h:mma";
    /**
     * 12-hour clock with a space before the AM/PM marker and no year.
     */
    public static final String HUMAN_SHORT_FORMAT_PATTERN = "M/d h:mm a";
    public static final String TIME_FORMAT_PATTERN = "h:mma";
    public static final String DATE_ONLY_FORMAT_PATTERN = "MM/dd/yyyy";
    /**
     * Carries no year, so a date parsed from it cannot recover the year.
     */
    public static final String MONTH_DAY_FORMAT_PATTERN = "MM/dd";
    /**
     * 24-hour with no separator; 1:05 PM renders as 1305.
     */
    public static final String MILITARY_TIME_FORMAT_PATTERN = "HHmm";
    
    /**
     * Lazy load SimpleDateFormat for the XSD date-time pattern.
     */ 
    private static SimpleDateFormat xsdDateTimeFormat() {
    	if (xsdDateTimeFormatCache == null) {
    		xsdDateTimeFormatCache = new SimpleDateFormat(XSD_DATE_TIME_PATTERN);
    	}
    	return xsdDateTimeFormatCache;
    }
    
    public static String toXsdDateTime(Date date) {
        if (date == null) {
            throw new IllegalStateException("date cannot be null");
        }

        return xsdDateTimeFormat().format(date);
    }

    /**
	 * Same as toXsdDateTime, with the default time zone's offset appended
	 * as +hh:mm or -hh:mm.
	 */
	public static String toXsdDateTimeWithTimeZone(Date date) {
		if (date == null) {
			throw new IllegalStateException("date cannot be null");
		}
		// Offset is taken for this instant, so daylight saving in effect on that date is included.
		// E.g. 19800000 ms gives 330 minutes, hour 5, minute 30, "+05:30".
		int offset = TimeZoneHelper.getOffset(TimeZone.getDefault(), date.getTime());
		// Division truncates toward zero before abs, so -18000000 ms gives 300 minutes and
		// "-05:00"; any seconds in the offset are dropped.
		int offsetMinutes = Math.abs(offset / 1000 / 60);
		int hour = offsetMinutes / 60;
		int minute = offsetMinutes % 60;
		StringBuffer tzFormatted = new StringBuffer();
		// Only the sign comes from offset; hour and minute are already positive.
		tzFormatted.append((offset >= 0) ? "+" : "-");
		// Pads each field to two digits, e.g. 5 becomes 05.
		if (hour < 10) {
			tzFormatted.append("0");
		}
		tzFormatted.append(hour);
		tzFormatted.append(":");
		if (minute < 10) {
			tzFormatted.append("0");
		}
		tzFormatted.append(minute);
		// The date part is formatted without a zone, so the suffix is the only offset information
		// in the result.
		return xsdDateTimeFormat().format(date) + tzFormatted;
	}
    
	/**
	 * @throws ParseException
	 */
	public static Date fromXsdDateTime(String xmlDate) throws ParseException {

		// Inputs that Text.isNull flags throw IllegalStateException before any parsing.
		if (Text.isNull(xmlDate)) {
			throw new IllegalStateException("xmlDates cannot be null");
		}

		// Values of the plain pattern's form (23 characters with a fraction and no zone
		// designator) use the cached formatter.
		if (xmlDate.length() == 23 && xmlDate.charAt(19) == '.' && !Text.contains(xmlDate, "Z")) {
			return xsdDateTimeFormat().parse(xmlDate);
		} else {
			// Anything else, such as a value without fraction, with "+05:30" appended, or
			// containing "Z" is handed to a fresh XMLDateFormat.
			return new XMLDateFormat().parseXmlDateTime(xmlDate);
		}
	}
   
    /**
     * Stays null until the accessor below first runs; it is public, so assigning it replaces the
     * formatter both directions use.
     */
    public static SimpleDateFormat SORTABLE_FILE_DATETIME_FORMAT;
    /**
     * Lazy load SimpleDateFormat for toSortableFileDateTimeFormat &
     * fromSortableFileDateTimeFormat
     */
    private static SimpleDateFormat sortableFileDateTimeFormat() {
        // Same lazy pattern as xsdDateTimeFormat: built once, then returned for every call.
        if( SORTABLE_FILE_DATETIME_FORMAT == null ) {
            SORTABLE_FILE_DATETIME_FORMAT = new SimpleDateFormat( SORTABLE_FILE_DATETIME_FORMAT_PATTERN );
        }
        return SORTABLE_FILE_DATETIME_FORMAT;
    }

    /**
     * @param date
     * @return formattedDate yyyyMMdd-HHmmss
     */
    public static String toSortableFileDateTimeFormat( Date date ) {
        if( date == null ) {
            throw new IllegalStateException( "date cannot be null" );
        }
        return sortableFileDateTimeFormat().format( date );
    }

    /**
     * @throws ParseException
     */
    public static Date fromSortableFileDateTimeFormat( String date ) throws ParseException {

        if( Text.isNull( date ) ) {
            throw new IllegalStateException( "xmlDates cannot be null" );
        }
        // A string that does not match the pattern surfaces as ParseException.
        return sortableFileDateTimeFormat().parse( date );
    }

    public static SimpleDateFormat SIMPLE_DATE_TIME_FORMAT;
    /**
     * Lazy load SimpleDateFormat for toSimpleDateTimeFormat &
     * fromSimpleDateTimeFormat
     */
    private static SimpleDateFormat simpleDateTimeFormat() {
        if( SIMPLE_DATE_TIME_FORMAT == null ) {
            SIMPLE_DATE_TIME_FORMAT = new SimpleDateFormat( SIMPLE_DATE_TIME_FORMAT_PATTERN );
        }
        return SIMPLE_DATE_TIME_FORMAT;
    }

    /**
     * @param date
     * @return formattedDate MM/dd/yyyy HH:mm:ss
     */
    public static String toSimpleDateTimeFormat( Date date ) {
        if( date == null ) {
            throw new IllegalStateException( "date cannot be null" );
        }
        return simpleDateTimeFormat().format( date );
    }

    /**
     * @param date
     * @return Date
     * @throws ParseException
     * @throws IllegalStateException
     *             if date is null
     */
    public static Date fromSimpleDateTimeFormat( String date ) throws ParseException {
        if( Text.isNull( date ) ) {
            throw new IllegalStateException( "Date cannot be null" );
        }
        return simpleDateTimeFormat().parse( date );
    }

    public static SimpleDateFormat HUMAN_DATE_TIME_FORMAT;
    /**
     * Lazy load SimpleDateFormat for toHumanDateTimeFormat &
     * fromHumanDateTimeFormat
     */
    private static SimpleDateFormat humanDateTimeFormat() {
        if( HUMAN_DATE_TIME_FORMAT == null ) {
            HUMAN_DATE_TIME_FORMAT = new SimpleDateFormat( HUMAN_DATE_TIME_FORMAT_PATTERN );
        }
        return HUMAN_DATE_TIME_FORMAT;
    }

    /**
     * @param date
     * @return formattedDate M/d/yyyy h:mma
     */
    public static String toHumanDateTimeFormat( Date date ) {
        if( date == null ) {
            throw new IllegalStateException( "date cannot be null" );
        }
        return humanDateTimeFormat().format( date );
    }

    /**
     * @param date
     * @return Date
     * @throws ParseException
     * @throws IllegalStateException
     *             if date is null
     */
    public static Date fromHumanDateTimeFormat( String date ) throws ParseException {
        if( Text.isNull( date ) ) {
            throw new IllegalStateException( "Date cannot be null" );
        }
        return humanDateTimeFormat().parse( date );
    }

    public static SimpleDateFormat HUMAN_SHORT_FORMAT;
    /**
     * Lazy load SimpleDateFormat for toHumanShortFormat & fromHumanShortFormat
     */
    private static SimpleDateFormat humanShortFormat() {
        if( HUMAN_SHORT_FORMAT == null ) {
            HUMAN_SHORT_FORMAT = new SimpleDateFormat( HUMAN_SHORT_FORMAT_PATTERN );
        }
        return HUMAN_SHORT_FORMAT;
    }

    /**
     * @param date
     * @return formattedDate M/d h:mm a
     */
    public static String toHumanShortFormat( Date date ) {
        if( date == null ) {
            throw new IllegalStateException( "date cannot be null" );
        }
        return humanShortFormat().format( date );
    }

    /**
     * @param date
     * @return Date
     * @throws ParseException
     * @throws IllegalStateException
     *             if date is null
     */
    public static Date fromHumanShortFormat( String date ) throws ParseException {
        if( Text.isNull( date ) ) {
            throw new IllegalStateException( "Date cannot be null" );
        }
        return humanShortFormat().parse( date );
    }

    public static SimpleDateFormat TIME_FORMAT;
    /**
     * Lazy load SimpleDateFormat for toTimeFormat & fromTimeFormat
     */
    private static SimpleDateFormat timeFormat() {
        if( TIME_FORMAT == null ) {
            TIME_FORMAT = new SimpleDateFormat( TIME_FORMAT_PATTERN );
        }
        return TIME_FORMAT;
    }

    /**
     * @param date
     * @return formattedDate h:mma
     */
    public static String toTimeFormat( Date date ) {
        if( date == null ) {
            throw new IllegalStateException( "date cannot be null" );
        }
        return timeFormat().format( date );
    }

    /**
     * @param date
     * @return Date
     * @throws ParseException
     * @throws IllegalStateException
     *             if date is null
     */
    public static Date fromTimeFormat( String date ) throws ParseException {
        if( Text.isNull( date ) ) {
            throw new IllegalStateException( "Date cannot be null" );
        }
        return timeFormat().parse( date );
    }

    public static SimpleDateFormat DATE_ONLY_FORMAT;
    /**
     * Lazy load SimpleDateFormat for toDateOnlyFormat & fromDateOnlyFormat
     */
    private static SimpleDateFormat dateOnlyFormat() {
        if( DATE_ONLY_FORMAT == null ) {
            DATE_ONLY_FORMAT = new SimpleDateFormat( DATE_ONLY_FORMAT_PATTERN );
        }
        return DATE_ONLY_FORMAT;
    }

    /**
     * @param date
     * @return formattedDate MM/dd/yyyy
     */
    public static String toDateOnlyFormat( long date ) {
           // Epoch milliseconds are wrapped in a Date, so this overload never hits the null check.
           return toDateOnlyFormat(new Date(date));
    }

    /**
     * @param date
     * @return formattedDate MM/dd/yyyy
     */
    public static String toDateOnlyFormat( Date date ) {
        if( date == null ) {
            throw new IllegalStateException( "date cannot be null" );
        }
        return dateOnlyFormat().format( date );
    }

    /**
     * @param date
     * @return Date
     * @throws ParseException
     * @throws IllegalStateException
     *             if date is null
     */
    public static Date fromDateOnlyFormat( String date ) throws ParseException {
        if( Text.isNull( date ) ) {
            throw new IllegalStateException( "Date cannot be null" );
        }
        return dateOnlyFormat().parse( date );
    }

    public static SimpleDateFormat MONTH_DAY_FORMAT;
    /**
     * Lazy load SimpleDateFormat for toMonthDayFormat & fromMonthDayFormat
     */
    private static SimpleDateFormat monthDayFormat() {
        if( MONTH_DAY_FORMAT == null ) {
            MONTH_DAY_FORMAT = new SimpleDateFormat( MONTH_DAY_FORMAT_PATTERN );
        }
        return MONTH_DAY_FORMAT;
    }

    /**
     * @param date
     * @return formattedDate MM/dd
     */
    public static String toMonthDayFormat( Date date ) {
        if( date == null ) {
            throw new IllegalStateException( "date cannot be null" );
        }
        return monthDayFormat().format( date );
    }

    /**
     * @param date
     * @return Date
     * @throws ParseException
     * @throws IllegalStateException
     *             if date is null
     */
    public static Date fromMonthDayFormat( String date ) throws ParseException {
        if( Text.isNull( date ) ) {
            throw new IllegalStateException( "Date cannot be null" );
        }
        return monthDayFormat().parse( date );
    }

    public static SimpleDateFormat MILITARY_TIME_FORMAT;

    /**
     * Lazy load SimpleDateFormat for toMilitaryTimeFormat & fromMilitaryTimeFormat
     */
    private static SimpleDateFormat militaryTimeFormat(){
        if( MILITARY_TIME_FORMAT == null ){
            MILITARY_TIME_FORMAT = new SimpleDateFormat( MILITARY_TIME_FORMAT_PATTERN );
        }
        return MILITARY_TIME_FORMAT;
    }

    /**
     * @param date
     * @return formattedDate HHmm
     */
    public static String toMilitaryTimeFormat( Date date ) {
        if( date == null ) {
            throw new IllegalStateException( "date cannot be null" );
        }
        return militaryTimeFormat().format( date );
    }

    /**
     * @param date
     * @return Date
     * @throws ParseException
     * @throws IllegalStateException
     *             if date is null
     */
    public static Date fromMilitaryTimeFormat( String date ) throws ParseException {
        if( Text.isNull( date ) ) {
            throw new IllegalStateException( "Date cannot be null" );
        }
        return militaryTimeFormat().parse( date );
    }

}
