/*
 * Shows a workbench screen with two parts: a rotating banner loaded from the server, and a grid of
 * menu tiles chosen by the user's role. onCreate reads position, nickname and userid from the
 * first row of the local user table. It then starts a worker thread that fetches banner entries
 * for that userid into four parallel lists, and after that showBanner runs on the UI thread. The
 * role picks the text and icon arrays for the grid, and a click listener maps each tile index to
 * an activity and its extras. Banner clicks and grid clicks both depend on those indexes staying
 * aligned.
 */
package com.example.qfzs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.qfzs.myutil.GridViewForScrollView;
import com.example.qfzs.myutil.UnitTool;
import com.squareup.picasso.Picasso;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import crossoverone.statuslib.StatusUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ButterKnife fills banner during onCreate. The user fields and banner lists are also set in
 * onCreate, before any listener or the worker thread reads them.
 */
public class Workplant extends Activity {
	@BindView(R.id.banner)
	Banner banner;
	/**
	 * Role text from the position column; most menu branches test it with equals or contains.
	 */
	private String position;
	/**
	 * Display name from the nickname column; the value "管理员" selects the full menu before position
	 * is looked at.
	 */
	private String nickname;
	/**
	 * Grid of role menu tiles, looked up from R.id.menu_personal_GV in whichever role branch runs.
	 */
	private GridViewForScrollView personal_GridView;
	/**
	 * Link for each banner entry, added by the worker at the same index as its image, title and
	 * type; a click on slide n passes entry n as the video url.
	 */
	final ArrayList<String> paths = new ArrayList<String>();
	/**
	 * Opened and closed within onCreate; nothing later in this class reads it.
	 */
	private SQLiteDatabase db;
	/**
	 * Helper for the local qfzs.db database at version 1.
	 */
	private MySqlHelper mySqlHelper;
	/**
	 * Value of the userid column, appended to the banner request path.
	 */
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnitTool.setImmersionStateMode(this);
		setContentView(R.layout.workplant);
		// Must follow setContentView, since binding looks up R.id.banner in the layout that call
		// just inflated.
		ButterKnife.bind(this);
		StatusUtil.setSystemStatus(this, true, false);
		mySqlHelper = new MySqlHelper(this, "qfzs.db", null, 1);
		db = mySqlHelper.getReadableDatabase();
		// Only the first row of user is read; with an empty table the three user fields stay null.
		Cursor cursor = db.rawQuery("select * from user", null);
		// moveToNext on a fresh cursor moves to the first row; with no rows it returns false and
		// the block is skipped.
		if (cursor.moveToNext()) {
			// Columns are found by name, so the user table must have position, nickname and userid
			// columns.
			position = cursor.getString(cursor.getColumnIndex("position"))
					.toString();
			nickname = cursor.getString(cursor.getColumnIndex("nickname"))
					.toString();
			userId = cursor.getString(cursor.getColumnIndex("userid"))
					.toString();
		}
		// Both are closed right away because the three strings are all this screen needs from the
		// database.
		cursor.close();
		db.close();
		// The banner lists must exist before request() starts the worker thread, which appends to
		// them.
		mImages = new ArrayList<>();
		mTitles = new ArrayList<>();
		mType = new ArrayList<>();
		// Returns at once; the banner is filled later on the UI thread, when the worker finishes.
		request();

		// Slide index n picks entry n from mType, mTitles and paths, which the worker filled in
		// step; only entries whose type is "1" open HfiveVideoActivity, and other slides do
		// nothing on click.
		banner.setOnBannerListener(new OnBannerListener() {
			@Override
			public void OnBannerClick(int position) {
				if (mType.get(position).equals("1")) {
					Intent intent = new Intent(Workplant.this,
							HfiveVideoActivity.class);
					// Passes the slide's title, and its link as url; for example the third slide
					// sends mTitles.get(2) and paths.get(2).
					intent.putExtra("title", mTitles.get(position));
					intent.putExtra("url", (paths.get(position)));
					startActivity(intent);
				}
			}
		});
		// Branches are tested in order and the first match wins. Nickname "管理员" is checked on its
		// own, so that user gets the full 20-tile menu whatever the position says. Later tests use
		// equals for exact roles and contains for roles that may sit inside a longer position
		// string.
		if (nickname.equals("管理员")) {
			// Tile text in display order; index i here is the arg2 the click listener switches on,
			// so adding or removing an entry shifts every later case.
			String itemText[] = new String[]{"辅材下单",// 0
					"供应商配送材料通知单", "外加工材料安装通知单", "零配材料通知单", "辅材退货单",
					"供应商配送材料退货单", "外加工材料安装退货单", "零配材料退货单",
					"三方协议材料通知单", "三方协议材料退货单", "材料验收", "工程延期单",
					"单项工程工程量签证单", "工程部项目变更单", "监理巡查进度照片", "备用金领取单",
					"抽检问题照片", "货到验收", "货到未验收", "项目进度"};
			// Icons parallel to itemText; getGridViewAdapter reads itemImage[i] for each text
			// index, so this array must be at least as long.
			int itemImage[] = new int[]{R.drawable.flxd,// 0
					R.drawable.gysps, R.drawable.wjgcl, R.drawable.lpxm,
					R.drawable.fcthd, R.drawable.gyspsthd,
					R.drawable.wjgclthd, R.drawable.lpclthd,
					R.drawable.anzhuang_tongzhidan,
					R.drawable.anzhuang_tuihuodan, R.drawable.clys,
					R.drawable.gcyqd, R.drawable.dxgcqzd, R.drawable.gcbbgd,
					R.drawable.jlxc, R.drawable.byjlqd, R.drawable.cjwtzp,
					R.drawable.hdys, R.drawable.hdwys, R.drawable.xmjdkh};
			// Looked up again in each branch; the cast expects the layout to declare this id as a
			// GridViewForScrollView.
			personal_GridView = (GridViewForScrollView) this
					.findViewById(R.id.menu_personal_GV);
			personal_GridView.setAdapter(getGridViewAdapter(itemText,
					itemImage));
			// Click handler for the 20-tile menu; each case opens one activity with a bundle
			// holding a type code, fromtype "1" and a null address.
			personal_GridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0,
												View arg1, int arg2, long arg3) {
							// arg2 is the clicked tile's position in itemText, from 0 to 19 in
							// this menu.
							switch (arg2) {
								// Tile 0, 辅材下单, opens Auxiliarymaterial with materialtype "1";
								// tiles 1 and 2 send "2" and "3".
								case 0:
									Intent intent0 = new Intent(Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle0 = new Bundle();
									bundle0.putString("materialtype", "1");// 1:辅材，
									// 2：供应商
									bundle0.putString("fromtype", "1");// 1:工作台
									bundle0.putString("address", null);
									intent0.putExtras(bundle0);
									startActivity(intent0);
									break;
								case 1:
									Intent intent1 = new Intent(Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle1 = new Bundle();
									bundle1.putString("materialtype", "2");// 1:辅材，
									// 2：供应商
									bundle1.putString("fromtype", "1");// 1:工作台
									bundle1.putString("address", null);
									intent1.putExtras(bundle1);
									startActivity(intent1);
									break;
								case 2:
									Intent intent2 = new Intent(Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle2 = new Bundle();
									bundle2.putString("materialtype", "3");// 1:辅材，
									// 2：供应商
									bundle2.putString("fromtype", "1");// 1:工作台
									bundle2.putString("address", null);
									intent2.putExtras(bundle2);
									startActivity(intent2);
									break;
								// Tile 3 sends materialtype "9", not "4", so the codes do not
								// follow tile order.
								case 3:
									Intent intent3 = new Intent(Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle3 = new Bundle();
									bundle3.putString("materialtype", "9");// 零材下单
									bundle3.putString("fromtype", "1");// 1:工作台
									bundle3.putString("address", null);
									intent3.putExtras(bundle3);
									startActivity(intent3);
									break;
								// Tiles 4 to 6 send materialtype "4", "5" and "6".
								case 4:
									Intent intent4 = new Intent(Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle4 = new Bundle();
									bundle4.putString("materialtype", "4");// 1:辅材，
									// 2：供应商
									bundle4.putString("fromtype", "1");// 1:工作台
									bundle4.putString("address", null);
									intent4.putExtras(bundle4);
									startActivity(intent4);
									break;
								case 5:
									Intent intent5 = new Intent(Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle5 = new Bundle();
									bundle5.putString("materialtype", "5");// 1:辅材，
									// 2：供应商
									bundle5.putString("fromtype", "1");// 1:工作台
									bundle5.putString("address", null);
									intent5.putExtras(bundle5);
									startActivity(intent5);
									break;
								case 6:
									Intent intent6 = new Intent(Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle6 = new Bundle();
									bundle6.putString("materialtype", "6");// 1:辅材，
									// 2：供应商
									bundle6.putString("fromtype", "1");// 1:工作台
									bundle6.putString("address", null);
									intent6.putExtras(bundle6);
									startActivity(intent6);
									break;
								// From here the codes jump: tile 7 sends "10", tile 8 "20" and
								// tile 9 "50".
								case 7:
									Intent intent7 = new Intent(Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle7 = new Bundle();
									bundle7.putString("materialtype", "10");// 1:辅材，
									// 2：供应商
									bundle7.putString("fromtype", "1");// 1:工作台
									bundle7.putString("address", null);
									intent7.putExtras(bundle7);
									startActivity(intent7);
									break;
								case 8:
									Intent intent8 = new Intent(Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle8 = new Bundle();
									bundle8.putString("materialtype", "20");// 1:辅材，
									// 2：供应商
									bundle8.putString("fromtype", "1");// 1:工作台
									bundle8.putString("address", null);
									intent8.putExtras(bundle8);
									startActivity(intent8);
									break;
								case 9:
									Intent intent9 = new Intent(Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle9 = new Bundle();
									bundle9.putString("materialtype", "50");// 1:辅材，
									// 2：供应商
									bundle9.putString("fromtype", "1");// 1:工作台
									bundle9.putString("address", null);
									intent9.putExtras(bundle9);
									startActivity(intent9);
									break;
								// 材料验收 opens AuxiliarymaterialWB instead, with materialtype "9",
								// the same code that tile 3 sends to Auxiliarymaterial.
								case 10:
									Intent intent10 = new Intent(
											Workplant.this,
											AuxiliarymaterialWB.class);
									Bundle bundle10 = new Bundle();
									bundle10.putString("materialtype", "9");// 1:辅材，
									// 2：供应商
									bundle10.putString("fromtype", "1");// 1:工作台
									bundle10.putString("address", null);
									intent10.putExtras(bundle10);
									startActivity(intent10);
									break;
								// Tiles 11 to 13 send "21", "22" and "23".
								case 11:
									Intent intent11 = new Intent(
											Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle11 = new Bundle();
									bundle11.putString("materialtype", "21");// 1:辅材，
									// 2：供应商
									bundle11.putString("fromtype", "1");// 1:工作台
									bundle11.putString("address", null);
									intent11.putExtras(bundle11);
									startActivity(intent11);
									break;
								case 12:
									Intent intent12 = new Intent(
											Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle12 = new Bundle();
									bundle12.putString("materialtype", "22");// 1:辅材，
									// 2：供应商
									bundle12.putString("fromtype", "1");// 1:工作台
									bundle12.putString("address", null);
									intent12.putExtras(bundle12);
									startActivity(intent12);
									break;
								case 13:
									Intent intent13 = new Intent(
											Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle13 = new Bundle();
									bundle13.putString("materialtype", "23");// 1:辅材，
									// 2：供应商
									bundle13.putString("fromtype", "1");// 1:工作台
									bundle13.putString("address", null);
									intent13.putExtras(bundle13);
									startActivity(intent13);
									break;
								// Tiles 14 and 16 open Supervisor with actiontype instead of
								// materialtype: "2" for 监理巡查进度照片 and "1" for 抽检问题照片.
								case 14:
									Intent intent14 = new Intent(
											Workplant.this,
											Supervisor.class);
									Bundle bundle14 = new Bundle();
									bundle14.putString("actiontype", "2");// 2:照片
									bundle14.putString("fromtype", "1");// 1:工作台
									bundle14.putString("address", null);
									intent14.putExtras(bundle14);
									startActivity(intent14);
									break;
								// 备用金领取单 sends materialtype "24"; the manager menu below sends the
								// same code from tile 14.
								case 15:
									Intent intent15 = new Intent(
											Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle15 = new Bundle();
									bundle15.putString("materialtype", "24");// 1:辅材，
									// 2：供应商
									bundle15.putString("fromtype", "1");// 1:工作台
									bundle15.putString("address", null);
									intent15.putExtras(bundle15);
									startActivity(intent15);
									break;
								case 16:
									Intent intent16 = new Intent(
											Workplant.this,
											Supervisor.class);
									Bundle bundle16 = new Bundle();
									bundle16.putString("actiontype", "1");// 1:问题
									bundle16.putString("fromtype", "1");// 1:工作台
									bundle16.putString("address", null);
									intent16.putExtras(bundle16);
									startActivity(intent16);
									break;
								// 货到验收 and 货到未验收 both open MtDistribution and differ only by
								// actiontype "1" or "2".
								case 17:
									Intent intent17 = new Intent(
											Workplant.this,
											MtDistribution.class);
									Bundle bundle17 = new Bundle();
									bundle17.putString("actiontype", "1");
									bundle17.putString("fromtype", "1");// 1:工作台
									bundle17.putString("address", null);
									intent17.putExtras(bundle17);
									startActivity(intent17);
									break;
								case 18:
									Intent intent18 = new Intent(
											Workplant.this,
											MtDistribution.class);
									Bundle bundle18 = new Bundle();
									bundle18.putString("actiontype", "2");
									bundle18.putString("fromtype", "1");// 1:工作台
									bundle18.putString("address", null);
									intent18.putExtras(bundle18);
									startActivity(intent18);
									break;
								// 项目进度 opens XMJDActivity with actiontype "2", as in every menu
								// that lists it.
								case 19:
									Intent intent19 = new Intent(
											Workplant.this,
											XMJDActivity.class);
									Bundle bundle19 = new Bundle();
									bundle19.putString("actiontype", "2");
									bundle19.putString("fromtype", "1");// 1:工作台
									bundle19.putString("address", null);
									intent19.putExtras(bundle19);
									startActivity(intent19);
									break;

								// This 20-row adapter only yields positions 0 to 19, so nothing
								// reaches here in practice.
								default:
									break;
							}
						}
					});

		} else if (position.equals("总经理")) {
			// 辅材下单列表

			String itemText[] = new String[]{"辅材下单",// 0
					"供应商配送材料通知单", "外加工材料安装通知单", "零配材料通知单", "辅材退货单",
					"供应商配送材料退货单", "外加工材料安装退货单", "零配材料退货单",
					"三方协议材料通知单", "三方协议材料退货单", "材料验收", "工程延期单",
					"单项工程工程量签证单", "工程部项目变更单", "监理巡查进度照片", "备用金领取单",
					"抽检问题照片", "货到验收", "货到未验收",
					"项目进度"};
			// Same text and icons as the 管理员 menu above, and the listener below repeats its twenty
			// cases, so any change to one of these menus must be copied into the other.
			int itemImage[] = new int[]{R.drawable.flxd,// 0
					R.drawable.gysps, R.drawable.wjgcl, R.drawable.lpxm,
					R.drawable.fcthd, R.drawable.gyspsthd,
					R.drawable.wjgclthd, R.drawable.lpclthd,
					R.drawable.anzhuang_tongzhidan,
					R.drawable.anzhuang_tuihuodan, R.drawable.clys,
					R.drawable.gcyqd, R.drawable.dxgcqzd, R.drawable.gcbbgd,
					R.drawable.jlxc, R.drawable.byjlqd, R.drawable.cjwtzp,
					R.drawable.hdys, R.drawable.hdwys,
					R.drawable.xmjdkh};
			personal_GridView = (GridViewForScrollView) this
					.findViewById(R.id.menu_personal_GV);
			personal_GridView.setAdapter(getGridViewAdapter(itemText,
					itemImage));
			// Same mapping as the 管理员 listener: identical target classes and codes for each index.
			personal_GridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0,
												View arg1, int arg2, long arg3) {
							// Tile indexes again run from 0 to 19 and match the itemText order
							// above.
							switch (arg2) {
								case 0:
									Intent intent0 = new Intent(Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle0 = new Bundle();
									bundle0.putString("materialtype", "1");// 1:辅材，
									// 2：供应商
									bundle0.putString("fromtype", "1");// 1:工作台
									bundle0.putString("address", null);
									intent0.putExtras(bundle0);
									startActivity(intent0);
									break;
								case 1:
									Intent intent1 = new Intent(Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle1 = new Bundle();
									bundle1.putString("materialtype", "2");// 1:辅材，
									// 2：供应商
									bundle1.putString("fromtype", "1");// 1:工作台
									bundle1.putString("address", null);
									intent1.putExtras(bundle1);
									startActivity(intent1);
									break;
								case 2:
									Intent intent2 = new Intent(Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle2 = new Bundle();
									bundle2.putString("materialtype", "3");// 1:辅材，
									// 2：供应商
									bundle2.putString("fromtype", "1");// 1:工作台
									bundle2.putString("address", null);
									intent2.putExtras(bundle2);
									startActivity(intent2);
									break;
								case 3:
									Intent intent3 = new Intent(Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle3 = new Bundle();
									// Same "9" code that tile 3 sends in the 管理员 menu.
									bundle3.putString("materialtype", "9");
									bundle3.putString("fromtype", "1");// 1:工作台
									bundle3.putString("address", null);
									intent3.putExtras(bundle3);
									startActivity(intent3);
									break;

								case 4:
									Intent intent4 = new Intent(Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle4 = new Bundle();
									bundle4.putString("materialtype", "4");// 1:辅材，
									// 2：供应商
									bundle4.putString("fromtype", "1");// 1:工作台
									bundle4.putString("address", null);
									intent4.putExtras(bundle4);
									startActivity(intent4);
									break;
								case 5:
									Intent intent5 = new Intent(Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle5 = new Bundle();
									bundle5.putString("materialtype", "5");// 1:辅材，
									// 2：供应商
									bundle5.putString("fromtype", "1");// 1:工作台
									bundle5.putString("address", null);
									intent5.putExtras(bundle5);
									startActivity(intent5);
									break;
								case 6:
									Intent intent6 = new Intent(Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle6 = new Bundle();
									bundle6.putString("materialtype", "6");// 1:辅材，
									// 2：供应商
									bundle6.putString("fromtype", "1");// 1:工作台
									bundle6.putString("address", null);
									intent6.putExtras(bundle6);
									startActivity(intent6);
									break;
								case 7:
									Intent intent7 = new Intent(Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle7 = new Bundle();
									bundle7.putString("materialtype", "10");// 1:辅材，
									// 2：供应商
									bundle7.putString("fromtype", "1");// 1:工作台
									bundle7.putString("address", null);
									intent7.putExtras(bundle7);
									startActivity(intent7);
									break;
								case 8:
									Intent intent8 = new Intent(Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle8 = new Bundle();
									bundle8.putString("materialtype", "20");// 1:辅材，
									// 2：供应商
									bundle8.putString("fromtype", "1");// 1:工作台
									bundle8.putString("address", null);
									intent8.putExtras(bundle8);
									startActivity(intent8);
									break;
								case 9:
									Intent intent9 = new Intent(Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle9 = new Bundle();
									bundle9.putString("materialtype", "50");// 1:辅材，
									// 2：供应商
									bundle9.putString("fromtype", "1");// 1:工作台
									bundle9.putString("address", null);
									intent9.putExtras(bundle9);
									startActivity(intent9);
									break;
								// As above, 材料验收 is the only tile that opens AuxiliarymaterialWB.
								case 10:
									Intent intent10 = new Intent(
											Workplant.this,
											AuxiliarymaterialWB.class);
									Bundle bundle10 = new Bundle();
									bundle10.putString("materialtype", "9");// 1:辅材，
									// 2：供应商
									bundle10.putString("fromtype", "1");// 1:工作台
									bundle10.putString("address", null);
									intent10.putExtras(bundle10);
									startActivity(intent10);
									break;
								case 11:
									Intent intent11 = new Intent(
											Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle11 = new Bundle();
									bundle11.putString("materialtype", "21");// 1:辅材，
									// 2：供应商
									bundle11.putString("fromtype", "1");// 1:工作台
									bundle11.putString("address", null);
									intent11.putExtras(bundle11);
									startActivity(intent11);
									break;
								case 12:
									Intent intent12 = new Intent(
											Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle12 = new Bundle();
									bundle12.putString("materialtype", "22");// 1:辅材，
									// 2：供应商
									bundle12.putString("fromtype", "1");// 1:工作台
									bundle12.putString("address", null);
									intent12.putExtras(bundle12);
									startActivity(intent12);
									break;
								case 13:
									Intent intent13 = new Intent(
											Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle13 = new Bundle();
									bundle13.putString("materialtype", "23");// 1:辅材，
									// 2：供应商
									bundle13.putString("fromtype", "1");// 1:工作台
									bundle13.putString("address", null);
									intent13.putExtras(bundle13);
									startActivity(intent13);
									break;
								// Tile 14 here is also 监理巡查进度照片, sent to Supervisor with
								// actiontype "2".
								case 14:
									Intent intent14 = new Intent(
											Workplant.this,
											Supervisor.class);
									Bundle bundle14 = new Bundle();
									bundle14.putString("actiontype", "2");// 2:照片
									bundle14.putString("fromtype", "1");
									bundle14.putString("address", null);
									intent14.putExtras(bundle14);
									startActivity(intent14);
									break;
								case 15:
									Intent intent15 = new Intent(
											Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle15 = new Bundle();
									bundle15.putString("materialtype", "24");// 1:辅材，
									// 2：供应商
									bundle15.putString("fromtype", "1");// 1:工作台
									bundle15.putString("address", null);
									intent15.putExtras(bundle15);
									startActivity(intent15);
									break;
								// Tile 16, 抽检问题照片, sends actiontype "1".
								case 16:
									Intent intent16 = new Intent(
											Workplant.this,
											Supervisor.class);
									Bundle bundle16 = new Bundle();
									bundle16.putString("actiontype", "1");// 1:问题
									bundle16.putString("fromtype", "1");// 1:工作台
									bundle16.putString("address", null);
									intent16.putExtras(bundle16);
									startActivity(intent16);
									break;
								case 17:
									Intent intent17 = new Intent(
											Workplant.this,
											MtDistribution.class);
									Bundle bundle17 = new Bundle();
									bundle17.putString("actiontype", "1");
									bundle17.putString("fromtype", "1");// 1:工作台
									bundle17.putString("address", null);
									intent17.putExtras(bundle17);
									startActivity(intent17);
									break;
								case 18:
									Intent intent18 = new Intent(
											Workplant.this,
											MtDistribution.class);
									Bundle bundle18 = new Bundle();
									bundle18.putString("actiontype", "2");
									bundle18.putString("fromtype", "1");// 1:工作台
									bundle18.putString("address", null);
									intent18.putExtras(bundle18);
									startActivity(intent18);
									break;
								case 19:
									Intent intent19 = new Intent(
											Workplant.this,
											XMJDActivity.class);
									Bundle bundle19 = new Bundle();
									bundle19.putString("actiontype", "2");
									bundle19.putString("fromtype", "1");// 1:工作台
									bundle19.putString("address", null);
									intent19.putExtras(bundle19);
									startActivity(intent19);
									break;

								default:
									break;
							}
						}
					});

		} else if (position.contains("项目经理")|| position.contains("工程部经理")) {

			// 辅材下单列表
			String itemText[] = new String[]{"辅材下单",// 0
					"供应商配送材料通知单", "外加工材料安装通知单", "零配材料通知单", "辅材退货单",
					"供应商配送材料退货单", "外加工材料安装退货单", "零配材料退货单",
					"三方协议材料通知单", "三方协议材料退货单", "材料验收", "工程延期单",
					"单项工程工程量签证单", "工程部项目变更单", "备用金领取单", "项目进度"};
			// Sixteen tiles: the 20-tile list without 监理巡查进度照片, 抽检问题照片, 货到验收 and 货到未验收. As a
			// result 备用金领取单 moves from index 15 to 14, and 项目进度 from 19 to 15.
			int itemImage[] = new int[]{R.drawable.flxd,// 0
					R.drawable.gysps, R.drawable.wjgcl, R.drawable.lpxm,
					R.drawable.fcthd, R.drawable.gyspsthd,
					R.drawable.wjgclthd, R.drawable.lpclthd,
					R.drawable.anzhuang_tongzhidan,
					R.drawable.anzhuang_tuihuodan, R.drawable.clys,
					R.drawable.gcyqd, R.drawable.dxgcqzd, R.drawable.gcbbgd,
					R.drawable.byjlqd, R.drawable.xmjdkh};
			personal_GridView = (GridViewForScrollView) this
					.findViewById(R.id.menu_personal_GV);
			personal_GridView.setAdapter(getGridViewAdapter(itemText,
					itemImage));
			// Cases 0 to 13 match the full menu exactly; only the last two are renumbered.
			personal_GridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0,
												View arg1, int arg2, long arg3) {
							// With 16 rows, arg2 ranges from 0 to 15.
							switch (arg2) {
								case 0:
									Intent intent0 = new Intent(Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle0 = new Bundle();
									bundle0.putString("materialtype", "1");// 1:辅材，
									// 2：供应商
									bundle0.putString("fromtype", "1");// 1:工作台
									bundle0.putString("address", null);
									intent0.putExtras(bundle0);
									startActivity(intent0);
									break;
								case 1:
									Intent intent1 = new Intent(Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle1 = new Bundle();
									bundle1.putString("materialtype", "2");// 1:辅材，
									// 2：供应商
									bundle1.putString("fromtype", "1");// 1:工作台
									bundle1.putString("address", null);
									intent1.putExtras(bundle1);
									startActivity(intent1);
									break;
								case 2:
									Intent intent2 = new Intent(Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle2 = new Bundle();
									bundle2.putString("materialtype", "3");// 1:辅材，
									// 2：供应商
									bundle2.putString("fromtype", "1");// 1:工作台
									bundle2.putString("address", null);
									intent2.putExtras(bundle2);
									startActivity(intent2);
									break;
								case 3:
									Intent intent3 = new Intent(Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle3 = new Bundle();
									bundle3.putString("materialtype", "9");// 零材下单
									bundle3.putString("fromtype", "1");// 1:工作台
									bundle3.putString("address", null);
									intent3.putExtras(bundle3);
									startActivity(intent3);
									break;
								case 4:
									Intent intent4 = new Intent(Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle4 = new Bundle();
									bundle4.putString("materialtype", "4");// 1:辅材，
									// 2：供应商
									bundle4.putString("fromtype", "1");// 1:工作台
									bundle4.putString("address", null);
									intent4.putExtras(bundle4);
									startActivity(intent4);
									break;
								case 5:
									Intent intent5 = new Intent(Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle5 = new Bundle();
									bundle5.putString("materialtype", "5");// 1:辅材，
									// 2：供应商
									bundle5.putString("fromtype", "1");// 1:工作台
									bundle5.putString("address", null);
									intent5.putExtras(bundle5);
									startActivity(intent5);
									break;
								case 6:
									Intent intent6 = new Intent(Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle6 = new Bundle();
									bundle6.putString("materialtype", "6");// 1:辅材，
									// 2：供应商
									bundle6.putString("fromtype", "1");// 1:工作台
									bundle6.putString("address", null);
									intent6.putExtras(bundle6);
									startActivity(intent6);
									break;
								case 7:
									Intent intent7 = new Intent(Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle7 = new Bundle();
									bundle7.putString("materialtype", "10");// 1:辅材，
									// 2：供应商
									bundle7.putString("fromtype", "1");// 1:工作台
									bundle7.putString("address", null);
									intent7.putExtras(bundle7);
									startActivity(intent7);
									break;
								case 8:
									Intent intent8 = new Intent(Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle8 = new Bundle();
									bundle8.putString("materialtype", "20");// 1:辅材，
									// 2：供应商
									bundle8.putString("fromtype", "1");// 1:工作台
									bundle8.putString("address", null);
									intent8.putExtras(bundle8);
									startActivity(intent8);
									break;
								case 9:
									Intent intent9 = new Intent(Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle9 = new Bundle();
									bundle9.putString("materialtype", "50");// 1:辅材，
									// 2：供应商
									bundle9.putString("fromtype", "1");// 1:工作台
									bundle9.putString("address", null);
									intent9.putExtras(bundle9);
									startActivity(intent9);
									break;
								case 10:
									Intent intent10 = new Intent(
											Workplant.this,
											AuxiliarymaterialWB.class);
									Bundle bundle10 = new Bundle();
									bundle10.putString("materialtype", "9");// 1:辅材，
									// 2：供应商
									bundle10.putString("fromtype", "1");// 1:工作台
									bundle10.putString("address", null);
									intent10.putExtras(bundle10);
									startActivity(intent10);
									break;
								case 11:
									Intent intent11 = new Intent(
											Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle11 = new Bundle();
									bundle11.putString("materialtype", "21");// 1:辅材，
									// 2：供应商
									bundle11.putString("fromtype", "1");// 1:工作台
									bundle11.putString("address", null);
									intent11.putExtras(bundle11);
									startActivity(intent11);
									break;
								case 12:
									Intent intent12 = new Intent(
											Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle12 = new Bundle();
									bundle12.putString("materialtype", "22");// 1:辅材，
									// 2：供应商
									bundle12.putString("fromtype", "1");// 1:工作台
									bundle12.putString("address", null);
									intent12.putExtras(bundle12);
									startActivity(intent12);
									break;
								case 13:
									Intent intent13 = new Intent(
											Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle13 = new Bundle();
									bundle13.putString("materialtype", "23");// 1:辅材，
									// 2：供应商
									bundle13.putString("fromtype", "1");// 1:工作台
									bundle13.putString("address", null);
									intent13.putExtras(bundle13);
									startActivity(intent13);
									break;
								// Tile 14 is 备用金领取单 here, so it sends materialtype "24", like tile
								// 15 of the full menu.
								case 14:
									Intent intent14 = new Intent(
											Workplant.this,
											Auxiliarymaterial.class);
									Bundle bundle14 = new Bundle();
									bundle14.putString("materialtype", "24");// 1:辅材，
									// 2：供应商
									bundle14.putString("fromtype", "1");// 1:工作台
									bundle14.putString("address", null);
									intent14.putExtras(bundle14);
									startActivity(intent14);
									break;
								// Tile 15 is 项目进度; with only 16 rows, the default case has nothing
								// to catch.
								case 15:
									Intent intent15 = new Intent(
											Workplant.this,
											XMJDActivity.class);
									Bundle bundle15 = new Bundle();
									bundle15.putString("actiontype", "2");
									bundle15.putString("fromtype", "1");// 1:工作台
									bundle15.putString("address", null);
									intent15.putExtras(bundle15);
									startActivity(intent15);
									break;
								default:
									break;
							}
						}
					});

		} else if (position.contains("工程监理")) {
			// Three tiles, in a different order from the full menu: 抽检问题照片 first, then 监理巡查进度照片,
			// then 项目进度.
			String itemText[] = new String[]{"抽检问题照片",// 0
					"监理巡查进度照片", "项目进度"};
			int itemImage[] = new int[]{R.drawable.cjwtzp,// 0
					R.drawable.jlxc, R.drawable.xmjdkh};
			personal_GridView = (GridViewForScrollView) this
					.findViewById(R.id.menu_personal_GV);
			personal_GridView.setAdapter(getGridViewAdapter(itemText,
					itemImage));
			personal_GridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0,
												View arg1, int arg2, long arg3) {
							// Case 0 sends actiontype "1" and case 1 sends "2", the same codes
							// these two tiles send in the full menu; the local variable numbers
							// are reused from there and do not match these indexes.
							switch (arg2) {

								case 0:
									Intent intent14 = new Intent(
											Workplant.this,
											Supervisor.class);
									Bundle bundle14 = new Bundle();
									bundle14.putString("actiontype", "1");// 1:问题
									bundle14.putString("fromtype", "1");// 1:工作台
									bundle14.putString("address", null);
									intent14.putExtras(bundle14);
									startActivity(intent14);
									break;
								case 1:
									Intent intent16 = new Intent(
											Workplant.this,
											Supervisor.class);
									Bundle bundle16 = new Bundle();
									bundle16.putString("actiontype", "2");// 2:照片
									bundle16.putString("fromtype", "1");// 1:工作台
									bundle16.putString("address", null);
									intent16.putExtras(bundle16);
									startActivity(intent16);
									break;
								// Last tile, 项目进度, with the same XMJDActivity extras as the other
								// menus.
								case 2:
									Intent intent19 = new Intent(
											Workplant.this,
											XMJDActivity.class);
									Bundle bundle19 = new Bundle();
									bundle19.putString("actiontype", "2");
									bundle19.putString("fromtype", "1");// 1:工作台
									bundle19.putString("address", null);
									intent19.putExtras(bundle19);
									startActivity(intent19);
									break;
								default:
									break;
							}
						}
					});
		} else if (position.equals("配送员")) {
			// Two tiles, both opening MtDistribution with actiontype "1" or "2", as tiles 17 and
			// 18 do in the full menu.
			String itemText[] = new String[]{"货到验收",// 0
					"货到未验收"};
			int itemImage[] = new int[]{R.drawable.hdys, R.drawable.hdwys};
			personal_GridView = (GridViewForScrollView) this
					.findViewById(R.id.menu_personal_GV);
			personal_GridView.setAdapter(getGridViewAdapter(itemText,
					itemImage));
			personal_GridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0,
												View arg1, int arg2, long arg3) {
							// No default case; the two-row adapter only yields positions 0 and 1.
							switch (arg2) {
								case 0:
									Intent intent17 = new Intent(
											Workplant.this,
											MtDistribution.class);
									Bundle bundle17 = new Bundle();
									bundle17.putString("actiontype", "1");
									bundle17.putString("fromtype", "1");// 1:工作台
									bundle17.putString("address", null);
									intent17.putExtras(bundle17);
									startActivity(intent17);
									break;
								case 1:
									Intent intent18 = new Intent(
											Workplant.this,
											MtDistribution.class);
									Bundle bundle18 = new Bundle();
									bundle18.putString("actiontype", "2");
									bundle18.putString("fromtype", "1");// 1:工作台
									bundle18.putString("address", null);
									intent18.putExtras(bundle18);
									startActivity(intent18);
									break;
							}

						}
					});
		} else if (position.contains("营销员") || position.contains("营销部经理")) {
			// A single tile, 营销备案, that opens SaleRegist with actiontype "1" when clicked.
			String itemText[] = new String[]{"营销备案"};
			int itemImage[] = new int[]{R.drawable.yxba};
			personal_GridView = (GridViewForScrollView) this
					.findViewById(R.id.menu_personal_GV);
			personal_GridView.setAdapter(getGridViewAdapter(itemText,
					itemImage));
			personal_GridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0,
												View arg1, int arg2, long arg3) {
							// Position 0 is the only tile, so a single case covers every click.
							switch (arg2) {
								case 0:
									Intent intent = new Intent(
											Workplant.this,
											SaleRegist.class);
									Bundle bundle = new Bundle();
									bundle.putString("actiontype", "1");
									bundle.putString("fromtype", "1");// 1:工作台
									bundle.putString("address", null);
									intent.putExtras(bundle);
									startActivity(intent);
									break;
							}
						}
					});

		} else {
			// Any other position gets an empty grid: with no rows, the listener below has nothing
			// to handle.
			String itemText[] = new String[]{};
			int itemImage[] = new int[]{};
			personal_GridView = (GridViewForScrollView) this
					.findViewById(R.id.menu_personal_GV);
			personal_GridView.setAdapter(getGridViewAdapter(itemText,
					itemImage));
			personal_GridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0,
												View arg1, int arg2, long arg3) {
						}
					});
		}
	}

	/**
	 * Banner image urls, titles and type codes; they are created in onCreate and appended by
	 * LoadBanner at indexes that match paths.
	 */
	private List<String> mImages;
	private List<String> mTitles;
	private List<String> mType;

	/**
	 * Each call starts another thread that appends to the same four lists; onCreate calls it once.
	 */
	private void request() {

		// The HTTP request runs on this new thread because Android refuses network calls on the
		// main thread.
		new Thread(new LoadBanner()).start();
	}

	/**
	 * Fetches this user's banner entries and appends them to the four lists. Whether that succeeds
	 * or fails, it always ends by scheduling showBanner on the UI thread.
	 */
	class LoadBanner implements Runnable {
		// 轮播图接口
		@Override
		public void run() {
			// userId is part of the path; for example, userid 42 gives APPNEW_URL followed by
			// banner/id/42.
			String url = Constants.APPNEW_URL + "banner/id/"
					+ userId;
			HttpPost request = new HttpPost(url);
			// 使用NameValuePair来保存要传递的Post参数
			List<NameValuePair> params = new ArrayList<>();
			// 设置字符集
			try {
				// params is empty, so the form body carries nothing and all input travels in the
				// url.
				request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				// 发送请求
				DefaultHttpClient httpClient = new DefaultHttpClient();
				// Blocks this worker until the server answers; a connection error throws and goes
				// to the catch block.
				HttpResponse httpResponse = httpClient
						.execute(request);
				// 得到应答的字符串，这也是一个JSON格式保存的数据
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					// 获取响应内容
					BufferedReader in = new BufferedReader(
							new InputStreamReader(httpResponse.getEntity()
									.getContent()));
					// Lines are joined with no separator, which keeps the JSON text parseable,
					// since line breaks between JSON tokens carry no meaning.
					StringBuilder sb = new StringBuilder();
					String line;
					while ((line = in.readLine()) != null) {
						sb.append(line);
					}
					in.close();
					httpClient.getConnectionManager().shutdown();
					// The body must be a top-level JSON array; anything else throws here, before
					// any entry is added.
					JSONArray array = new JSONArray(sb.toString());
					for (int i = 0; i < array.length(); i++) {
						// Each object needs photo, link, title and type. A missing key throws part
						// way through, and the entries added before it stay in the lists.
						JSONObject object = (JSONObject) array.get(i);
						String photo = object.getString("photo");
						String link = object.getString("link");
						String title = object.getString("title");
						String type = object.getString("type");
						// All four lists grow together in one iteration, so index i points at the
						// same entry in each, as the banner click listener expects.
						mImages.add(photo);
						mTitles.add(title);
						mType.add(type);
						paths.add(link);
					}
				}
			} catch (Exception e) {
				// Errors are only logged; the finally block still shows the banner.
				e.printStackTrace();
			} finally {
				// Runs after success, a non-200 status or an exception alike, so the banner starts
				// even with empty lists; it must run on the UI thread because it changes views.
				runOnUiThread(new Runnable() {
					public void run() {
						showBanner();
					}
				});
			}
		}
	}

	/**
	 * Configures and starts the banner with whatever the lists hold when it is called, after
	 * LoadBanner has finished adding entries.
	 */
	private void showBanner() {

		// Banner calls this loader once per slide; Picasso loads the string form of path, one
		// photo value from mImages, into that slide's ImageView.
		banner.setImageLoader(new ImageLoader() {
			@Override
			public void displayImage(Context context, Object path,
									 ImageView imageView) {
				Picasso.with(Workplant.this).load(String.valueOf(path))
						.into(imageView);
			}
		});
		//设置指示器的位置，小点点，左中右。
		banner.setBannerStyle(5);
		banner.setIndicatorGravity(7);
		//设置轮播时间
		banner.setDelayTime(5000);
		//设置图片源
		banner.setImages(mImages);
		//设置标题
		banner.setBannerTitles(mTitles);
		//开始调用
		banner.start();
	}

	/**
	 * Turns the parallel arrays into SimpleAdapter rows: row i holds itemImage[i] and itemText[i].
	 * The row count follows itemText, so itemImage must be at least as long, and empty arrays give
	 * an adapter with no rows.
	 */
	private SimpleAdapter getGridViewAdapter(String[] itemText, int[] itemImage) {
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < itemText.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// SimpleAdapter shows an Integer bound to an ImageView as a drawable resource id.
			map.put("itemImage", itemImage[i]);
			map.put("itemText", itemText[i]);
			data.add(map);
		}
		// The from and to arrays pair by position: itemImage to menu_item_image_IV, and itemText
		// to menu_item_text_TV in each menu_item cell.
		SimpleAdapter simpleAdapter = new SimpleAdapter(Workplant.this, data,
				R.layout.menu_item, new String[]{"itemImage", "itemText"},
				new int[]{R.id.menu_item_image_IV, R.id.menu_item_text_TV});
		return simpleAdapter;
	}

	/**
	 * Opens cls with an explicit intent and no extras, started through the given context rather
	 * than through this activity.
	 */
	public void Intent_Context(Context pack, Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(pack, cls); // pack是主Activity对象，cls是跳转的Activity的Class对象
		pack.startActivity(intent);
	}
}
