package com.bribenia.gnc_fitness.types;

/**
 * A number kept with the count of digits it is shown with.
 */
public class TFloat
{
	private final double value;
	private final int precision;

	public TFloat(double value, int precision)
	{
		this.value = value;
		this.precision = precision;
	}

	public TFloat(double value)
	{
		this(value, 1);
	}

	/**
	 * Text that is no number throws a NumberFormatException, an IllegalArgumentException.
	 */
	public TFloat(String value)
	{
		this(Double.parseDouble(value.replace(',', '.')));
	}

	public double getDouble()
	{
		return value;
	}

	public long getLong()
	{
		return Math.round(value);
	}

	public String getString()
	{
		return String.format("%." + precision + "f", value);
	}

	@Override
	public String toString()
	{
		return getString();
	}
}
