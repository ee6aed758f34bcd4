/*
 * Provider subtype that DoubleCheck.of accepts for caching; it adds no methods.
 */
package app.inject;

import app.provider.Provider;

public interface ScopedProvider
		extends Provider
{
}
