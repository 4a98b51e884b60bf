/*
 * Lets the user pick a vehicle model from the app's cached models, shown through DataListAdapter
 * with the top spacer at full height. updateData turns each model into an ElementData with its
 * name and server id before the adapter is built, and the starting selection comes from the "id"
 * extra. Each pick moves the check mark and sets the result to the model id under "model_id",
 * without closing the screen.
 */
package com.dralarel.jeep.module.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.dralarel.jeep.core.activity.ActionBarIntegratedActivity;
import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.module.tool.surf.data.ElementData;
import com.dralarel.jeep.module.account.data.Model;
import com.dralarel.jeeplibs.R;

import java.util.ArrayList;
import java.util.List;

public class ModelListActivity extends ActionBarIntegratedActivity implements OnItemClick{
	private ListView mListView;
	private DataListAdapter mListAdapter;

	private List<ElementData> mDatas = new ArrayList<ElementData>();
	
	private int mChooseId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.vehicle_model);
		setContentView(R.layout.activity_model_list);
		updateData();
		mChooseId = getIntent().getIntExtra("id", -1);
		mListView = (ListView) findViewById(R.id.listview);
		mListAdapter = new DataListAdapter(this, -1, mDatas, mChooseId, true);
		mListView.setAdapter(mListAdapter);
	}
	
	private void updateData(){
		for (int index = 0; index < CoreApp.getCachedData().getModels().size(); index++) {
			Model model = (Model) CoreApp.getCachedData().getModels().get(index);
			ElementData data = new ElementData();
			data.setTitle(model.getName());
			// The adapter shows any row with id -1 as a region header, so model rows rely on
			// server ids other than -1.
			data.setId(model.getIdServer());
			mDatas.add(data);
		}
	}

	@Override
	public void onItemclick(int id) {
		log("Update model id = " + id);
		mChooseId = id;
		mListAdapter.setMainId(id);
		if (mChooseId != -1) {
			Intent intent = new Intent();
			intent.putExtra("model_id", mChooseId);
			setResult(RESULT_OK, intent);
		}
	}
}
