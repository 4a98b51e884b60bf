/*
 * Pairs a model's server id, -1 until set, with its name; ModelSqlite persists both.
 */
package com.dralarel.jeep.module.account.data;

import com.dralarel.jeep.core.data.BaseData;

public class Model extends BaseData {
	private static final long serialVersionUID = -5057564363737651600L;

	private int               mIdServer        = -1;
	private String            mName            = "";

	public Model() {

	}

	public Model(int id, String name) {
		super();

		this.setIdServer(id);
		this.setName(name);
	}

	public int getIdServer() {
		return mIdServer;
	}

	public void setIdServer(int id) {
		this.mIdServer = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = assignString(name);
	}
}
