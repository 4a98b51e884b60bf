/*
 * Holds one service entry as filled from the server's JSON: server id, name, code, notes and
 * price, with text fields routed through assignString.
 */
package com.dralarel.jeep.module.service.data;

import com.dralarel.jeep.core.data.BaseData;

public class Service extends BaseData {
    /**
     * A fixed serialization id, so changing it breaks reading any Service instances that were
     * serialized earlier.
     */
    private static final long serialVersionUID = -6585824425721858454L;

    private int mIdServer;

    private String mName;

    private String mCode;

    private String mNotes;

    private int mPrice;

    /**
     * -1 marks the id and price as unset and the text fields start empty. This is the state
     * loadService begins from before it fills the fields.
     */
    public Service() {
        mIdServer = -1;
        mName = "";
        mCode = "";
        mNotes = "";
        mPrice = -1;
    }

    /**
     * Goes through the setters so the strings get the same assignString handling as later updates.
     */
    public Service(int idServer, String name, String code, String notes, int price) {
        setIdServer(idServer);
        setName(name);
        setCode(code);
        setNotes(notes);
        setPrice(price);
    }

    public int getIdServer() {
        return mIdServer;
    }

    public void setIdServer(int idServer) {
        mIdServer = idServer;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = assignString(name);
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = assignString(code);
    }

    public String getNotes() {
        return mNotes;
    }

    public void setNotes(String notes) {
        mNotes = assignString(notes);
    }

    public int getPrice() {
        return mPrice;
    }

    public void setPrice(int price) {
        mPrice = price;
    }
}
