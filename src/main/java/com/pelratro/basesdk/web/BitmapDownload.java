/*
 * Fetches an image and hands it to a listener as a Bitmap. Cached copies are decoded by
 * onLoadInstanceFromStream, while executeRequest downloads through the shared async client in
 * WebActions, so WebActions.init must have run first.
 */
package com.pelratro.basesdk.web;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.loopj.android.http.BinaryHttpResponseHandler;

import org.apache.http.Header;

import java.io.InputStream;

public class BitmapDownload extends Download<Bitmap> {

	public BitmapDownload(Uri resourceUri, WebListener<Bitmap> listener) {
		super(resourceUri, listener);
	}

	@Override
	public Bitmap onLoadInstanceFromStream(InputStream stream) {
		return BitmapFactory.decodeStream(stream);
	}

	@Override
	public void executeRequest() {
		 final Download<Bitmap> download = this;
		 WebActions.get(mResourceUri.toString(), new BinaryHttpResponseHandler() {
	        @Override
	        public final void onSuccess(byte[] binaryData) {
	        	// Decodes the downloaded bytes directly instead of going through processStream, so
	        	// this path writes no cache file; data that cannot be decoded yields a null bitmap
	        	// that is still reported as success.
	        	download.listener.onWebActionSuccess(BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length));
	        } 

	        @Override
	        public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
	        	download.listener.onWebActionFailed(new WebException(error));
	        }
		 });			
	}
}
