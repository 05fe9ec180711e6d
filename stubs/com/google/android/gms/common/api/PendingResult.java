// Stand-in for the Google Play services library, written for this project: results are ready at once.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public R a() {
		return result;
	}

	public void a(ResultTransform<? super R, ? extends Result> transform) {
		if (result.e().c()) {
			transform.onSuccess(result);
		} else {
			transform.onFailure(result.e());
		}
	}
}
