/*
 * Returns each Retrofit error unchanged, so callers receive the original RetrofitError.
 */
package com.dorrodor.virtumedix.network.json;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

public class RetrofitErrorHandler
	implements ErrorHandler
{
	public Throwable handleError(RetrofitError cause)
	{
		return cause;
	}
}
