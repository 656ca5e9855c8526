/*
 * Lets the user pick one profession from a list handed over in the intent, shown in a grid. Each
 * entry keeps its own checked flag, and the chosen id and name are stored in fields. Confirm opens
 * the mall list with those values as its title and profession filter.
 */
package net.ralrivel.wepass.function.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import java.util.List;

import net.ralrivel.lib.widget.MenuGridView;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.entity.Profession;
import net.ralrivel.wepass.function.commodity.activity.MallListActivity;
import net.ralrivel.wepass.function.commodity.entity.MallListParamsEntity;
import net.ralrivel.wepass.function.main.fragment.adapter.LiveLessonPopupWindowAdapter;

public class OtherProfessionActivity extends MainframeActivity {
	private MenuGridView professionGv;
	private List<Profession> professionList;
	private LiveLessonPopupWindowAdapter mAdapter;
	private Button professionConfirmBt;
	private String professionId = "";
	private String professionName = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		// The caller passes the list as a Serializable extra under "professionList".
		professionList = (List<Profession>)intent.getSerializableExtra("professionList");
		setHeaderTitle(R.string.other);
		// The first entry is preselected, so confirm works without a tap. With a null or empty
		// list, the id and name stay empty strings.
		if(professionList != null && professionList.size() != 0){
			professionList.get(0).setChecked(true);
			professionId = professionList.get(0).getId();
			professionName = professionList.get(0).getName();
		}
		mBtnHeaderLeftDefaultLayout.setOnClickListener(this);
		setContentView(R.layout.activity_other_profession);
		
		professionConfirmBt = (Button) findViewById(R.id.profession_confirm_bt);
		professionConfirmBt.setOnClickListener(this);
		
		professionGv = (MenuGridView) findViewById(R.id.profession_gv);
		mAdapter = new LiveLessonPopupWindowAdapter(this, professionList);
		professionGv.setAdapter(mAdapter);
		professionGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clearing every flag before setting one keeps exactly one entry checked;
				// notifyDataSetChanged then redraws the grid from these flags.
				for(Profession profession:professionList){
					profession.setChecked(false);
				}
				professionList.get(position).setChecked(true);
				mAdapter.notifyDataSetChanged();
				professionId = professionList.get(position).getId();
				// The fields hold the latest tap and are read only when confirm is pressed.
				professionName = professionList.get(position).getName();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_header_left_default_Layout:
			// The header's back area is registered as a click target in onCreate, so it arrives
			// here.
			finish();
			break;
		case R.id.profession_confirm_bt:
			// This activity is not finished, so going back from the mall list returns to the
			// picker with the same choice checked.
			Intent intent = new Intent(this, MallListActivity.class);
			MallListParamsEntity mallListParamsEntity = new MallListParamsEntity();
			mallListParamsEntity.setHome(true);
			mallListParamsEntity.setTitle(professionName);
			mallListParamsEntity.setProfessionId(professionId);
			// MallListActivity reads the chosen title and profession id from this extra.
			intent.putExtra("mallListParamsEntity", mallListParamsEntity);
			startActivity(intent);
			break;
		}
	}
}
