/*
 * Holds two mutable public strings; with only the default constructor, both start null.
 */
package app.parser;

public final class StringPair
{
	public String first;
	public String second;
}
