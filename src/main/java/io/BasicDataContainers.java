package io;

import com.dukascopy.api.Period;

public class BasicDataContainers {
	/**
	 * The basic periods, in the order a period chooser offers them.
	 */
	public static final Period[] periodUnits = { Period.ONE_MIN, Period.FIVE_MINS, Period.FIFTEEN_MINS,
			Period.THIRTY_MINS, Period.ONE_HOUR, Period.FOUR_HOURS, Period.DAILY, Period.WEEKLY };
}
