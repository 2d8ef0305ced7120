/*
 * Shows the server accounts stored by a local DAO, marks the one matching the current user, and
 * lets the user log in with one, delete one, or enter a new server address. A tap on a record that
 * has an address, username and stored password decrypts the password and calls the login API.
 * Success saves a new UserInfo, refreshes the session and restarts StudyActivity. Other cases save
 * partial details to prefs and hand off to LoginActivity, which reads them back. The servers list
 * backs both the adapter and the click handlers, so list-view positions index it directly and a
 * delete must update the DAO, the list and the adapter together.
 */
package com.calrevia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.calrevia.R;
import com.calrevia.adapter.ServerAdapter;
import com.calrevia.adapter.StringAdapter;
import com.calrevia.app.DesCipher;
import com.calrevia.libbase.io.AppLog;
import com.calrevia.bean.ServerBen;
import com.calrevia.database.ServerUserDao;
import com.calrevia.libbase.ActivityStack;
import com.calrevia.libbase.base.AppPrefs;
import com.calrevia.libbase.base.BaseActivity;
import com.calrevia.libbase.base.UserInfo;
import com.calrevia.libbase.base.UserSession;
import com.calrevia.libbase.io.AppUtil;
import com.calrevia.libbase.network.ApiCallback;
import com.calrevia.libbase.network.ApiClient;
import com.calrevia.libbase.widget.DialogBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private ListView serverList;
	private UserInfo currentUser;
	/**
	 * Null or unset when no user was found, because initData then skips the query. Positions
	 * passed to the click handlers index this list.
	 */
	ArrayList<ServerBen> servers;
	ServerAdapter serverAdapter;
	ServerUserDao serverDao;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_server;
	}

	@Override
	protected void initView() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_app);
		if (toolbar != null) {
			toolbar.setTitle(R.string.app_server);
			setSupportActionBar(toolbar);
			toolbar.setTitleTextColor(Color.WHITE);
			toolbar.setNavigationIcon(R.drawable.actionbar_back);
		}
		serverList = (ListView) findViewById(R.id.listView);
	}

	@Override
	protected void initData() {
		// Prefers the in-memory session and falls back to the saved prefs. If neither has a user,
		// no DAO, adapter or listeners are created, so the list stays empty and no click handler
		// can run.
		currentUser = UserSession.USER.getUser();
		if (currentUser == null)
			currentUser = AppPrefs.USER.loadUser(this);
		if (currentUser != null) {
			String userName = currentUser.getBaseUrl() + currentUser.getUsername();
			AppLog.debug("ServerActivity", "name:" + userName);
			serverDao = new ServerUserDao(this);
			servers = serverDao.queryAll();
			if (servers != null && servers.size() > 0) {
				for (int i = 0; i < servers.size(); i++) {
					AppLog.debug("ServerActivity", servers.get(i).getName());
					// Every record is reset, so at most the records whose name equals this key
					// stay selected.
					if (userName.equals(servers.get(i).getName())) {
						servers.get(i).setSelect(true);
					} else {
						servers.get(i).setSelect(false);
					}
				}
			}
			serverAdapter = new ServerAdapter(servers, this);
			serverList.setAdapter(serverAdapter);
			serverList.setOnItemClickListener(this);
			serverList.setOnItemLongClickListener(this);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_server, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the DAO only exists when a user was found in initData()
		if (serverDao != null) {
			serverDao.close();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Three cases: address and username present with a password leads to a direct login; no
		// password leads to LoginActivity; no address or username opens the address dialog
		// prefilled with whatever address exists.
		final ServerBen server = servers.get(position);
		if (server.getAddress() != null && !"".equals(server.getAddress()) && server.getUsername() != null && !"".equals(server.getUsername())) {
			if (server.getPassword() != null && !"".equals(server.getPassword())) {
				showWaitDialog(R.string.user_login);
				final String devicemodel = "android_" + Build.MODEL + "_" + Build.VERSION.RELEASE;
				final String clientID = AppUtil.md5(AppUtil.getDeviceId(this));
				// The device id is hashed once, then hashed again together with the server name,
				// so each server gets its own client id on the same device.
				final String clientId = AppUtil.md5(clientID + server.getName());
				final int versiondode = AppUtil.getVersionCode(this);
				String password = DesCipher.decrypt("DES_KEY_PLACEHOLDER", server.getPassword());
				ApiClient.API.login(server.getAddress(), server.getUsername(), password, clientID, devicemodel, clientId, versiondode, new ApiCallback() {
					@Override
					public void onFinish() {
						hideWaitDialog();
					}

					@Override
					public void onSuccess(String response) {
						if (AppUtil.isEmpty(response)) {
							showToast(R.string.user_login_error);
						} else {
							try {
								AppLog.info("登录", response);
								JSONObject jsonObject = new JSONObject(response);
								String resultCode = jsonObject.getString("status");
								if (resultCode.equals("success")) {
									UserInfo userInfo = new UserInfo();
									userInfo.setCookie(jsonObject.getString("cookie"));
									userInfo.setUid(jsonObject.getInt("userid"));
									userInfo.setRealName(jsonObject.getString("chinesename"));
									userInfo.setDeviceId(clientID);
									try {
										userInfo.setDevice(URLEncoder.encode(devicemodel, "utf-8"));
									} catch (UnsupportedEncodingException e) {
										userInfo.setDevice("android_no");
									}
									userInfo.setVersion(versiondode);
									// Expiry is in Unix seconds, now plus 2678400, which is 31
									// days at 86400 seconds per day.
									userInfo.setExpires((int) (System.currentTimeMillis() / 1000) + 2678400);
									userInfo.setUsername(server.getUsername());
									// Stores the password as held in the record, still encrypted,
									// not the decrypted value sent to the API.
									userInfo.setPassword(server.getPassword());
									userInfo.setLoggedIn(true);
									userInfo.setBaseUrl(server.getAddress());
									AppPrefs.USER.saveUser(ServerActivity.this, userInfo);
									AppPrefs.USER.saveClientId(ServerActivity.this, clientId);
									// Reloads from prefs so the session holds exactly what was
									// persisted.
									UserSession.USER.setUser(AppPrefs.USER.loadUser(ServerActivity.this));
									// Any running StudyActivity is closed first, so only the new
									// one started below remains.
									ActivityStack.getInstance().finishActivity(StudyActivity.class);
									Intent intent = new Intent(ServerActivity.this, StudyActivity.class);
									startActivity(intent);
									finish();
								} else if (resultCode.equals("failed")) {
									// On a rejected login, the server's address and username are
									// handed to the login screen with a blank password, and the
									// server's message is shown.
									selectServerAndLogin(server);
									showToast(jsonObject.getString("msg"));
								} else {
									showToast("未知错误，请重试");
								}
							} catch (JSONException e) {
								showToast(getString(R.string.user_login_error_1));
							}
						}
					}

					@Override
					public void onFailure(String resultData) {
						showToast(R.string.request_error);
					}
				});
			} else {
				selectServerAndLogin(server);
			}
		} else {
			showServerAddressDialog(server.getAddress());
		}
	}

	/**
	 * Passes details to LoginActivity only through the saved prefs, and closes this screen.
	 */
	private void selectServerAndLogin(ServerBen server) {
		UserInfo UserInfo = new UserInfo();
		UserInfo.setUsername(server.getUsername());
		UserInfo.setPassword("");
		UserInfo.setBaseUrl(server.getAddress());
		AppPrefs.USER.saveUser(this, UserInfo);
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// `position` is captured for the delete handler, which removes by index once the dialog
		// item is chosen.
		final ServerBen server = servers.get(position);
		View menuView = View.inflate(this, R.layout.view_listview, null);
		final ListView menuList = (ListView) menuView.findViewById(R.id.listView);
		List<String> menus = new ArrayList<>();
		menus.add("删除");
		menuList.setAdapter(new StringAdapter(this, menus));
		final DialogBuilder dialog = new DialogBuilder(this);
		dialog.setTitle(R.string.work_operate);
		dialog.setContentView(menuView);
		dialog.create().show();
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int menuPosition, long id) {
				// The menu has one entry, at index 0, which deletes the record.
				switch (menuPosition) {
					case 0: {
						// Deletes by name when one is set, and otherwise by the numeric id turned
						// into a string.
						if (server.getName() != null && !"".equals(server.getName())) {
							serverDao.deleteByName(server.getName());
						} else {
							serverDao.deleteById(server.get_id() + "");
						}
						// Removing from the shared list and notifying keeps the adapter in step
						// with the DAO.
						servers.remove(position);
						serverAdapter.notifyDataSetChanged();
						break;
					}
				}
				dialog.dismiss();
			}
		});
		return true;
	}

	private void showServerAddressDialog(final String url) {
		View view = LayoutInflater.from(this).inflate(R.layout.view_editext, null);
		final EditText addressInput = (EditText) view.findViewById(R.id.editText);
		String defaultServerAddress = "http://www.vetyun.com";
		// The hint shows the default address without its first seven characters, the scheme
		// prefix.
		addressInput.setHint("例：" + (defaultServerAddress.length() > 6 ? defaultServerAddress.substring(7) : defaultServerAddress));
		if (!TextUtils.isEmpty(url)) {
			addressInput.setText(url.contains("://") ? url.substring(url.indexOf("://") + 3) : url);
		}
		DialogBuilder dialog = new DialogBuilder(this);
		dialog.setTitle(R.string.user_server_address);
		dialog.setContentView(view);
		dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if ("".equals(addressInput.getText().toString().trim())) {
					showToast(R.string.user_server_error);
				} else {
					UserInfo UserInfo = new UserInfo();
					String address = addressInput.getText().toString().trim();
					UserInfo.setBaseUrl(address.contains("://") ? address : "http://" + address);
					AppPrefs.USER.saveUser(ServerActivity.this, UserInfo);
					Intent intent = new Intent(ServerActivity.this, LoginActivity.class);
					startActivity(intent);
					// Unlike the login path, the new activity is started before StudyActivity is
					// finished.
					ActivityStack.getInstance().finishActivity(StudyActivity.class);
					finish();
					dialog.dismiss();
				}
			}
		});
		dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.create().show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the screen. The add action opens the address dialog with a null address, so
		// the input starts empty.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else if (item.getItemId() == R.id.action_add_server) {
			showServerAddressDialog(null);
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
}
