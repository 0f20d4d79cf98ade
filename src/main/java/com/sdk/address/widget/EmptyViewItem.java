/*
 * A tagged item for EmptyView's list: a null address always forces type 2, which EmptyView routes
 * to its click listener, while a non-null address keeps type 3 or the given type.
 */
package com.sdk.address.widget;

import java.io.Serializable;

public class EmptyViewItem<T> implements Serializable {

	public int emptyViewType = 3;
	public T address;

	public EmptyViewItem(int type) {
		emptyViewType = type;
	}

	public EmptyViewItem(T address) {
		if (address != null) {
			emptyViewType = 3;
			this.address = address;
		} else {
			emptyViewType = 2;
		}
	}

	public EmptyViewItem(int type, T address) {
		if (address != null) {
			emptyViewType = type;
			this.address = address;
		} else {
			emptyViewType = 2;
		}
	}

}
