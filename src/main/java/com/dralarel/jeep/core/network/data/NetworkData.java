/*
 * Carries one network response: a result code that starts as SUCCESS, a single untyped payload, a
 * typed list and a second untyped list. setDataArray turns null into an empty list, while
 * setDataArray2 stores null as given, so both emptiness checks count null as empty.
 */
package com.dralarel.jeep.core.network.data;

import com.dralarel.jeep.core.network.NetworkResult;

import java.util.ArrayList;
import java.util.List;

public final class NetworkData<T> {

	private NetworkResult mNetworkResult = NetworkResult.SUCCESS;
	private Object mData;
	private List<T> mDataArray;
	private List<Object> mDataArray2;

	public NetworkResult getNetworkResult() {
		return mNetworkResult;
	}
	
	public boolean isEmptyArrayData() {
		return mDataArray == null || mDataArray.isEmpty();
	}

	public boolean isEmptyArrayData2() {
		return mDataArray2 == null || mDataArray2.isEmpty();
	}

	/**
	 * Only SUCCESS counts; every other result value is treated as a failure here.
	 */
	public boolean isSuccess() {
		return mNetworkResult == NetworkResult.SUCCESS;
	}

	public void setNetworkResult(NetworkResult networkResult) {
		this.mNetworkResult = networkResult;
	}

	public Object getData() {
		return mData;
	}

	public void setData(Object content) {
		this.mData = content;
	}

	public List<T> getDataArray() {
		return mDataArray;
	}

	public void setDataArray(List<T> dataArray) {
		this.mDataArray = dataArray == null ? new ArrayList<>() : dataArray;
	}

	public List<Object> getDataArray2() {
		return mDataArray2;
	}

	public void setDataArray2(List<Object> dataArray2) {
		this.mDataArray2 = dataArray2;
	}
}
