/*
 * Wraps a provider so the value it supplies is computed once and then cached for every later call.
 * of builds the wrapper with the sentinel already stored, and get swaps the sentinel for the
 * delegate's result under a lock. The instance and delegate fields are volatile, so a thread that
 * sees the cached value without taking the lock also sees it fully published.
 */
package app.inject;

import app.provider.Provider;

public final class DoubleCheck implements Provider
{
	/**
	 * Compared by identity, so even a null result from the delegate counts as cached once stored.
	 */
	public static final Object UNINITIALIZED = new Object();
	public volatile Provider delegate;
	public volatile Object instance;

	public static Provider of(ScopedProvider originalProvider)
	{
		if (((Object) originalProvider instanceof DoubleCheck))
		{
			return originalProvider;
		}
		DoubleCheck doubleCheck = new DoubleCheck();

		doubleCheck.instance = UNINITIALIZED;
		doubleCheck.delegate = originalProvider;
		return doubleCheck;
	}

	// Double-checked locking: the delegate is asked only once and then released.
	@Override
	public final Object get()
	{
		// Reading the volatile field once into a local avoids a second volatile read on the fast
		// path.
		Object result = this.instance;
		Object temp;
		if (result == UNINITIALIZED)
		{
			synchronized (this)
			{
				result = this.instance;
				if (result == UNINITIALIZED)
				{
					// The lock is reentrant, so if the delegate leads back into this same get on
					// this thread, that inner call runs the delegate too and may store a value
					// before this line returns.
					temp = this.delegate.get();
					Object currentInstance = this.instance;
					// A value stored by such an inner call must be the same object; any other
					// value aborts with this exception instead of silently replacing it.
					if ((currentInstance != UNINITIALIZED) && (currentInstance != temp))
					{
						throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + currentInstance + " & " + temp + ". This is likely due to a circular dependency.");
					}
					result = temp;

					this.instance = temp;
					// Later calls never reach the delegate because instance no longer holds the
					// sentinel, so the reference can be dropped.
					this.delegate = null;
				}
			}
		}
		return result;
	}
}
