// Stand-in for the Heyzap SDK's BaseActivation (not served): the outcome futures of one shown ad.
package com.heyzap.common.lifecycle;

import com.heyzap.common.concurrent.ResultFuture;

public class BaseActivation {
    public final ResultFuture<DisplayResult> displayResult = ResultFuture.create();
    public final ResultFuture<Boolean> clicked = ResultFuture.create();
    public final ResultFuture<Boolean> completed = ResultFuture.create();
    public final ResultFuture<Boolean> closed = ResultFuture.create();
}
