/*
 * Maps short names to the MIME strings that WebActions passes as request content types.
 */
package com.pelratro.basesdk.web;

public enum MimeType {
    json("application/json"),
    form("application/x-www-form-urlencoded"),
    xml("application/xml"),
    stream("application/octet-stream");
    
    public final String mType;    
    
    MimeType(String type) {
    	mType = type;
    }
}
