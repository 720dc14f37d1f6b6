/*
 * Base callback for async work: each hook forwards to the wrapped delegate when one is given,
 * otherwise does nothing, so subclasses override only the hooks they need.
 */
package com.minevel.sdk

open class AsyncResult<T>() {

    private var delegate: AsyncResult<T>? = null

    constructor(delegate: AsyncResult<T>) : this() {
        this.delegate = delegate
    }

    open fun onStarted() {
        delegate?.onStarted()
    }

    open fun onError(error: MinevelError, errorMessage: String? = null, throwable: Throwable? = null) {
        delegate?.onError(error, errorMessage, throwable)
    }

    open fun onCompleted() {
        delegate?.onCompleted()
    }

    open fun onSuccess(result: T) {
        delegate?.onSuccess(result)
    }
}
