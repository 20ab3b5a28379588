/*
 * Opens a post list whose category comes from the "title" Intent extra. The title is matched,
 * ignoring case, against five localized strings to pick a menu type. A null or unmatched title
 * falls back to the desert title with type 4, and the result goes into a PostListFragment placed
 * in the container.
 */
package com.zenvonix.msm.ui.devices.result;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zenvonix.cblib.common.model.TitleItem;
import com.zenvonix.msm.R;
import com.zenvonix.msm.ui.base.BaseActivity;
import com.zenvonix.msm.ui.common.widget.ItemTitlebar;
import com.zenvonix.msm.ui.discover.PostListFragment;

public class MirrorResulMoreActivity extends BaseActivity {
	ItemTitlebar titleBar;
	String title;
	int menuType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mirror_result_more);
		titleBar= (ItemTitlebar) findViewById(R.id.title_bar);
		title= getIntent().getStringExtra("title");
		// The title bar shows the raw extra, so for an unmatched title it keeps that text while
		// the fragment receives the desert title.
		titleBar.setMiddleText(title);
		if(title!=null){
			if(title.equalsIgnoreCase(getString(R.string.ds_desert))){
				menuType=4;			
			}else if (title.equalsIgnoreCase(getString(R.string.ds_oil))) {
				menuType=5;
			}else if (title.equalsIgnoreCase(getString(R.string.ds_black))) {
				menuType=2;
			}else if (title.equalsIgnoreCase(getString(R.string.ds_sensitive))) {
				menuType=3;
			}else if (title.equalsIgnoreCase(getString(R.string.ds_clean))) {
				menuType=1;
			}else{
				menuType=4;
				title=getString(R.string.ds_desert);
			}
		}else{
			menuType=4;
			title=getString(R.string.ds_desert);
		}
		PostListFragment fragment=PostListFragment.newInstance(new TitleItem(title,menuType));
		FragmentTransaction trans= getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.fl_menu_container, fragment);
        // Lets the commit proceed even after the activity state has been saved, accepting that the
        // transaction may be lost on restore.
        trans.commitAllowingStateLoss();
	}
}
